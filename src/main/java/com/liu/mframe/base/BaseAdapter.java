package com.liu.mframe.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over the caller's own list: the caller changes the list in place and calls
 * notifyDataSetChanged. Rows come from the AdapterGetView; the select index marks one row (-1:
 * none) for the row code to compare with its position.
 */
public class BaseAdapter<T> extends android.widget.BaseAdapter {
	private final List<T> datas;
	private AdapterGetView adapterGetView;
	private int selectIndex = -1;

	public BaseAdapter(List<T> datas) {
		this.datas = datas;
	}

	public void setAdapterView(AdapterGetView adapterGetView) {
		this.adapterGetView = adapterGetView;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapterGetView.getView(position, convertView, parent);
	}

	public interface AdapterGetView {
		View getView(int position, View convertView, ViewGroup parent);
	}
}
