package com.dordeza.goods;

/*此接口用于刷新回调的接口*/
public interface OnRefreshListener {
	/*当自动加载的时候，会自动调用该函数*/
	public void onLoadMore();
}
