package com.liu.mframe.base;

import android.os.Bundle;

/**
 * A fragment whose view hooks (initViewFromXML, loadDataAndFillView, initListener) run once, when
 * its view exists and it is first visible: a pager marks the shown page visible, before or after
 * the view is made. initData stays in onCreate. isInit turns true once the hooks have run.
 */
public abstract class LazyFragment extends BaseFragment {
	protected boolean isInit;
	private boolean activityCreated;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// BaseFragment would run the hooks at once; here they wait for the page to be shown.
		viewIsCreated = true;
		super.onActivityCreated(savedInstanceState);
		activityCreated = true;
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		lazyLoad();
	}

	private void lazyLoad() {
		if (isInit || !activityCreated || !getUserVisibleHint()) {
			return;
		}
		initViewFromXML();
		loadDataAndFillView();
		initListener();
		isInit = true;
	}
}
