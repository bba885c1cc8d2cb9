/*
 * ListView that asks its listener for more rows when scrolling stops at the end. The constructor
 * adds an empty, unselectable header and a footer whose loading area starts hidden. A load sets
 * isLoadingMore and shows that area. onRefreshFinish must be called to hide the area and clear the
 * flag; until then no further load is started.
 */
package com.dordeza.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dordeza.R;

/**
 * 滑到底部自动加载更多的 ListView。
 * 自带一个不占高度的头视图，所以第一行数据的 position 为 1(调用者据此减去头视图个数)；
 * 底部视图在加载时显示"正在加载..."。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private View loadingLayout;
	private OnRefreshListener mOnRefreshListener;
	private boolean isLoadingMore = false;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.footer, this, false);
		loadingLayout = footer.findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 加载结束，隐藏底部视图；返回 true 表示可以开始下一次加载 */
	public boolean onRefreshFinish() {
		loadingLayout.setVisibility(View.GONE);
		isLoadingMore = false;
		return true;
	}

	// 停止滚动时最后一行数据已显示(收起的底部视图不占高度，可能不在可见范围内)即加载更多
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && mOnRefreshListener != null
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			isLoadingMore = true;
			loadingLayout.setVisibility(View.VISIBLE);
			// Selecting the last position, the footer, brings the loading text into view.
			setSelection(getCount() - 1);
			mOnRefreshListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
