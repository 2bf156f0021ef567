/*
 * Shows a paged list of registered users for the shop stored in preferences, one row per user with
 * creation time, mobile, registration source and a valid or invalid label. Setup reads the ischild
 * extra, defaults the range to the last seven days and sends the first request. Every later
 * trigger calls the same ApiProvider.getExpandUserList method with the shared fields shopid,
 * source, startime, endtime and page: pull-to-refresh, reaching the list end, the date dialog, the
 * retry view and a source-change event. The filter opens SelectExpandWayActivity with the source
 * options from the last response, and the pick comes back as an EventBus event rather than an
 * activity result. handleActionSuccess replaces the list on page 1 and appends on later pages,
 * while handleActionFinish and handleActionError settle the spinner, the load-more footer and the
 * error layout.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.model.ExpandUser;
import com.zenvimex.fbwbusiness.model.ExpandUserList;
import com.zenvimex.fbwbusiness.model.ShopUser;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DatePicker;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.base.BaseAdapter;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExpandUserActivity extends BaseActivity{

    private ImageView imgback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private TextView tvcnt;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LinearLayout linFilter;
    private TextView tvSelectSource;

    /**
     * Renders the data list below; handleActionSuccess is the only place that mutates data, and it
     * calls notifyDataSetChanged after every change.
     */
    private BaseAdapter<ExpandUser> adapter;
    private List<ExpandUser> data = new ArrayList<>();
    /**
     * 1-based number of the most recently requested page; any new query resets it to 1, and
     * load-more increments it before requesting, so the response handlers read it to choose
     * between replacing and appending.
     */
    private int page = 1;
    /**
     * Formats the range bounds that are shown and sent to the API, and parses them back when the
     * date dialog checks the range.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses each user's created_at, which shortTimeFormat then shortens, e.g. a value in
     * "yyyy-MM-dd HH:mm:ss" is shown as "MM-dd HH:mm".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    private DynamicBox dynamicBox;

    /**
     * Range bounds in yyyy-MM-dd, sent with every request together with source.
     */
    private String endtime;
    private String startime;
    private String source;

    private ApiProvider apiProvider;
    private String shopid;
    private LayoutInflater layoutInflater;
    /**
     * Latest successful response; it supplies the options for the source filter, so the filter
     * does nothing until one arrives.
     */
    private ExpandUserList mExpandUserList;
    /**
     * Id of the currently chosen source, used to mark the matching option before the filter screen
     * opens.
     */
    private String selectId;

    //0 不是 1 是
    private int ischild;

    /**
     * Looks up every view; initData writes to tvStartTime, tvEndTime and swipeRefreshLayout, so
     * this must already have run. DynamicBox wraps the refresh layout to swap in loading, empty
     * and error states.
     */
    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_expanduser);
        setContent(R.layout.activity_expanduser);

        imgback = (ImageView) findViewById(R.id.image_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_expanduser);
        listView = (LoadMoreListView) findViewById(R.id.list_act_expanduser);
        tvcnt = (TextView) findViewById(R.id.text_act_expanduser_topcnt);
        tvEndTime = (TextView) findViewById(R.id.text_act_expanduser_endday);
        tvStartTime = (TextView) findViewById(R.id.text_act_expanduser_startday);
        linFilter = (LinearLayout) findViewById(R.id.lin_titlebar_expanduser_filter);
        tvSelectSource = (TextView) findViewById(R.id.text_titlebar_expanduser_filter);

        dynamicBox = new DynamicBox(this, swipeRefreshLayout);


    }

    @Override
    public void initData() {
        // Requires the launching intent to carry extras; getInt gives 0 for a missing key, which
        // takes the non-child branch below.
        ischild = getIntent().getExtras().getInt("ischild");
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this, this);
        // Falls back to an empty shop id when none is stored.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");

        Date nowDate = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        // Going back six days gives a seven-day window that counts today, e.g. a range from day 4
        // to day 10.
        calendar.add(Calendar.DATE, -6);

        startime = dateFormat.format(calendar.getTime());
        endtime = dateFormat.format(nowDate);
        tvEndTime.setText(endtime);
        tvStartTime.setText(startime);

        //证明是下线
        if(ischild == 1) {
            source = "";
        } else {
            source = "-2";
            selectId = "-2";
        }
        // First load is always page 1; the spinner and loading layout are shown as soon as the
        // request is sent.
        apiProvider.getExpandUserList(shopid, source, startime, endtime, page);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setRefreshing(true);
        dynamicBox.showLoadingLayout();

        // Paired with the unregister call in onDestroy, so source-change events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void loadDataAndFillView() {

        if(ischild == 1) {
            linFilter.setVisibility(View.GONE);
        } else {
            linFilter.setVisibility(View.VISIBLE);
        }

        // Placeholder text with zero counts until the first response replaces it.
        tvcnt.setText("共0个注册,0个有效");

        adapter = new BaseAdapter<ExpandUser>(data);
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A recycled row reuses the TextViews cached in its tag, so findViewById runs only
                // when a row is first inflated.
                if(convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_act_fouritem, null);
                    viewHolder.tvOne = (TextView) convertView.findViewById(R.id.text_item_one);
                    viewHolder.tvTwo = (TextView) convertView.findViewById(R.id.text_item_two);
                    viewHolder.tvThree = (TextView) convertView.findViewById(R.id.text_item_three);
                    viewHolder.tvfour = (TextView) convertView.findViewById(R.id.text_item_four);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // If created_at does not match timeFormat, time stays empty and the cell is left
                // blank instead of showing the raw text.
                String time = "";
                try {
                    Date date = timeFormat.parse(data.get(position).getCreated_at());
                    time = shortTimeFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolder.tvOne.setText(time);
                viewHolder.tvTwo.setText(data.get(position).getMobile());
                viewHolder.tvThree.setText(data.get(position).getRegistersource());
                // A user is labelled valid only when getmoney is positive; zero or a negative
                // value gives the invalid label.
                if(data.get(position).getGetmoney() > 0.0){
                    viewHolder.tvfour.setText("有效");
                }else {
                    viewHolder.tvfour.setText("无效");
                }




                // Alternates backgrounds by position: rows 0, 2, 4 use the first selector and rows
                // 1, 3, 5 use the second.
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
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog(tvStartTime.getText().toString(), tvStartTime, true);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog(tvEndTime.getText().toString(), tvEndTime, false);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                page = 1;
                apiProvider.getExpandUserList(shopid, source, startime, endtime, page);
            }
        });

        listView.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so when the response arrives handleActionSuccess
                // sees a page other than 1 and appends.
                page++;
                apiProvider.getExpandUserList(shopid, source, startime, endtime, page);
            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        linFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores the tap until a response has supplied source options, and also when that
                // list is empty.
                if(mExpandUserList == null || mExpandUserList.getSelect().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(ExpandUserActivity.this, SelectExpandWayActivity.class);
                // Clears every ischeck flag, then sets it only on entries whose id equals
                // selectId; this changes the objects held in mExpandUserList.
                for(int i = 0; i< mExpandUserList.getSelect().size(); i++) {
                    mExpandUserList.getSelect().get(i).setIscheck(0);
                    if(mExpandUserList.getSelect().get(i).getId().equals(selectId)) {
                        mExpandUserList.getSelect().get(i).setIscheck(1);
                    }
                }

                intent.putExtra("selectData", (Serializable)mExpandUserList.getSelect());
                startActivity(intent);
            }
        });

        // The retry view always restarts from page 1 and shows the loading layout again.
        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                apiProvider.getExpandUserList(shopid, source, startime, endtime, page);
                dynamicBox.showLoadingLayout();
            }
        });

    }

    /**
     * Opens a date picker seeded with currentDate. On confirm it stores the pick in startime or
     * endtime (chosen by isstart), checks the range and reloads page 1. targetView is the field
     * being edited, and its current text is the fallback when the range is rejected.
     */
    public void showSelectDateDialog(String currentDate, final TextView targetView, final boolean isstart) {
        MyDialog.Builder buider = new MyDialog.Builder(this);
        buider.setTitle("请选择日期");
        final DatePicker datePicker = new DatePicker(this);
        buider.setContentView(datePicker);
        datePicker.setCurrentDate(currentDate);
        buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The field is updated before the check so that both bounds can be parsed
                // together.
                if(isstart){
                    startime = datePicker.getSelectDate();
                }else {
                    endtime = datePicker.getSelectDate();
                }

                try {
                    Date startDate = dateFormat.parse(startime);
                    Date endDate = dateFormat.parse(endtime);
                    // after() is strict, so an equal start and end are accepted; a start on day 5
                    // with an end on day 3 is rejected.
                    if(startDate.after(endDate)){
                        // keep the previously shown date when the range is invalid
                        if(isstart){
                            startime = targetView.getText().toString();
                        }else {
                            endtime = targetView.getText().toString();
                        }
                        showToast("开始时间不能大于结束时间");
                        // Returns before the text view is set, the request is sent and dismiss is
                        // called, so only the restored field changes.
                        return;
                    }
                } catch (ParseException e) {
                    // If either bound fails to parse, the check is skipped and the pick below is
                    // still applied.
                    e.printStackTrace();
                }



                // The visible date changes only after the range check passes, which keeps it
                // usable as the fallback value.
                targetView.setText(datePicker.getSelectDate());

                page = 1;
                apiProvider.getExpandUserList(shopid, source, startime, endtime, page);
                swipeRefreshLayout.setRefreshing(true);
                dialog.dismiss();
            }
        });
        buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        MyDialog dialog_time = buider.create();
        // Only the two buttons can close the dialog; a touch outside does not.
        dialog_time.setCanceledOnTouchOutside(false);
        dialog_time.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventModify event) {
        switch (event.getEventAciton()) {
            //选择
            case EventModify.EXPANDWAYCHANGE:
                // The message is compared with source before it is cast to ShopUser; when they
                // differ, the new id becomes both source and selectId and page 1 is reloaded.
                if(!event.getMessage().equals(source)) {
                    ShopUser shopUser = (ShopUser) event.getMessage();
                    source = shopUser.getId();
                    tvSelectSource.setText(shopUser.getName());
                    selectId = source;
                    page = 1;
                    apiProvider.getExpandUserList(shopid, source, startime, endtime, page);
                    swipeRefreshLayout.setRefreshing(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if(actionName.equals("getExpandUserList")) {
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }

            listView.completeLoadMore();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Any failed load shows the exception layout, whose click listener retries from page 1.
        if(actionName.equals("getExpandUserList")) {
            dynamicBox.showExceptionLayout();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getExpandUserList")) {
            ExpandUserList expandUserList = (ExpandUserList) object;
            if(expandUserList == null) {
                return;
            }

            // Kept so that the filter click can offer this response's source options.
            mExpandUserList = expandUserList;

            // Total is invalid plus valid, e.g. 3 invalid and 5 valid give "共8个注册,5个有效".
            tvcnt.setText("共" + (mExpandUserList.getInvalidcount() + mExpandUserList.getValidcount()) + "个注册,"
                    + mExpandUserList.getValidcount() + "个有效");

            // A page-1 response replaces the whole list, whether it comes from the first load, a
            // refresh, a date change or a source change.
            if(page == 1) {
                data.clear();
                swipeRefreshLayout.setRefreshing(false);
                listView.unDo();
            }

            // An empty later page keeps the rows already loaded and only calls noMore; the no-data
            // view appears only when page 1 is empty.
            if(!expandUserList.getLists().isEmpty()) {
                data.addAll(expandUserList.getLists());
                dynamicBox.hideAll();
            }else {
                if(page == 1) {
                    dynamicBox.showNoData();
                    dynamicBox.setNoDataMessage("暂无注册用户");
                }
                listView.noMore();
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Per-row cache of the four cells, stored with setTag when a row is first inflated.
     */
    private class ViewHolder{
        private TextView tvOne;
        private TextView tvTwo;
        private TextView tvThree;
        private TextView tvfour;
    }
}
