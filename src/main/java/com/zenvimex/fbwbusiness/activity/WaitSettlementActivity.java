/*
 * Shows a paged list of orders waiting for settlement for the shop id stored in preferences, with
 * pull-to-refresh, load-more, a retry action and a tap to open order details. Every request goes
 * through ApiProvider.getFinanceWaitList, and the response comes back through handleActionSuccess,
 * handleActionError and handleActionFinish, matched by the action name "getFinanceWaitList". The
 * page counter and the datas list are shared by all of these. Page 1 replaces the list and later
 * pages append to it. The adapter reads datas directly, so each change is shown by notifying the
 * adapter.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.FinanceOrderList;
import com.zenvimex.fbwbusiness.model.OrderDetail;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class WaitSettlementActivity extends BaseActivity {
    private ImageView imgback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private TextView tvOrdercnt, tvDays;
    /**
     * Backing list for the adapter. The same instance is cleared and refilled, never replaced, so
     * the adapter keeps seeing current data.
     */
    private List<OrderDetail> datas = new ArrayList<>();
    private BaseAdapter<OrderDetail> adapter;
    private String shopid;
    /**
     * 1-based page index. Refresh and retry reset it to 1 and load-more increments it. The success
     * and finish handlers check it to decide between replacing and appending.
     */
    private int page = 1;
    private ApiProvider apiProvider;
    private LayoutInflater layoutInflater;
    private DynamicBox dynamicBox;

    @Override
    public void initViewFromXML() {

        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_waitsettlement);
        setContent(R.layout.activity_waitsettlement);
        imgback = (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_waitsettlement);
        listView = (LoadMoreListView) findViewById(R.id.list_act_waitsettlement);
        tvDays = (TextView) findViewById(R.id.text_act_waitsettlement_days);
        tvOrdercnt = (TextView) findViewById(R.id.text_act_waitsettlement_ordercnt);
        // DynamicBox is attached to the refresh layout and swaps in the loading, empty and error
        // layouts used below.
        dynamicBox = new DynamicBox(this, swipeRefreshLayout);

    }

    @Override
    public void initData() {
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        // Defaults to an empty string when no shop has been selected. Every later request reuses
        // this value.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        // First request for page 1. The rows arrive later in handleActionSuccess.
        apiProvider.getFinanceWaitList(shopid, page);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setRefreshing(true);

        dynamicBox.showLoadingLayout();

    }

    @Override
    public void loadDataAndFillView() {
        // Initial text without a count. handleActionSuccess rewrites it with the total from the
        // response.
        tvOrdercnt.setText(Html.fromHtml("<font color='#9a54c6'>笔</font>订单等待平台打款"));
        tvDays.setText(Html.fromHtml(" <font color='#9a54c6'>T+3</font>个工作日自动打款至收款账号"));

        adapter = new BaseAdapter<>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Row recycling: the layout is inflated and its child views are cached in a
                // ViewHolder tag only for new rows. Reused rows just read the tag back.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_waitsettlement, null);
                    viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.text_item_waitsettlement_amount);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_item_waitsettlement_date);
                    viewHolder.tvSettlementAmount = (TextView) convertView.findViewById(R.id.text_item_waitsettlement_settlementamount);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.tvAmount.setText(datas.get(position).getShopamount());
                viewHolder.tvSettlementAmount.setText(datas.get(position).getAccountamount());
                // Keeps only the first ten characters of created_at. The value must be at least
                // ten characters long, or substring throws StringIndexOutOfBoundsException.
                viewHolder.tvTime.setText(datas.get(position).getCreated_at().substring(0, 10));

                // Alternates row backgrounds: positions 0, 2, 4 get one selector and 1, 3, 5 get
                // the other.
                if (position % 2 == 0) {
                    convertView.setBackgroundResource(R.drawable.common_back_selector);
                } else {
                    convertView
                            .setBackgroundResource(R.drawable.ordermanage_common_back_selector);
                }

                return convertView;
            }
        });
        listView.setAdapter(adapter);
        adapter.setSelectIndex(0);
    }

    private class ViewHolder {
        private TextView tvTime;
        private TextView tvAmount;
        private TextView tvSettlementAmount;
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success handler clear the old rows instead of
                // appending to them.
                page = 1;
                apiProvider.getFinanceWaitList(shopid, page);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the list's own adapter at the tapped position and passes its
                // order number, plus a type of 1, to OrderDetailActivity.
                OrderDetail orderItem = (OrderDetail) parent.getAdapter().getItem(position);
                Intent intent = new Intent(WaitSettlementActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderNum", orderItem.getOrdernumber());
                intent.putExtra("type", 1);
                startActivity(intent);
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
                // Moves to the next page before requesting it, so the success handler appends the
                // new rows.
                page++;
                apiProvider.getFinanceWaitList(shopid, page);
            }
        });

        // Retry from the error or empty layout: reloads page 1 and shows the loading layout again.
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                apiProvider.getFinanceWaitList(shopid, page);
                dynamicBox.showLoadingLayout();
            }
        });
    }


    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Only this action is handled here. Other actions get only the base-class handling.
        if (actionName.equals("getFinanceWaitList")) {
            FinanceOrderList financeOrderList = (FinanceOrderList) object;
            // A null result leaves the list and the count untouched.
            if (financeOrderList != null) {
                tvOrdercnt.setText(Html.fromHtml("<font color='#9a54c6'>" + financeOrderList.getTotal() + "笔</font>订单等待平台打款"));

                // On the first page the old rows are dropped and the refresh spinner stops before
                // the new rows are added.
                if (page == 1) {
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    listView.unDo();
                }
                // An empty page marks the list as having no more data. Only on page 1 does it also
                // show the empty-state message. For example, an empty page 3 keeps the rows from
                // pages 1 and 2 on screen.
                if (!financeOrderList.getData().isEmpty()) {
                    datas.addAll(financeOrderList.getData());
                    dynamicBox.hideAll();
                } else {
                    listView.noMore();
                    if (page == 1) {
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无结款数据");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("getFinanceWaitList")) {
            // Any failure of this request shows the exception layout, whatever page was being
            // loaded.
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if (actionName.equals("getFinanceWaitList")) {
            // Only a page-1 request started the refresh spinner, but the load-more indicator is
            // ended in every case.
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
        }
    }

}
