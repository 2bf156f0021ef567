/*
 * Shows a lazily loaded message list that never fetches messages, so every load path ends in the
 * DynamicBox no-data state with the text "您暂时还没有消息". initData sets the layout and keeps an
 * inflater, and initViewFromXML finds the refresh layout and list and wraps the refresh layout in
 * a DynamicBox. loadDataAndFillView shows the loading state and binds an adapter over the empty
 * messages list. initListener sends pull-to-refresh and the box's retry click to the same delayed
 * no-data result.
 */
package com.zenvimex.fbwbusiness.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.Message;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.base.LazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息显示的fragment
 */
public class MessageFragment extends LazyFragment {

    private BaseAdapter<Message> adapter;
    /**
     * Backing list handed to the adapter; nothing here adds to it, so the list view always stays
     * empty.
     */
    private List<Message> messages = new ArrayList<Message>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private DynamicBox dynamicBox;
    private LoadMoreListView listView;
    private LayoutInflater layoutInflater;

    @Override
    public void initViewFromXML() {
        // findViewById on getView() needs the fragment_message layout set in initData to be in
        // place; otherwise these lookups return null.
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout_frg_message);
        listView = (LoadMoreListView) getView().findViewById(R.id.list_frg_message);
        // The DynamicBox takes the refresh layout as its target, so it must be built after that
        // lookup has returned the view.
        dynamicBox = new DynamicBox(mActivity, swipeRefreshLayout);
    }

    @Override
    public void initData() {
        setContent(R.layout.fragment_message);
        // Kept so getView can inflate rows without asking the activity each time.
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public void loadDataAndFillView() {
        dynamicBox.showLoadingLayout();
        // After 1500 ms the loading state is swapped for the no-data state, and then its text is
        // set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dynamicBox.showNoData();
                dynamicBox.setNoDataMessage("您暂时还没有消息");
            }
        }, 1500);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setRefreshing(true);

        adapter = new BaseAdapter<Message>(messages);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A row view and its holder are created only when the list passes no view to
                // reuse; a recycled row gets its holder back from the tag, so findViewById runs
                // once per row view.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    // A null parent inflates the row without attaching it; the list view attaches
                    // the returned view itself.
                    convertView = layoutInflater.inflate(R.layout.item_frg_message, null);
                    viewHolder.tvContent = (TextView) convertView.findViewById(R.id.text_item_frg_message_content);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_item_frg_message_time);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                return convertView;
            }
        });
        listView.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh stops the spinner after 3000 ms and lands in the same no-data
                // state as the first load.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("您暂时还没有消息");
                    }
                }, 3000);
            }
        });
        // 点击刷新
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the box repeats the first load: loading state, then no-data after 1500
                // ms.
                dynamicBox.showLoadingLayout();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("您暂时还没有消息");
                    }
                }, 1500);
            }
        });
    }

    //ViewHolder
    private class ViewHolder {
        private TextView tvContent;
        private TextView tvTime;
    }
}
