/*
 * Pages through a store's successful trades, filtered by a search term, in a pull-to-refresh list.
 * loadAsyncTask resets page to 1, replaces mListAll and builds a new adapter. It runs on open, on
 * pull-down refresh and on the keyboard search action. MyAsyncTask, run on pull-up load,
 * increments page and appends the next page to that same list. While the search term is non-empty,
 * a bottom bar shows the running total of trade amounts across all loaded pages. The fields page,
 * mListAll, sum and trade_search are shared by both tasks.
 */
package com.garvaza.cruise.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.UserNew;
import com.garvaza.cruise.adapter.TradeAdapter;
import com.garvaza.cruise.model.OrderItemModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.cruise.widget.SwipeRefreshLayout;
import com.garvaza.mercheat.R;

import java.math.BigDecimal;
import java.util.List;

public class TradeList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {
    private ListView mListView;
    private List<OrderItemModel> mListAll;
    private TradeAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton btnBack;
    private TextView tvTotal;
    private EditText txSearch;
    private LinearLayout lvBottom;

    /**
     * trade_search starts from the "trade_search" extra and is replaced on each search action;
     * ident_store is the local user's selected id.
     */
    private String trade_search = "", ident_store;
    /**
     * One-based page number of the last page loaded; written from the tasks' background threads.
     */
    private int page;
    /**
     * Running total for the current search, reset on a fresh load and added to by each appended
     * page.
     */
    private double sum = 0;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_list);

        findView();
        btnBack.setOnClickListener(listener);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);

        UserDao dao = new UserDao(getBaseContext());
        UserNew user = dao.getLocalUser();
        ident_store = user.getSelectID();

        Bundle bundle = getIntent().getExtras();
        trade_search = bundle.getString("trade_search");
        txSearch.setText(trade_search);
        new loadAsyncTask().execute();

        txSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the search action, so other editor actions keep their default
                // handling.
                boolean _return = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    trade_search = txSearch.getText().toString();
                    InputMethodManager m = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (m.isActive()) {
                        m.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    new loadAsyncTask().execute();
                    _return = true;
                }
                return _return;
            }
        });
    }

    private void findView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mListView = (ListView) findViewById(R.id.listview);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        lvBottom = (LinearLayout) findViewById(R.id.lvBottom);
        txSearch = (EditText) findViewById(R.id.txSearch);
    }

    @Override
    public void onLoad() {
        new MyAsyncTask().execute();
    }

    @Override
    public void onRefresh() {
        new loadAsyncTask().execute();
    }

    private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        public loadAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A full reload always restarts paging, discarding any pages appended earlier.
            page = 1;
            mListAll = HostService.GetStoreTradeListBySuccessfullStatus(ident_store, trade_search, page);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The load-more flag changes only when rows came back, and an empty result leaves the
            // previous flag as it was. A full page allows another load, and a short one marks the
            // end; with a PAGESIZE of 10, 7 rows would disable it.
            if (mListAll.size() > 0) {
                if (mListAll.size() < GarvazaConstans.PAGESIZE) {
                    swipeRefreshLayout.setCanLoad(false);
                } else {
                    swipeRefreshLayout.setCanLoad(true);
                }
            }
            // A new adapter is needed because mListAll now refers to a new list; MyAsyncTask later
            // appends to that list and only notifies this adapter.
            adapter = new TradeAdapter(getBaseContext(), mListAll);
            mListView.setAdapter(adapter);
            swipeRefreshLayout.setRefreshing(false);

            if (trade_search.length() > 0) {
                // Reset before totaling the first page, because sum keeps its value between loads.
                sum = 0;
                sum(mListAll);
                lvBottom.setVisibility(View.VISIBLE);
            } else {
                lvBottom.setVisibility(View.GONE);
            }
        }
    }

    private class MyAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        List<OrderItemModel> _list;

        public MyAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Advances before the request; the empty-page branch below undoes it.
            page++;
            _list = HostService.GetStoreTradeListBySuccessfullStatus(ident_store, trade_search, page);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (_list.size() > 0) {
                // Appends into the list the adapter already holds, so notifyDataSetChanged is
                // enough to show the new rows.
                mListAll.addAll(_list);
                adapter.notifyDataSetChanged();
                if (_list.size() < GarvazaConstans.PAGESIZE) {
                    swipeRefreshLayout.setCanLoad(false);
                }
                if (trade_search.length() > 0) {
                    // Adds only the new page to the running total, so earlier pages are not
                    // counted twice.
                    sum(_list);
                }
            } else {
                // Restores page to the last page that actually returned rows and stops further
                // load attempts.
                page--;
                swipeRefreshLayout.setCanLoad(false);
            }
            // Ends the loading indicator on both paths.
            swipeRefreshLayout.setLoading(false);
        }
    }

    /**
     * Adds each trade amount to sum through BigDecimal, so 0.1 plus 0.2 yields 0.3 instead of
     * 0.30000000000000004, then shows the total. With an empty search term it leaves sum and the
     * label as they are.
     */
    private void sum(List<OrderItemModel> list) {
        if (trade_search.length() > 0) {
            for (int i = 0; i < list.size(); i++) {
                sum = BigDecimal.valueOf(sum).add(BigDecimal.valueOf(list.get(i).getTradeAmount())).doubleValue();
            }
            tvTotal.setText(String.valueOf(sum));
        }
    }

}
