package com.liu.mframe.common;

/**
 * The steps in which a screen sets itself up: views, data, loading, listeners.
 */
public interface ViewInit {
	void initViewFromXML();

	void initData();

	void loadDataAndFillView();

	void initListener();
}
