package com.xiaomi.market.data;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Runs the load more callback, if there is one, when scrolling stops while the last item of an AbsListView is visible.
 */
public class LoadMoreScrollListener implements OnScrollListener {
	private boolean isLastItemVisible;
	private Runnable mCallback;
	
	public LoadMoreScrollListener(Runnable callback){
		mCallback = callback;
		isLastItemVisible = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.isLastItemVisible = (totalItemCount == (firstVisibleItem + visibleItemCount));

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLastItemVisible && mCallback != null){
			mCallback.run();
		}

	}

}
