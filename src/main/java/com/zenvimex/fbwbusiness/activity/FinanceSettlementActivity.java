/*
 * Shows a paged list of per-day settlement records for the shop saved in preferences, filtered by
 * a start and end date that default to one month before today and today. initData sends the first
 * request for page 1. Swipe-to-refresh, the retry box and a confirmed date change reset page to 1
 * and request again, while scrolling to the bottom increments page. The shared page field then
 * tells handleActionSuccess whether to replace datas or append to it, and getView renders rows
 * straight from datas. Tapping a row opens the detail screen for that row's date, and other
 * controls open related screens.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.FinanceDayItem;
import com.zenvimex.fbwbusiness.model.GetFinanceList;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DatePicker;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 财务管理-货款结算
 */
public class FinanceSettlementActivity extends BaseActivity {

    /**
     * Rows read by position in getView; a page 1 response clears and refills this list, and later
     * pages append to it.
     */
    private List<FinanceDayItem> datas = new ArrayList<>();
    private ImageView imgback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private LayoutInflater layoutInflater;
    private ApiProvider apiProvider;
    private BaseAdapter<FinanceDayItem> adapter;
    private TextView tvSettlementType;
    private RelativeLayout relWaitSettlement;
    private TextView tvEndTime, tvStartTime;
    private DynamicBox dynamicBox;

    private TextView tvWaitSettlement, tvCnt;


    private String shopid;
    /**
     * Page of the next or in-flight request, starting at 1 and reset to 1 by every full reload;
     * the success and finish handlers compare it with 1 to tell a reload from a load-more.
     */
    private int page = 1;
    /**
     * Range bounds passed with every request as yyyy-MM-dd text; the date dialog rewrites them.
     */
    private String startime;
    private String endtime;
    /**
     * Used both to format the default range and to parse the bounds when comparing them, so stored
     * bounds must keep this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_financesettlement);
        setContent(R.layout.activity_financesettlement);
        imgback = (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_financesettlement);
        listView = (LoadMoreListView) findViewById(R.id.list_act_financesettlement);
        tvSettlementType = (TextView) findViewById(R.id.text_settlementtype);
        relWaitSettlement = (RelativeLayout) findViewById(R.id.rel_act_finacesettlement_wait);
        tvEndTime = (TextView) findViewById(R.id.text_act_financesettlement_endtime);
        tvStartTime = (TextView) findViewById(R.id.text_act_financesettlement_starttime);
        tvWaitSettlement = (TextView) findViewById(R.id.text_act_financesettlement_waitamount);
        tvCnt = (TextView) findViewById(R.id.text_act_financesettlement_cnt);

        // Built around swipeRefreshLayout, so it must come after that lookup.
        dynamicBox = new DynamicBox(this, swipeRefreshLayout);
    }

    @Override
    public void initData() {
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        // Falls back to an empty string when no shop was saved, and that value is passed unchanged
        // to every request.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");

        Date nowDate = new Date();


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        // Calendar clamps the day when moving back a month, so day 31 becomes day 30 when the
        // previous month has 30 days.
        calendar.add(Calendar.MONTH, -1);

        startime = dateFormat.format(calendar.getTime());
        endtime = dateFormat.format(nowDate);

        // The date views are seeded with the same strings because the date dialog reads them to
        // preset the picker and to restore a bound that fails validation.
        tvEndTime.setText(endtime);
        tvStartTime.setText(startime);

        // page is still 1 here, so this is a reload request; the spinner and loading layout set
        // below cover the wait.
        apiProvider.getFinanceList(shopid, startime, endtime, page);


        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setRefreshing(true);
        dynamicBox.showLoadingLayout();

    }
    @Override
    public void loadDataAndFillView() {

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
                // Values come from datas by position, the same list handed to the adapter.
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
                apiProvider.getFinanceList(shopid, startime, endtime, page);
            }
        });
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the call, so the success handler appends rather than
                // replaces.
                page++;
                apiProvider.getFinanceList(shopid, startime, endtime, page);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's account time is the only value passed to the detail screen, under the
                // key "date".
                FinanceDayItem item = (FinanceDayItem) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(FinanceSettlementActivity.this, SettlementDetailActivity.class);
                intent.putExtra("date", item.getAccounttime());
                startActivity(intent);
            }
        });

        tvSettlementType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FinanceSettlementActivity.this, SettlementTypeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        relWaitSettlement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FinanceSettlementActivity.this, WaitSettlementActivity.class);
                startActivity(intent);
            }
        });
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The current text presets the picker, and true marks this as the start bound so
                // confirm writes startime.
                showSelectDateDialog(tvStartTime.getText().toString(), tvStartTime, true);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showSelectDateDialog(tvEndTime.getText().toString(), tvEndTime, false);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry from the error layout reloads from page 1 and shows the loading layout
                // again.
                page = 1;
                apiProvider.getFinanceList(shopid, startime, endtime, page);
                dynamicBox.showLoadingLayout();
            }
        });

    }

    private class ViewHolder {
        private TextView tvAmount;
        private TextView tvTime;
    }


    /**
     * Shows a modal date picker preset to currentDate. On confirm, the picked date is written to
     * startime or endtime according to isstart, and both bounds are then parsed and compared. If
     * start falls after end, the changed bound is restored from targetView's text, a toast is
     * shown and the dialog stays open because it returns before dismiss. Otherwise the view shows
     * the new date and page 1 is reloaded. A start equal to the end passes, since after() is false
     * for equal dates.
     */
    public void showSelectDateDialog(String currentDate, final TextView targetView, final boolean isstart) {
        MyDialog.Builder buider = new MyDialog.Builder(this);
        buider.setTitle("请选择日期");
        final DatePicker datePicker = new DatePicker(this);
        buider.setContentView(datePicker);
        datePicker.setCurrentDate(currentDate);
        buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (isstart) {
                    startime = datePicker.getSelectDate();
                } else {
                    endtime = datePicker.getSelectDate();
                }

                try {
                    Date startDate = dateFormat.parse(startime);
                    Date endDate = dateFormat.parse(endtime);

                    if (startDate.after(endDate)) {
                        // keep the previously shown date when the range is rejected
                        if (isstart) {
                            // targetView still holds the last accepted value, because its text is
                            // set only after this check.
                            startime = targetView.getText().toString();
                        } else {
                            endtime = targetView.getText().toString();
                        }
                        showToast("开始时间不能大于结束时间");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                targetView.setText(datePicker.getSelectDate());
                // A new range invalidates the loaded pages, so loading restarts at page 1 and the
                // spinner shows; the success handler then clears datas.
                page = 1;
                apiProvider.getFinanceList(shopid, startime, endtime, page);
                swipeRefreshLayout.setRefreshing(true);

                dialog.dismiss();
            }
        });
        buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        MyDialog dialog_time = buider.create();
        // Outside taps are ignored, so the dialog closes through its buttons.
        dialog_time.setCanceledOnTouchOutside(false);
        dialog_time.show();
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        // Runs after the list request whatever its outcome. It stops the spinner only for page 1
        // and ends the load-more state for every page.
        if (actionName.equals("getFinanceList")) {
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("getFinanceList")) {
            // A failure on any page, including a load-more, switches to the exception layout,
            // whose click retries from page 1.
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getFinanceList")) {
            GetFinanceList getFinanceList = (GetFinanceList) object;
            if (getFinanceList != null) {
                // The pending amount and the record count/sum line are refreshed from every
                // non-null response, whichever page it is.
                tvWaitSettlement.setText("￥" + getFinanceList.getNotaccount());
                tvCnt.setText("共" + getFinanceList.getAccountcount() + "条记录,提现总计￥" + getFinanceList.getAccountsum());

                // Page 1 means a reload, so the old rows are dropped, the spinner stops and unDo
                // is called on the list before the new rows are added.
                if (page == 1) {
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    listView.unDo();
                }
                // A non-empty page is appended. An empty one calls noMore, and on page 1 it also
                // shows the no-data message. Example: if page 3 returns nothing, the rows from
                // pages 1 and 2 stay and noMore is called.
                if (!getFinanceList.getAccountlist().getData().isEmpty()) {
                    datas.addAll(getFinanceList.getAccountlist().getData());
                    dynamicBox.hideAll();
                } else {
                    if (page == 1) {
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无结款数据");
                    }
                    listView.noMore();
                }
                // Runs for every non-null response so the list re-reads datas after the clear or
                // append.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
