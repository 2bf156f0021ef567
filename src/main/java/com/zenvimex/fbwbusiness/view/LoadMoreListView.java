/*
 * Extends a list with a footer that shows a loading animation, a no-more message, or nothing. When
 * scrolling stops with the last row on screen, more data is possible and no load is running, the
 * footer switches to loading and the registered LoadMoreListener is called. The caller then ends
 * the load with completeLoadMore, which hides the footer, or noMore, which shows the final
 * message. After noMore, further loads are blocked until unDo or setNoMore(false). An adapter that
 * is an ImageLoaderAdapter is also told when scrolling starts and stops.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.liu.mframe.common.ImageLoaderAdapter;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private View footView;
	private ImageView loadingImageView;
	private TextView footTextView;
	private ImageLoaderAdapter adapter;
	private boolean isNoMore = false;
	private LoadMoreListener mLoadMoreListener;
	private AnimationDrawable animationDrawable;

	public LoadMoreListView(Context context) {
		super(context);
		initLoadMoreListView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLoadMoreListView(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLoadMoreListView(context);
	}

	/**
	 * Footer states for updateListView. footviewState holds the current one, so a second load is
	 * not started while one is running.
	 */
	private static final int FootView_Loading = 1;
	private static final int FootView_Gone = 2;
	private static final int FootView_NoMore = 3;
	private int footviewState = FootView_Gone;
	private int fisrtvisibleitem = -1;
	private int lastitem = 0;

	private void initLoadMoreListView(Context context) {
		footView = LayoutInflater.from(context).inflate(R.layout.loadmore_footview, null);
		loadingImageView = (ImageView) footView.findViewById(R.id.footview_img);
		footTextView = (TextView) footView.findViewById(R.id.footview_text);
		animationDrawable = ((AnimationDrawable) loadingImageView.getBackground());
		// The footer is added here and then removed by the Gone state, so the list starts without
		// it.
		this.addFooterView(footView, null, false);
		updateListView(FootView_Gone);
		this.setOnScrollListener(this);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		fisrtvisibleitem = firstVisibleItem;
		// lastitem is the position just past the last visible row. onScrollStateChanged compares
		// it with the adapter count to detect that the end of the list is on screen.
		lastitem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling goes idle, more data is still possible and no load
		// is already in progress.
		if (!isNoMore && getAdapter().getCount() == lastitem && footviewState != FootView_Loading && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			updateListView(FootView_Loading);
		}
		// Any state other than idle counts as scrolling for the image adapter.
		if (adapter != null) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				adapter.onScrollEnd();
			} else {
				adapter.onScroll();
			}
		}

	}

	public interface LoadMoreListener {
		public void onLoadMore();
	}

	public void setOnLoadMoreLister(LoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
	}

	/**
	 * Guarded by the footer count so the footer is not added twice. The count includes any footer,
	 * not only footView.
	 */
	private void addMFootView() {
		if (this.getFooterViewsCount() < 1) {
			this.addFooterView(footView, null, false);
		}
	}

	private void removeMFooterView() {
		if (this.getFooterViewsCount() > 0) {
			removeFooterView(footView);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Only an ImageLoaderAdapter is kept, for the scroll callbacks in onScrollStateChanged.
		if (adapter instanceof ImageLoaderAdapter) {
			this.adapter = (ImageLoaderAdapter) adapter;
		}
	}

	public void updateListView(int state) {
		switch (state) {
		case FootView_Loading:
			footviewState = FootView_Loading;
			addMFootView();
			footView.setVisibility(View.VISIBLE);
			loadingImageView.setVisibility(View.VISIBLE);
			animationDrawable.start();
			// The listener is called synchronously here, before the footer text is hidden.
			onLadMore();
			footTextView.setVisibility(View.GONE);
			break;
		case FootView_Gone:
			removeMFooterView();
			footView.setVisibility(View.GONE);
			footviewState = FootView_Gone;
			break;
		case FootView_NoMore:
			footviewState = FootView_NoMore;
			addMFootView();
			footView.setVisibility(View.VISIBLE);
			loadingImageView.setVisibility(View.GONE);
			footTextView.setVisibility(View.VISIBLE);

			footTextView.setText("   没有了   ");
			// Setting isNoMore stops onScrollStateChanged from starting loads. It also stops
			// completeLoadMore from hiding this footer.
			isNoMore = true;
			break;
		default:
			break;
		}
	}

	public void onLadMore() {
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Only clears the flag; the no-more footer goes at the next completeLoadMore unless that load
	 * marks the list no more again.
	 */
	public void unDo() {
		isNoMore = false;
	}

	/**
	 * Hides the footer unless the list is marked no more. Any exception while hiding it is ignored.
	 */
	public void completeLoadMore() {
		try {
			if (!isNoMore) {
				this.updateListView(FootView_Gone);
			}
		} catch (Exception e) {
		}
	}

	public void noMore() {
		updateListView(FootView_NoMore);
	}

	public void setNoMore(boolean isNoMore) {
		this.isNoMore = isNoMore;
	}
}
