/*
 * Adds pull-to-refresh and load-more to the ListView child found after inflation. Touches are
 * watched in dispatchTouchEvent and always passed on, so the list keeps scrolling. Scrolls reach
 * onScroll because the layout registers itself as the list's scroll listener. Each trigger sets a
 * busy flag and shows its tip before calling the listener. The caller must clear the flag with
 * setRefreshing(false) or setLoading(false), or no further refresh or load starts.
 */
package com.garvaza.cruise.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps one ListView: a pull down while the list is at its top refreshes, and reaching the last
 * row while more can be loaded loads the next page. A tip line shows while either runs.
 */
public class SwipeRefreshLayout extends FrameLayout implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private ListView mListView;
	private TextView tvRefresh, tvLoad;
	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	/**
	 * pulled stops a second refresh within one gesture; canLoad stays false until the caller
	 * enables loading.
	 */
	private boolean canLoad, loading, refreshing, pulled;
	private float mDownY;
	private int mPullDistance;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 60 dp in pixels, e.g. 120 px at density 2.0.
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		tvRefresh = tip("正在刷新...", Gravity.TOP);
		tvLoad = tip("加载中...", Gravity.BOTTOM);
	}

	private TextView tip(String text, int gravity) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
		tv.setVisibility(View.GONE);
		tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, gravity));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several ListView children exist, the last one wins. The tips are added after the
		// children so that they draw on top of the list.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
				mListView.setOnScrollListener(this);
			}
		}
		addView(tvRefresh);
		addView(tvLoad);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	public void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		tvLoad.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		tvRefresh.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	private boolean isTop() {
		// An empty list counts as being at the top; otherwise the first row must be position 0 and
		// not scrolled above the list's top padding.
		return mListView.getChildCount() == 0 || (mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// One refresh per gesture, only when the list cannot scroll further up.
			if (!pulled && !refreshing && mRefreshListener != null && mListView != null
					&& ev.getY() - mDownY > mPullDistance && isTop()) {
				// Example at density 2.0: a down at y=100 followed by a move to y=230 gives 130 >
				// 120, which starts the refresh once.
				pulled = true;
				setRefreshing(true);
				mRefreshListener.onRefresh();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The last row is on screen: ask for the next page once.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& canLoad && !loading && mLoadListener != null) {
			// Example: firstVisibleItem 8 with 5 visible and 13 in total gives 13 >= 13. Setting
			// loading before the call keeps later scroll events from asking again.
			setLoading(true);
			mLoadListener.onLoad();
		}
	}
}
