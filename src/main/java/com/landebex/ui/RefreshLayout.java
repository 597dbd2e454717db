package com.landebex.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.landebex.cowork.R;

/**
 * Pull down to refresh (SwipeRefreshLayout) and, when its child is a ListView, load more: when the
 * list is scrolled or pulled up at its last row, it shows the footer listview_footer (not tappable)
 * and calls the OnLoadListener once, until the screen calls setLoading(false). A pull to refresh
 * made while a load-more is pending waits until then, so the late page is not taken for the new
 * first page. A WebView child only refreshes.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private ListView mListView;
	private View mFooter;
	private OnLoadListener mOnLoadListener;
	private OnRefreshListener mOnRefreshListener;
	private boolean isLoading;
	private boolean mRefreshPending;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mYDown;
	private final int mTouchSlop;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof ListView) {
					mListView = (ListView) getChildAt(i);
					mListView.setOnScrollListener(this);
					break;
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mYDown = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && mYDown - event.getY() >= mTouchSlop) {
			loadIfAtEnd();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollState != SCROLL_STATE_IDLE) {
			loadIfAtEnd();
		}
	}

	private void loadIfAtEnd() {
		if (mListView == null || mOnLoadListener == null || isLoading || isRefreshing()) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		if (adapter != null && adapter.getCount() > 0
				&& mListView.getLastVisiblePosition() == adapter.getCount() - 1) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isLoading) {
					mRefreshPending = true;
				} else {
					mOnRefreshListener.onRefresh();
				}
			}
		});
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
		if (!loading && mRefreshPending) {
			mRefreshPending = false;
			post(new Runnable() {
				@Override
				public void run() {
					setRefreshing(true);
					mOnRefreshListener.onRefresh();
				}
			});
		}
		if (mListView == null) {
			return;
		}
		if (loading) {
			mListView.addFooterView(mFooter, null, false);
		} else {
			mListView.removeFooterView(mFooter);
		}
	}
}
