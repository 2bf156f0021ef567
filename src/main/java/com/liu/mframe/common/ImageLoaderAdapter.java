package com.liu.mframe.common;

/**
 * An adapter that loads images can pause while its list scrolls and resume when it stops.
 */
public interface ImageLoaderAdapter {
	void onScroll();

	void onScrollEnd();
}
