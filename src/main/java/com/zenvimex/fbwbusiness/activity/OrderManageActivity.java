/*
 * Lists a shop's orders for a chosen date range, page by page, with pull-to-refresh, load-more and
 * tap-through to a detail screen. initData sets a default range and sends the first request, and
 * every later request (refresh, retry, date change, load more) goes through
 * apiProvider.getOrderList with the shared shopid, startime, endtime and page fields. Replies come
 * back through the handleAction callbacks under the name "getOrderList", where page decides
 * whether the rows in datas are replaced or appended before the adapter is notified. initData
 * reads the date TextViews found in initViewFromXML, and the row builder uses the inflater created
 * in initData, so those steps must run in that order.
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
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.GetOrderList;
import com.zenvimex.fbwbusiness.model.OrderListItem;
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

public class OrderManageActivity extends BaseActivity
{
    private ImageView imgback;
    private TextView tvEndDay;
    private TextView tvStartDay;
    private TextView tvAmountCnt;
    private TextView tvOrderCnt;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    /**
     * Backing list shared by the adapter and handleActionSuccess; it is filled and cleared in
     * place, never reassigned, so the adapter built over it sees each change after
     * notifyDataSetChanged.
     */
    private List<OrderListItem> datas = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseAdapter<OrderListItem> adapter;
    /**
     * 1-based page number of the latest request; resetting it to 1 marks a fresh query whose reply
     * replaces the list, while larger values append.
     */
    private int page = 1;
    private ApiProvider apiProvider;
    private String shopid;
    private DynamicBox dynamicBox;
    /**
     * yyyy-MM-dd strings sent with every request; they must stay parseable by dateFormat for the
     * range check in showSelectDateDialog.
     */
    private String endtime;
    private String startime;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    public void initViewFromXML()
    {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_ordermanage);
        setContent(R.layout.activity_ordermanage);

        imgback = (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_ordermanage);
        listView = (LoadMoreListView) findViewById(R.id.list_act_ordermanage);
        tvEndDay = (TextView) findViewById(R.id.text_act_ordermanage_endday);
        tvStartDay = (TextView) findViewById(R.id.text_act_ordermanage_startday);
        tvAmountCnt = (TextView) findViewById(R.id.text_act_ordermanage_amountcnt);
        tvOrderCnt = (TextView) findViewById(R.id.text_act_ordermanage_ordercnt);

        dynamicBox = new DynamicBox(this, swipeRefreshLayout);
    }

    @Override
    public void initData()
    {
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");

        Date nowDate = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        // Going back six days gives a seven-day range that includes today: if today is day 10 of a
        // month, the start is day 4.
        calendar.add(Calendar.DAY_OF_MONTH, -6);

        startime = dateFormat.format(calendar.getTime());
        endtime = dateFormat.format(nowDate);

        tvEndDay.setText(endtime);
        tvStartDay.setText(startime);

        // The first query asks for page 1; the spinner and loading layout below cover the wait for
        // the reply.
        apiProvider.getOrderList(shopid, startime, endtime, page);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setRefreshing(true);

        dynamicBox.showLoadingLayout();

    }

    @Override
    public void loadDataAndFillView()
    {
        adapter = new BaseAdapter<>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView()
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder viewHolder = null;

                // A new row view gets its children looked up once and cached in a ViewHolder on
                // its tag; a recycled row reuses that holder.
                if (convertView == null)
                {
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_ordermanage, null);

                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.text_item_act_ordermanage_name);
                    viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.text_item_act_ordermanage_amount);
                    viewHolder.tvOperater = (TextView) convertView.findViewById(R.id.text_item_act_ordermanage_operator);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.text_item_act_ordermanage_time);

                    convertView.setTag(viewHolder);
                } else
                {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Even positions (0, 2, 4…) and odd positions get different selectors, giving
                // alternating row backgrounds; both branches set it because a recycled view keeps
                // the previous row's background.
                if (position % 2 == 0)
                {
                    convertView.setBackgroundResource(R.drawable.common_back_selector);
                } else
                {
                    convertView.setBackgroundResource(R.drawable.ordermanage_common_back_selector);
                }

                viewHolder.tvName.setText(datas.get(position).getNickname());

                viewHolder.tvTime.setText(datas.get(position).getCreated_at());

                viewHolder.tvAmount.setText(datas.get(position).getShopamount());

                viewHolder.tvOperater.setText(datas.get(position).getShopusername());

                return convertView;
            }
        });

        listView.setAdapter(adapter);
        adapter.setSelectIndex(0);
    }

    @Override
    public void initListener()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh restarts at page 1 so the reply replaces the list instead of
                // appending to it.
                page = 1;
                apiProvider.getOrderList(shopid, startime, endtime, page);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(OrderManageActivity.this, OrderDetailActivity.class);
                // The tapped item's order number goes to the detail screen under "orderNum", with
                // "type" fixed at 1.
                intent.putExtra("orderNum", ((OrderListItem) parent.getAdapter().getItem(position)).getOrdernumber());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // The page is advanced before the request so the reply is appended after the rows
                // already shown.
                page++;
                apiProvider.getOrderList(shopid, startime, endtime, page);
            }
        });

        imgback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        tvEndDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label's current text seeds the picker; the false flag tells the dialog it is
                // editing the end of the range.
                showSelectDateDialog(tvEndDay.getText().toString(), tvEndDay, false);
            }
        });

        tvStartDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSelectDateDialog(tvStartDay.getText().toString(), tvStartDay, true);
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the dynamicBox overlay repeats the first-page query and shows the
                // loading layout again.
                page = 1;
                apiProvider.getOrderList(shopid, startime, endtime, page);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    /**
     * Opens a date picker for one end of the range; on confirm it stores the picked date in
     * startime or endtime, checks that start is not after end, and only then updates the label and
     * reloads page 1. Touching outside does not cancel it.
     */
    public void showSelectDateDialog(String currentDate, final TextView targetView, final boolean isstart)
    {
        MyDialog.Builder buider = new MyDialog.Builder(this);
        buider.setTitle("请选择日期");

        final DatePicker datePicker = new DatePicker(this);

        buider.setContentView(datePicker);
        datePicker.setCurrentDate(currentDate);

        buider.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The candidate date is written into the field first because the check below
                // parses both fields.
                if (isstart)
                {
                    startime = datePicker.getSelectDate();
                } else
                {
                    endtime = datePicker.getSelectDate();
                }
                try
                {
                    Date startDate = dateFormat.parse(startime);
                    Date endDate = dateFormat.parse(endtime);
                    // Example: start picked as day 12 while end is day 10, so start is after end
                    // and the field gets its old value back from the label, which has not been
                    // updated yet. Equal dates pass, since after is strict.
                    if (startDate.after(endDate))
                    {
                        // keep the date still shown when the range is rejected
                        if (isstart)
                        {
                            startime = targetView.getText().toString();
                        } else
                        {
                            endtime = targetView.getText().toString();
                        }
                        showToast("开始时间不能大于结束时间");
                        return;
                    }
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }


                // The label is updated only after validation, which is what lets the rejected
                // branch restore the old value from it.
                targetView.setText(datePicker.getSelectDate());
                // A new range starts again from page 1 and shows the refresh spinner until
                // handleActionFinish clears it.
                page = 1;
                apiProvider.getOrderList(shopid, startime, endtime, page);
                swipeRefreshLayout.setRefreshing(true);

                dialog.dismiss();
            }
        });

        buider.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        final MyDialog dialog_time = buider.create();
        dialog_time.setCanceledOnTouchOutside(false);
        dialog_time.show();
    }

    /**
     * Runs when any request ends; for order requests the swipe spinner is cleared only when page
     * is 1, the requests that show it, while the load-more state is completed every time.
     */
    @Override
    public void handleActionFinish(String actionName, Object object)
    {
        super.handleActionFinish(actionName, object);
        if (actionName.equals("getOrderList"))
        {
            if (page == 1)
            {
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object)
    {
        super.handleActionError(actionName, object);
        if (actionName.equals("getOrderList"))
        {
            // A failed order request swaps the content for the exception layout, whose click
            // handler retries page 1.
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object)
    {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getOrderList"))
        {
            GetOrderList getOrderList = (GetOrderList) object;
            // A null reply leaves both the list and the totals untouched.
            if (getOrderList != null)
            {
                // Order count and amount totals arrive with every page and overwrite the header
                // each time.
                tvOrderCnt.setText(getOrderList.getOrdernum());
                tvAmountCnt.setText(getOrderList.getOrdersum());
                // Page 1 drops the old rows first, so a refresh or a new range replaces the list.
                if (page == 1)
                {
                    datas.clear();
                    listView.unDo();
                }
                if (!getOrderList.getOrderlist().getData().isEmpty())
                {
                    datas.addAll(getOrderList.getOrderlist().getData());
                    dynamicBox.hideAll();
                } else
                {
                    // An empty page ends paging through noMore; on page 1 it also means the range
                    // has no orders, so the no-data layout is shown.
                    if (page == 1)
                    {
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无订单数据");
                    }
                    listView.noMore();
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row child views cached on the row's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder
    {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvAmount;
        private TextView tvOperater;
    }
}
