/*
 * Shows a paged list of settlement items for the shop stored in preferences; each row shows the
 * item's date, register count, order amount and money. initData requests page 1, pull-to-refresh
 * resets to page 1, reaching the list end increments the page, and the retry view repeats the
 * current page; all of them call ApiProvider.getExpandWaitList. handleActionSuccess replaces the
 * list on page 1 and appends on later pages, while handleActionFinish and handleActionError settle
 * the spinner, the load-more footer and the error layout.
 */
package com.zenvimex.fbwbusiness.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.ExpandSettlementItem;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpandWaitActivity extends BaseActivity{

    private ImageView imgback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private TextView tvOrdercnt;

    private BaseAdapter<ExpandSettlementItem> adapter;
    private List<ExpandSettlementItem> datas = new ArrayList<>();
    private LayoutInflater layoutInflater;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private ApiProvider apiProvider;
    private String shopid;

    /**
     * 1-based number of the last requested page; the response handlers compare it with 1 to choose
     * between replacing and appending.
     */
    private int page = 1;

    private DynamicBox dynamicBox;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_waitexpand);
        setContent(R.layout.activity_waitexpand);

        imgback = (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_waitexpand);
        listView = (LoadMoreListView) findViewById(R.id.list_act_waitexpand);
        tvOrdercnt = (TextView) findViewById(R.id.text_act_waitexpand_ordercnt);

        // Wraps the refresh layout so loading, empty and error states can replace the list.
        dynamicBox = new DynamicBox(this, swipeRefreshLayout);


    }

    @Override
    public void initData() {
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setRefreshing(true);
        // Initial request for page 1; the spinner and loading layout are already showing while it
        // runs.
        apiProvider.getExpandWaitList(shopid, page);
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void loadDataAndFillView() {

        adapter = new BaseAdapter<ExpandSettlementItem>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if(convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_fouritem, null);
                    viewHolder.tvOne = (TextView) convertView.findViewById(R.id.text_item_one);
                    viewHolder.tvTwo = (TextView) convertView.findViewById(R.id.text_item_two);
                    viewHolder.tvThree = (TextView) convertView.findViewById(R.id.text_item_three);
                    viewHolder.tvFour = (TextView) convertView.findViewById(R.id.text_item_four);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Keeps only the first ten characters of the date, so the date string must be at
                // least ten characters long.
                viewHolder.tvOne.setText(datas.get(position).getDate().substring(0, 10));
                viewHolder.tvTwo.setText(datas.get(position).getRegisternum());
                viewHolder.tvThree.setText(datas.get(position).getOrderamount());
                viewHolder.tvFour.setText(datas.get(position).getGetmoney());

                // Rows at even positions use the first selector and rows at odd positions the
                // second, giving alternating stripes.
                if(position % 2 == 0) {
                    convertView.setBackgroundResource(R.drawable.common_back_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.ordermanage_common_back_selector);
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
                // Resetting to page 1 makes the response replace the list.
                page = 1;
                apiProvider.getExpandWaitList(shopid, page);
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so the response is appended.
                page++;
                apiProvider.getExpandWaitList(shopid, page);
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-requests the current page without resetting it, so after a failed load-more
                // the retry asks for that same page.
                apiProvider.getExpandWaitList(shopid, page);
                dynamicBox.showLoadingLayout();
            }
        });

    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getExpandWaitList")) {
            // Unchecked cast of the provider's result; a null result is ignored.
            List<ExpandSettlementItem> expandSettlementItems = (List<ExpandSettlementItem>) object;
            if(expandSettlementItems != null) {
                // On page 1 the old rows are dropped and the spinner stops before the new rows are
                // added.
                if(page == 1) {
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    listView.unDo();
                }
                // An empty later page keeps the loaded rows and only calls noMore; the no-data
                // message appears only when page 1 is empty.
                if(!expandSettlementItems.isEmpty()) {
                    datas.addAll(expandSettlementItems);
                    dynamicBox.hideAll();
                } else {
                    if(page == 1) {
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无待提现数据");
                    }
                    listView.noMore();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if(actionName.equals("getExpandWaitList")) {
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if(actionName.equals("getExpandWaitList")) {
            // Only a page-1 request stops the spinner here; completeLoadMore is called for any
            // page.
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }

            listView.completeLoadMore();
        }
    }

    /**
     * Per-row cache of the four cells, stored with setTag so recycled rows skip findViewById.
     */
    private class ViewHolder{
        private TextView tvOne;
        private TextView tvTwo;
        private TextView tvThree;
        private TextView tvFour;
    }
}
