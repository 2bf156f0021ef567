/*
 * Pager adapter that shows one touchable image page per Pic in the given list. instantiateItem
 * builds each page, adds it to the ViewPager and forwards its clicks, with the page index, to an
 * optional listener. destroyItem recycles the page and removes it. Because getItemPosition always
 * returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.zenvimex.fbwbusiness.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvimex.fbwbusiness.model.Pic;
import com.zenvimex.fbwbusiness.view.TouchViewPagerItemView;

import java.util.HashMap;
import java.util.List;

public class IMGViewPagerAdapter extends PagerAdapter {
	private HashMap<String, TouchViewPagerItemView> hashMap = new HashMap<>();
	/**
	 * Kept by reference. getCount reads its size on each call, so changes to the caller's list
	 * show up after notifyDataSetChanged.
	 */
	private List<Pic> imglist;

	private onViewPagerClickListener listener;
	private Context context;

	public IMGViewPagerAdapter(Context context, List<Pic> imglist) {
		this.imglist = imglist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imglist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the page view itself, so identity comparison
		// is enough.
		return (view == object);
	}

	/**
	 * 销毁图片
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view created in instantiateItem. It is recycled before it is removed
		// from the container.
		final TouchViewPagerItemView pageView = (TouchViewPagerItemView) object;
		pageView.recycle();
		container.removeView(pageView);

	}

	@Override
	public Object instantiateItem(View container, final int position) {
		final TouchViewPagerItemView pageView = new TouchViewPagerItemView(context);
		pageView.setImageData(imglist.get(position));
		((ViewPager) container).addView(pageView);
		pageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is captured when the page is built. The listener is read at
					// click time, so it may be set after the pages exist.
					listener.onClick(v, position);
				}
			}
		});
		return pageView;
	}

	public void setonViewPagerItemClick(onViewPagerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so the ViewPager destroys and recreates all pages on each
		// data change.
		return POSITION_NONE;
	}

	public interface onViewPagerClickListener {
		void onClick(View view, int position);
	}

}
