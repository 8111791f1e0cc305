/*
 * Lists store trades in two tabs. The first tab asks the host for pending trades and the second
 * for the rest, and each tab has its own list, page number, adapter and swipe layout. currIndex
 * records the visible tab and routes pull-down to a reload of page 1 and pull-up to a fetch of the
 * next page, which is appended. The first tab loads when the activity is created, and the second
 * loads the first time it is shown. Load-more tasks rely on the list and adapter that a reload has
 * already set for that tab.
 */
package com.garvaza.cruise.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.cruise.adapter.OrderAdapter;
import com.garvaza.cruise.model.OrderItemModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.cruise.widget.SwipeRefreshLayout;
import com.garvaza.mercheat.R;

import java.util.List;

public class FragmentOrder extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	/**
	 * Rows shown by each tab; replaced on reload and appended to on load-more.
	 */
	private List<OrderItemModel> mListAll1;
	private List<OrderItemModel> mListAll2;

	private RadioGroup group;
	private SwipeRefreshLayout swipeRefreshLayout1,
			swipeRefreshLayout2;
	private ListView mListView1, mListView2;
	/**
	 * Last page fetched for each tab, counted from 1.
	 */
	private int page1, page2;
	private String ident_owner;
	/**
	 * 0 for the first tab, 1 for the second; it also sets the pending flag sent to the host.
	 */
	private int currIndex;
	private OrderAdapter adapter1,adapter2;
	private ImageView imgPerson;
	private View line1, line2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		group = (RadioGroup) getView().findViewById(R.id.group);
		imgPerson = (ImageView) getView().findViewById(R.id.imgPerson);

		swipeRefreshLayout1 = (SwipeRefreshLayout) getView()
				.findViewById(R.id.swipe_layout1);
		swipeRefreshLayout2 = (SwipeRefreshLayout) getView()
				.findViewById(R.id.swipe_layout2);

		mListView1 = (ListView) getView().findViewById(R.id.listview1);
		mListView2 = (ListView) getView().findViewById(R.id.listview2);
		line1 = getView().findViewById(R.id.line1);
		line2 = getView().findViewById(R.id.line2);

		swipeRefreshLayout1.setOnRefreshListener(this);
		swipeRefreshLayout1.setOnLoadListener(this);
		swipeRefreshLayout2.setOnRefreshListener(this);
		swipeRefreshLayout2.setOnLoadListener(this);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					currIndex = 0;
					swipeRefreshLayout1.setVisibility(View.VISIBLE);
					swipeRefreshLayout2.setVisibility(View.GONE);
					line1.setBackgroundColor(Color.parseColor("#00B7F4"));
					line2.setBackgroundColor(Color.TRANSPARENT);
					break;

				default:
					currIndex = 1;
					swipeRefreshLayout1.setVisibility(View.GONE);
					swipeRefreshLayout2.setVisibility(View.VISIBLE);
					line2.setBackgroundColor(Color.parseColor("#00B7F4"));
					line1.setBackgroundColor(Color.TRANSPARENT);
					// The second tab is fetched lazily on its first selection; later selections
					// keep its rows until a refresh.
					if (adapter2 == null) {
						new loadAsyncTask2().execute();
					}
					break;

				}
			}
		});

		imgPerson.setOnClickListener(listener);

		ident_owner = DemoApplication.getInstance().getUserName();
		// Without a user name, the adapters get "0" as the owner.
		ident_owner = ident_owner == null ? "0" : ident_owner;

		// Only the first tab is fetched up front.
		new loadAsyncTask1().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only imgPerson uses this listener, so any other id does nothing.
			switch (v.getId()) {
			case R.id.imgPerson:
				Intent it = new Intent(getActivity(), PersonSetting.class);
				startActivity(it);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Pull-up handler: fetches the next page of whichever tab is visible.
	 */
	@Override
	public void onLoad() {
		switch (currIndex) {
		case 0:
			new MyAsyncTask1().execute();
			break;
		default:
			new MyAsyncTask2().execute();
			break;
		}
	}

	/**
	 * Pull-down handler: restarts the visible tab from page 1.
	 */
	@Override
	public void onRefresh() {
		switch (currIndex) {
		case 0:
			new loadAsyncTask1().execute();
			break;
		default:
			new loadAsyncTask2().execute();
			break;
		}
	}

	/**
	 * Replaces the first tab's rows with page 1 and builds a fresh adapter for them.
	 */
	private class loadAsyncTask1 extends
			AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask1() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			page1 = 1;
			// currIndex is read when this step runs, so the pending flag follows the tab selected
			// at that moment.
			mListAll1 = HostService
					.GetStoreTradeListByPendingStatus(ident_store,
							currIndex == 0, page1);
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Fewer than 16 rows marks the last page and turns load-more off; 16 rows leaves it
			// on. An empty first page keeps the load-more state.
			if (mListAll1.size() > 0) {
				if (mListAll1.size() < GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout1.setCanLoad(false);
				} else {
					swipeRefreshLayout1.setCanLoad(true);
				}
			}
			adapter1 = new OrderAdapter(getActivity(),
					mListAll1, ident_owner, getActivity());
			mListView1.setAdapter(adapter1);
			// Ends the pull-down indicator once the new adapter is in place.
			swipeRefreshLayout1.setRefreshing(false);
		}
	}

	private class loadAsyncTask2 extends
			AsyncTask<Void, Integer, Boolean> {

		public loadAsyncTask2() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			page2 = 1;
			mListAll2 = HostService
					.GetStoreTradeListByPendingStatus(ident_store,
							currIndex == 0, page2);
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// As in the first tab, an adapter is built here even for an empty result.
			if (mListAll2.size() > 0) {
				if (mListAll2.size() < GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout2.setCanLoad(false);
				} else {
					swipeRefreshLayout2.setCanLoad(true);
				}
			}
			adapter2 = new OrderAdapter(getActivity(),
					mListAll2, ident_owner,getActivity());
			mListView2.setAdapter(adapter2);
			swipeRefreshLayout2.setRefreshing(false);
		}
	}

	/**
	 * Load-more for the first tab: advances page1, then appends the new rows to mListAll1 and
	 * refreshes adapter1 in place.
	 */
	private class MyAsyncTask1 extends AsyncTask<Void, Integer, Boolean> {
		List<OrderItemModel> _list;

		public MyAsyncTask1() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Incremented before the call so the request asks for the next page.
			page1 += 1;
			_list = HostService.GetStoreTradeListByPendingStatus(
					ident_store, currIndex == 0, page1);
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll1.addAll(_list);
				adapter1.notifyDataSetChanged();
				// A short page is the last one, so load-more is turned off after its rows are
				// added.
				if (_list.size() < GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout1.setCanLoad(false);
				}
			} else {
				// An empty page undoes the increment, so page1 goes to 3 and comes back to 2, and
				// load-more is turned off.
				page1 -= 1;
				swipeRefreshLayout1.setCanLoad(false);
			}
			// Ends the loading indicator on every outcome.
			swipeRefreshLayout1.setLoading(false);
		}
	}

	/**
	 * Same flow as MyAsyncTask1 for the second tab, using page2, mListAll2 and adapter2.
	 */
	private class MyAsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
		List<OrderItemModel> _list;

		public MyAsyncTask2() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			page2 += 1;
			_list = HostService.GetStoreTradeListByPendingStatus(
					ident_store, currIndex == 0, page2);
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_list.size() > 0) {
				mListAll2.addAll(_list);
				adapter2.notifyDataSetChanged();
				if (_list.size() < GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout2.setCanLoad(false);
				}
			} else {
				// Rolls page2 back so a later refresh or load starts from the last page that
				// returned rows.
				page2 -= 1;
				swipeRefreshLayout2.setCanLoad(false);
			}
			swipeRefreshLayout2.setLoading(false);
		}
	}

}
