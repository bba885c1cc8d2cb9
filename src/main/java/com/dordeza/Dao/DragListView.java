/*
 * A ListView with a pull-down refresh header and a load-more footer. The header is hidden by a
 * negative top padding equal to its measured height. onTouchEvent shrinks that padding while the
 * first row is visible and moves through the states DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING; onRefreshComplete returns the list to DONE. Loading more starts from a footer click
 * or an idle scroll that ends at the last position. The flags loadingMore, noMore and state guard
 * it, and onLoadMoreComplete ends it. Neither callback fires until setOnRefreshListener supplies a
 * listener.
 */
package com.dordeza.Dao;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeza.R;

/**
 * 下拉刷新、底部加载更多的 ListView。
 * 在列表顶部下拉超过头部高度后松开即刷新(onRefresh)；滑到底部或点击底部视图加载更多(onLoadMore)。
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states; setState maps each one to the arrow, progress bar, label and padding.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部拉开距离之比
	private static final int RATIO = 2;

	private View headView;
	private ImageView headArrow;
	private ProgressBar headProgress;
	private TextView headState;
	private TextView headLastUpdate;
	private int headHeight;
	private ProgressBar footProgress;
	private TextView footText;

	private int state = DONE;
	/**
	 * Set once a gesture is seen while the first row is visible; startY is the baseline the drag
	 * is measured from.
	 */
	private boolean recording = false;
	private float startY;
	/**
	 * loadingMore blocks overlapping load requests; noMore blocks further loads until
	 * onRefreshComplete clears it.
	 */
	private boolean loadingMore = false;
	private boolean noMore = false;
	private OnRefreshLoadingMoreListener listener;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.activity_listview_refresh_header, null);
		headArrow = (ImageView) headView.findViewById(R.id.iv_listview_header_down_arrow);
		headProgress = (ProgressBar) headView.findViewById(R.id.pb_listview_header_progress);
		headState = (TextView) headView.findViewById(R.id.tv_listview_header_state);
		headLastUpdate = (TextView) headView.findViewById(R.id.tv_listview_header_last_update_time);
		// Measuring with 0 specs (UNSPECIFIED) gives the header its natural height before layout;
		// headHeight is used both as the hide offset and as the release threshold.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.activity_listview_refresh_footer, null);
		footProgress = (ProgressBar) footView.findViewById(R.id.pb_listview_footer_progress);
		footText = (TextView) footView.findViewById(R.id.load_more_tv);
		footView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		// Applies the hidden padding at once, so the header starts collapsed.
		setState(DONE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	/** 刷新结束：收起头部并记下更新时间 */
	public void onRefreshComplete() {
		setState(DONE);
		headLastUpdate.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		// A refresh clears noMore, so loading more is allowed again after a list reload.
		noMore = false;
		footText.setText("点击加载更多");
	}

	/** 加载更多结束；noMore 为 true 表示数据已全部加载，不再加载更多 */
	public void onLoadMoreComplete(boolean noMore) {
		loadingMore = false;
		this.noMore = noMore;
		footProgress.setVisibility(View.GONE);
		footText.setText(noMore ? "已加载全部" : "点击加载更多");
	}

	private void loadMore() {
		// Returns without a request if a load is running, all data is loaded, a refresh is
		// running, or no listener is set.
		if (loadingMore || noMore || state == REFRESHING || listener == null) {
			return;
		}
		loadingMore = true;
		footProgress.setVisibility(View.VISIBLE);
		footText.setText("正在加载...");
		listener.onLoadMore();
	}

	private void setState(int newState) {
		state = newState;
		headArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		headArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		headProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_TO_REFRESH) {
			headState.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			headState.setText(R.string.pull_to_refresh_refreshing_label);
			headView.setPadding(0, 0, 0, 0);
		} else {
			headState.setText(R.string.pull_to_refresh_pull_label);
			if (state == DONE) {
				// Only DONE collapses the header; PULL_TO_REFRESH keeps the padding onTouchEvent
				// just set.
				headView.setPadding(0, -headHeight, 0, 0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Recording starts on the first DOWN or MOVE seen while row 0 is visible, so a drag
			// begun mid-list starts measuring once the list reaches the top.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = ev.getY();
			}
			if (recording && state != REFRESHING) {
				// The cast applies before integer division. With headHeight 60 and a 150 px drag,
				// distance is 75 and top padding is 15; since 75 >= 60, the state becomes
				// RELEASE_TO_REFRESH.
				int distance = (int) (ev.getY() - startY) / RATIO;
				if (distance > 0) {
					headView.setPadding(0, distance - headHeight, 0, 0);
					setState(distance >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// A refresh starts only from RELEASE_TO_REFRESH with a listener. Otherwise the header
			// collapses, unless a refresh is already running; that refresh stays until
			// onRefreshComplete.
			if (state == RELEASE_TO_REFRESH && listener != null) {
				setState(REFRESHING);
				listener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			break;
		}
		// Always passed to super, so normal list scrolling still works during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer; stopping
		// with the footer visible triggers a load.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
