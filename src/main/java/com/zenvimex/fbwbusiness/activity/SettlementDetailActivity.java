/*
 * Shows a paged list of settled orders for one date, given by the intent's "date" extra, for the
 * shop stored in preferences. The page field is the shared cursor: pull-to-refresh and the
 * error-layout retry reset it to 1, scrolling to the end increments it, and each request passes it
 * to getFinanceDateList. handleActionSuccess clears datas when page is 1 and otherwise appends,
 * updating the header with the response's total. handleActionFinish stops the refresh spinner for
 * first pages and ends the load-more state. Tapping a row opens OrderDetailActivity for that
 * order.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.DialogInterface;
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
import com.liu.mframe.view.MyDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SettlementDetailActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private ImageView imgback;
    private ImageView imgInfo;
    private TextView tvDays;
    private TextView tvOrdercnt;

    private LayoutInflater layoutInflater;
    private BaseAdapter<OrderDetail> adapter;
    private List<OrderDetail> datas = new ArrayList<>();
    private DynamicBox dynamicBox;
    private ApiProvider apiProvider;
    private String mDate;
    /**
     * Page number of the most recent request; starts at 1 and is read by the response handlers to
     * tell a first page from a further one.
     */
    private int page = 1;
    private String shopid;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_settlementdetail);
        setContent(R.layout.activity_settlementdetail);

        imgback = (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_settlementdetail);
        listView = (LoadMoreListView) findViewById(R.id.list_act_settlementdetail);
        imgInfo = (ImageView) findViewById(R.id.img_act_settlementdetail_info);
        tvDays = (TextView) findViewById(R.id.text_act_settlementdetail_days);
        tvOrdercnt = (TextView) findViewById(R.id.text_act_settlementdetail_ordercnt);

        dynamicBox = new DynamicBox(this, swipeRefreshLayout);
    }

    @Override
    public void initData() {
        mDate = getIntent().getExtras().getString("date");
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        apiProvider.getFinanceDateList(shopid, mDate, page);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The first page is requested here, so the refresh spinner and loading layout stay up
        // until the response handlers clear them.
        swipeRefreshLayout.setRefreshing(true);
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void loadDataAndFillView() {
        // Fixed payout hint plus a count line with no number yet; handleActionSuccess rewrites the
        // count line with the total once a response arrives.
        tvDays.setText(Html.fromHtml(" <font color='#9a54c6'>T+3</font>个工作日自动打款至收款账号"));
        tvOrdercnt.setText(Html.fromHtml("<font color='#9a54c6'>笔</font>订单结算完成"));

        adapter = new BaseAdapter<>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                if (convertView == null){
                    viewHolder  = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_waitsettlement, null);
                    viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.text_item_waitsettlement_amount);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_item_waitsettlement_date);
                    viewHolder.tvSettlementAmount = (TextView) convertView.findViewById(R.id.text_item_waitsettlement_settlementamount);
                    convertView.setTag(viewHolder);
                }else{
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.tvAmount.setText(datas.get(position).getShopamount());
                viewHolder.tvSettlementAmount.setText(datas.get(position).getAccountamount());
                // Keeps the first 10 characters of created_at, e.g. a value in yyyy-MM-dd HH:mm:ss
                // form becomes yyyy-MM-dd; this assumes created_at has at least 10 characters.
                viewHolder.tvTime.setText(datas.get(position).getCreated_at().substring(0, 10));

                // Even positions (0, 2, 4, ...) get common_back_selector and odd ones the
                // ordermanage selector, giving alternating row backgrounds; setting it on every
                // call overrides what a recycled view carried.
                if (position % 2==0){
                    convertView.setBackgroundResource(R.drawable.common_back_selector);
                }else{
                    convertView.setBackgroundResource(R.drawable.ordermanage_common_back_selector);
                }

                return convertView;
            }
        });
        listView.setAdapter(adapter);
        adapter.setSelectIndex(0);
    }

    @Override
    public void initListener() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so the success handler clears datas instead of
                // appending.
                page = 1;
                apiProvider.getFinanceDateList(shopid, mDate, page);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order is taken from the list's adapter at the clicked position, and its
                // order number goes to OrderDetailActivity together with type 1.
                OrderDetail orderDetail = (OrderDetail) parent.getAdapter().getItem(position);
                Intent intent = new Intent(SettlementDetailActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderNum", orderDetail.getOrdernumber());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request, so the success handler sees a value above 1
                // and appends the new rows.
                page++;
                apiProvider.getFinanceDateList(shopid, mDate, page);

            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.Builder builder = new MyDialog.Builder(SettlementDetailActivity.this);
                builder.setTitle("结算说明");
                builder.setMessage("若平台结算未及时到账请耐心等待，跨行、异地、节假日等情况，银行会延时到账。\n " +
                        "\n获取更多帮助，请致电客服" + "\n400-0000-000");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                MyDialog dialog = builder.create();
                // Touching outside does not close the dialog; only the button dismisses it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an error also starts over at page 1.
                page = 1;
                apiProvider.getFinanceDateList(shopid, mDate, page);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getFinanceDateList")) {
            FinanceOrderList financeOrderList = (FinanceOrderList) object;
            if (financeOrderList != null) {
                // The header count comes from getTotal on the response, not from the number of
                // rows loaded so far.
                tvOrdercnt.setText(Html.fromHtml("<font color='#9a54c6'>" + financeOrderList.getTotal() + "笔</font>订单结算完成"));
                // On a first page the old rows are dropped and the spinner is stopped before new
                // data is added, so a refresh replaces the list.
                if (page == 1) {
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    listView.unDo();
                }
                // A non-empty page is appended and hides the box; an empty page tells the list
                // there is no more, and on page 1 also shows the no-data layout with its message.
                if (!financeOrderList.getData().isEmpty()) {
                    datas.addAll(financeOrderList.getData());
                  dynamicBox.hideAll();
                }else {
                    listView.noMore();
                    if(page==1)
                    {
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无结款记录");
                    }
                }
                // Runs in both branches, so a cleared first page is shown even when no rows came
                // back; a null response skips the whole block.
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("getFinanceDateList")) {
            // A failed request, whether first page or later, switches to the exception layout.
            dynamicBox.showExceptionLayout();
        }

    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if (actionName.equals("getFinanceDateList")) {
            // Only a first-page request owns the pull-to-refresh spinner, while completeLoadMore
            // runs for every request of this action.
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
        }
    }

    private class ViewHolder {
        private TextView tvAmount;
        private TextView tvTime;
        private TextView tvSettlementAmount;
    }
}
