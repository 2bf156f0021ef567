/*
 * Shows the selected shop's promotion orders for a chosen date range, one page per request, with
 * pull-to-refresh, load-more and a retry layout. The shared state is page, startime, endtime and
 * datas: each request sends the current range and page, and handleActionSuccess either replaces or
 * extends datas depending on whether page is 1. initData sets a default seven-day range ending
 * today and asks for page 1. loadDataAndFillView binds datas to the list adapter. Refresh, retry
 * and a valid date change all reset page to 1, while load-more increments it. handleActionFinish
 * stops the refresh and load-more indicators after each response.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.ExpandOrderItem;
import com.zenvimex.fbwbusiness.model.ExpandOrderModel;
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
 * 地推订单
 */

public class ExpandOrderActivity extends BaseActivity {

    private ImageView imgback;
    private ImageView imgInfo;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvcnt;
    private LoadMoreListView listView;
    private BaseAdapter<ExpandOrderItem> adapter;
    /**
     * Backs the adapter: page 1 results replace its contents and later pages are appended.
     */
    private List<ExpandOrderItem> datas=new ArrayList<ExpandOrderItem>();
    /**
     * Page number of the latest request; 1 means the response replaces the list instead of
     * extending it.
     */
    private int page=1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ApiProvider apiProvider;
    private String shopid;
    private LayoutInflater layoutInflater;
    /**
     * Range strings in yyyy-MM-dd form, sent with every request and kept equal to the two date
     * TextViews.
     */
    private String startime,endtime;
    private DynamicBox dynamicBox;
    /**
     * dateFormat is used for the range that is shown and sent. timeFormat parses order times from
     * the list, and shortTimeFormat shows them without the year and seconds.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat shortTimeFormat=new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_expandorder);
        setContent(R.layout.activity_expandorder);
        imgback= (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_expandorder);
        listView= (LoadMoreListView) findViewById(R.id.list_act_expandorder);
        tvEndTime= (TextView) findViewById(R.id.text_act_expandorder_endday);
        tvStartTime= (TextView) findViewById(R.id.text_act_expandorder_startday);
        tvcnt= (TextView) findViewById(R.id.text_act_expandorder_topcnt);
        imgInfo= (ImageView) findViewById(R.id.image_info);
        // DynamicBox wraps the refresh layout, so loading, empty and error states replace the list
        // area.
        dynamicBox=new DynamicBox(this,swipeRefreshLayout);

    }

    @Override
    public void initData() {
        layoutInflater=LayoutInflater.from(this);
        apiProvider=new ApiProvider(this,this);
        shopid= PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");
        //默认时间段为包含今天在内的最近7天
        Date nowDate=new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(nowDate);
        // Going back six days gives seven days including today; if today is the 3rd, Calendar
        // rolls the start back into the previous month.
        calendar.add(Calendar.DAY_OF_MONTH,-6);
        startime=dateFormat.format(calendar.getTime());
        endtime=dateFormat.format(nowDate);
        tvEndTime.setText(endtime);
        tvStartTime.setText(startime);
        //显示默认的时间段的内容
        apiProvider.getExpandOrderList(shopid,startime,endtime,page);
        //显示刷新界面
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Both the refresh spinner and the loading layout show until the first response arrives.
        swipeRefreshLayout.setRefreshing(true);
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void loadDataAndFillView() {
        // Starts at zero; each successful response replaces it with the server's count.
        tvcnt.setText("共0笔地推订单");
        adapter=new BaseAdapter<>(datas);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Row views are reused: a new row inflates the layout and stores its three
                // TextViews in a ViewHolder tag, a reused row reads them back.
                if (convertView == null) {
                    viewHolder=new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_threeitem, null);
                    viewHolder.tvOne = (TextView) convertView.findViewById(R.id.text_item_one);
                    viewHolder.tvTwo= (TextView) convertView.findViewById(R.id.text_item_two);
                    viewHolder.tvThree= (TextView) convertView.findViewById(R.id.text_item_three);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder= (ViewHolder) convertView.getTag();
                }
                // If the order time does not match timeFormat, the ParseException is caught and
                // the row shows an empty time.
                String time="";
                try {
                    Date date=timeFormat.parse(datas.get(position).getOrdertime());
                    time=shortTimeFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolder.tvOne.setText(time);
                viewHolder.tvTwo.setText(datas.get(position).getMobile());
                viewHolder.tvThree.setText(datas.get(position).getOrderamount());
                // Rows alternate backgrounds: positions 0, 2, 4 get the common selector, positions
                // 1, 3, 5 the other one.
                if (position % 2 == 0) {
                    convertView.setBackgroundResource(R.drawable.common_back_selector);
                }else {
                    convertView.setBackgroundResource(R.drawable.ordermanage_common_back_selector);
                }
                return convertView;

            }
        });
        listView.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        //选择开始时间
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog(tvStartTime.getText().toString(),tvStartTime,true);

            }
        });
        //选择结束时间
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog(tvEndTime.getText().toString(),tvEndTime,false);
            }
        });
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 so the response clears the old rows.
                page=1;
                apiProvider.getExpandOrderList(shopid,startime,endtime,page);
            }
        });
        //加载更多
        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is increased before the request, so a successful response is appended to
                // the current rows.
                page++;
                apiProvider.getExpandOrderList(shopid,startime,endtime,page);
            }
        });
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.Builder builder = new MyDialog.Builder(ExpandOrderActivity.this);
                builder.setTitle("地推订单");
                builder.setMessage("通过本店地推注册的用户在翻贝网的任意消费订单均为本店的地推订单。");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                MyDialog dialog=builder.create();
                // Outside taps are ignored, so the info dialog closes only through its button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error layout starts over at page 1 and shows loading again.
                page=1;
                apiProvider.getExpandOrderList(shopid,startime,endtime,page);
                dynamicBox.showLoadingLayout();
            }
        });
    }

    //显示选择日期的Dialog
    public void showSelectDateDialog(String currentDate, final TextView targetView, final boolean isstart){
        MyDialog.Builder buider = new MyDialog.Builder(this);
        buider.setTitle("请选择日期");
        //设置你的布局
        final DatePicker datePicker = new DatePicker(this);
        buider.setContentView(datePicker);
        // The picker opens at the date currently shown in the tapped TextView.
        datePicker.setCurrentDate(currentDate);

        buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The chosen field is changed first so the check below compares the new range.
                if(isstart){
                    startime=datePicker.getSelectDate();
                }else {
                    endtime=datePicker.getSelectDate();
                }
                //开始日期不能晚于结束日期
                try {
                    // If either string fails to parse, the check is skipped and the new date is
                    // still applied.
                    Date start=dateFormat.parse(startime);
                    Date end=dateFormat.parse(endtime);
                    // A start equal to the end passes, because after is strict, so a one-day range
                    // is allowed.
                    if(start.after(end)){
                        // The refused date is put back, so later loads use the range on screen.
                        if(isstart){
                            startime=targetView.getText().toString();
                        }else {
                            endtime=targetView.getText().toString();
                        }
                        showToast("开始时间不能大于结束时间");
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The TextView changes only after the range passes, keeping it in step with
                // startime and endtime.
                targetView.setText(datePicker.getSelectDate());
                // A new range restarts paging so the response replaces the rows of the old range.
                page=1;
                apiProvider.getExpandOrderList(shopid,startime,endtime,page);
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
        dialog_time.setCanceledOnTouchOutside(false);
        dialog_time.show();
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if (actionName.equals("getExpandOrderList")){
            // Only page 1 requests use the refresh spinner; the load-more footer is completed
            // after every response, success or error.
            if (page==1){
                swipeRefreshLayout.setRefreshing(false);
            }
            listView.completeLoadMore();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("getExpandOrderList")){
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getExpandOrderList")){
            ExpandOrderModel expandOrderModel = (ExpandOrderModel) object;
            if(expandOrderModel!=null){
                // The count comes from the response total, not from the number of rows loaded.
                tvcnt.setText("共"+expandOrderModel.getCount()+"笔地推订单");
                // Page 1 clears the old rows before the new ones are added.
                if(page==1){
                    datas.clear();
                    swipeRefreshLayout.setRefreshing(false);
                    listView.unDo();
                }
                // An empty page stops further load-more; on page 1 it also shows the empty layout
                // with its message.
                if(!expandOrderModel.getLists().isEmpty()){
                    datas.addAll(expandOrderModel.getLists());
                    dynamicBox.hideAll();
                }else {
                    if(page==1){
                        dynamicBox.showNoData();
                        dynamicBox.setNoDataMessage("暂无地推订单数据");
                    }
                    listView.noMore();
                }
                // Called in every non-null case so the list matches datas, including when it was
                // just cleared.
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Caches the time, mobile and amount TextViews of one row so getView skips findViewById on
     * reuse.
     */
    private class ViewHolder{
        private TextView tvOne;
        private TextView tvTwo;
        private TextView tvThree;
    }
}
