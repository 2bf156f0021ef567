/*
 * Shows a paged list of finished settlement records for the shop stored in preferences, with a
 * header count of settled orders and a help dialog. It follows the same paging scheme as the dated
 * settlement list but without a date range. Page 1 requests (the first load, swipe refresh and
 * retry) replace datas, while load-more increments page and appends. The shared page field tells
 * the handlers which case a response belongs to. Tapping a row opens the detail screen for that
 * row's date.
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
import com.zenvimex.fbwbusiness.model.AccountList;
import com.zenvimex.fbwbusiness.model.FinanceDayItem;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算已完成
 */
public class FinishSettlementActivity extends BaseActivity {

    /**
     * Rows read by position in getView; a page 1 response clears this list, and later pages append
     * to it.
     */
    private List<FinanceDayItem> datas = new ArrayList<>();
    private ImageView imgback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private LayoutInflater layoutInflater;
    private ApiProvider apiProvider;
    private BaseAdapter<FinanceDayItem> adapter;
    private String shopid;
    /**
     * Page of the next or in-flight request; the handlers compare it with 1 to tell a reload from
     * a load-more.
     */
    private int page = 1;
    private ImageView imgInfo;
    private TextView tvDays;
    private TextView tvOrdercnt;
    private DynamicBox dynamicBox;


    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_finishsettlement);
        setContent(R.layout.activity_finishsettlement);
        imgback = (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_finishsettlement);
        listView = (LoadMoreListView) findViewById(R.id.list_act_finishsettlement);
        imgInfo = (ImageView) findViewById(R.id.img_act_finishsettlement_info);
        tvDays = (TextView) findViewById(R.id.text_act_finishsettlement_days);
        tvOrdercnt = (TextView) findViewById(R.id.text_act_finishsettlement_ordercnt);
        dynamicBox = new DynamicBox(this, swipeRefreshLayout);
    }

    @Override
    public void initData() {
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        // Falls back to an empty string when no shop was saved, and that value is passed unchanged
        // to every request.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        // Initial request for page 1; the spinner and loading layout set below stay until a
        // handler replaces them.
        apiProvider.getFinanceFinishList(shopid, page);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setRefreshing(true);
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void loadDataAndFillView() {

        // Html.fromHtml turns the font tags into colored spans. tvOrdercnt gets markup without a
        // count here, and handleActionSuccess rebuilds the same markup with accountList.getTotal()
        // placed at the start of the colored span.
        tvDays.setText(Html.fromHtml(" <font color='#9a54c6'>T+3</font>\u4e2a\u5de5\u4f5c\u65e5\u81ea\u52a8\u6253\u6b3e\u81f3\u6536\u6b3e\u8d26\u53f7"));
        tvOrdercnt.setText(Html.fromHtml("<font color='#9a54c6'>\u7b14</font>\u8ba2\u5355\u7ed3\u7b97\u5b8c\u6210"));

        // Uses the same row layout and view ids as the dated settlement list, so both screens
        // render FinanceDayItem rows the same way.
        adapter = new BaseAdapter<FinanceDayItem>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_financesettlement, null);
                    viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.text_item_financesettlement_amount);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_item_financesettlement_date);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Alternates the row background by parity: positions 0, 2, 4 get one selector, and
                // 1, 3, 5 get the other.
                if (position % 2 == 0) {
                    convertView.setBackgroundResource(R.drawable.common_back_selector);
                } else {
                    convertView.setBackgroundResource(R.drawable.ordermanage_common_back_selector);
                }
                viewHolder.tvAmount.setText(datas.get(position).getAccountamount());
                viewHolder.tvTime.setText(datas.get(position).getAccounttime());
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
                // Restarting at page 1 makes the success handler clear datas before adding the
                // fresh rows.
                page = 1;
                apiProvider.getFinanceFinishList(shopid, page);
            }
        });
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the call, so the success handler appends rather than
                // replaces.
                page++;
                apiProvider.getFinanceFinishList(shopid, page);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's account time is the only value passed to the detail screen, under the
                // key "date".
                FinanceDayItem item = (FinanceDayItem) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(FinishSettlementActivity.this, SettlementDetailActivity.class);
                intent.putExtra("date", item.getAccounttime());
                startActivity(intent);
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        imgInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new dialog is built on each tap. Outside taps are ignored, so it closes
                // through its confirm button.
                MyDialog.Builder builder = new MyDialog.Builder(FinishSettlementActivity.this);
                builder.setTitle("结算说明");
                builder.setMessage("若平台结算未及时到账请耐心等待，跨行、异地、节假日等情况，" +
                        "银行会延时到账。\n" +
                        " \n" +
                        "获取更多帮助，请致电客服\n" +
                        "400-000-0000");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                MyDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry from the error layout reloads from page 1 and shows the loading layout
                // again.
                page = 1;
                apiProvider.getFinanceFinishList(shopid, page);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        // Runs after the list request whatever its outcome. It stops the spinner only for page 1
        // and ends the load-more state for every page.
        if (actionName.equals("getFinanceFinishList")) {
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // A failure on any page, including a load-more, switches to the exception layout, whose
        // click retries from page 1.
        if (actionName.equals("getFinanceFinishList")) {
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getFinanceFinishList")) {
            AccountList accountList = (AccountList) object;
            if (accountList != null) {
                // The header count is rebuilt from every non-null response, whichever page it is.
                tvOrdercnt.setText(Html.fromHtml("<font color='#9a54c6'>" + accountList.getTotal() + "\u7b14</font>\u8ba2\u5355\u7ed3\u7b97\u5b8c\u6210"));

                // Page 1 means a reload, so the old rows are dropped, the spinner stops and unDo
                // is called on the list before the new rows are added.
                if (page == 1) {
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    listView.unDo();
                }
                // A non-empty page is appended. An empty one calls noMore, and on page 1 it also
                // shows the no-data message. Example: if page 2 returns nothing, the page 1 rows
                // stay and noMore is called.
                if (!accountList.getData().isEmpty()) {
                    datas.addAll(accountList.getData());
                    dynamicBox.hideAll();
                } else {
                    listView.noMore();
                    if (page == 1) {
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无结款数据");
                    }
                }
                // Runs for every non-null response so the list re-reads datas after the clear or
                // append.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class ViewHolder {
        private TextView tvAmount;
        private TextView tvTime;
    }
}
