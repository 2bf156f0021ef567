/*
 * Shows a shop's doubling days on a read-only calendar and links to the screen that edits them.
 * Each onResume reads the selected shop id from preferences and asks ApiProvider for the days. The
 * "getFBDays" success callback parses the returned strings into the shared dates list, keeps only
 * today and later, sorts them and rebuilds the picker, while the finish callback stops the refresh
 * spinner. Pull-to-refresh repeats the same request. The settings link hands the current dates
 * list, the weekly limit and the business hours to FBCalendarSetActivity.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.helper.ComparatorDate;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Description: 每周翻倍日
 */
public class FBCalendarActivity extends BaseActivity {

    private ImageView imgback;//返回键
    private TextView tvSet, tvHotLine;//设置
    private ApiProvider apiProvider;//请求
    private String shopid;//店铺id
    private CalendarPickerView pickerView;//日历view
    /**
     * Filled only by the getFBDays success handler; it is both the picker's selection and the
     * "days" extra sent to the settings screen, so it holds whatever the last successful request
     * left.
     */
    private List<Date> dates = new ArrayList<Date>();//已有的日期
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the "weekdfd" extra and only forwarded to the settings screen, which uses it as
     * its per-week limit.
     */
    private int weekdfd;//每周能设置几个
    private String setable;//可设置日期
    private String starttime;//营业开始时间
    private String lasttime;//营业结束时间

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_fbcalendar);
        setContent(R.layout.activity_fbcalendar);
        imgback = (ImageView) findViewById(R.id.image_back);
        tvSet = (TextView) findViewById(R.id.text_setting);
        tvHotLine = (TextView) findViewById(R.id.text_act_fbcalendar_hotline);
        pickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_act_fbcalendar);
    }

    @Override
    public void initData() {
        // getExtras() is dereferenced directly, so this activity expects to be started with extras
        // present.
        weekdfd = getIntent().getExtras().getInt("weekdfd");
        setable = getIntent().getExtras().getString("setable");
        // Only the exact string "1" shows the settings link; null or any other value hides it.
        tvSet.setVisibility("1".equals(setable) ? View.VISIBLE : View.GONE);
        starttime = getIntent().getExtras().getString("starttime");
        lasttime = getIntent().getExtras().getString("lasttime");
        apiProvider = new ApiProvider(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        // Runs on every return to the screen, including coming back from the settings screen, so
        // the calendar is reloaded after days are saved there.
        apiProvider.getFBDays(shopid);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The spinner is switched off in handleActionFinish when "getFBDays" completes.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void loadDataAndFillView() {
        setHotLine();
        //初始化日历时间
        Calendar rangeStart = Calendar.getInstance();
        Calendar rangeEnd = Calendar.getInstance();
        // The range runs from now to the first day of the month six months ahead: opened on the
        // 15th of a month, the end moves back to the 1st and then six months forward.
        rangeEnd.set(Calendar.DAY_OF_MONTH, 1);
        rangeEnd.add(Calendar.MONTH, 6);

        pickerView.setCustomDayView(new DefaultDayViewAdapter());
        pickerView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        // displayOnly stops taps from changing the selection here; this first build uses whatever
        // dates holds, which is empty before any response has arrived.
        pickerView
                .init(rangeStart.getTime(), rangeEnd.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withSelectedDates(dates);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                apiProvider.getFBDays(shopid);
            }
        });

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FBCalendarActivity.this, FBCalendarSetActivity.class);
                // The list travels as a Serializable extra, which FBCalendarSetActivity reads back
                // with getSerializable("days").
                intent.putExtra("days", (Serializable) dates);
                intent.putExtra("weekdfd", weekdfd);
                intent.putExtra("starttime", starttime);
                intent.putExtra("lasttime", lasttime);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置热线电话
     */
    private void setHotLine() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String hint = "如需修改请致电客服热线 ";
        ssb.append(hint);
        // The padding spaces are part of the span, so the clickable, colored area is wider than
        // the digits.
        String hotline = "  400-0000-000  ";
        SpannableString clickSpan = new SpannableString(hotline);
        clickSpan.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {  //设置文本的点击事件
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {  //设置文本的颜色
                ds.setColor(getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 0, hotline.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(clickSpan);
        tvHotLine.setText(ssb);
        //TextView一定要调用这个方法,否则点击事件无效
        tvHotLine.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if (actionName.equals("getFBDays")) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getFBDays")) {
            // Clearing first means each successful response replaces the days rather than adding
            // to them.
            dates.clear();
            // The response object is cast unchecked to a list of "yyyy-MM-dd" strings.
            List<String> days = (List<String>) object;
            Calendar calendar = Calendar.getInstance();
            // The cutoff is this moment minus one day, while parsed days sit at midnight. At 10:00
            // today the cutoff is 10:00 yesterday, so yesterday's entry (00:00 yesterday) is
            // dropped and today's (00:00 today) is kept.
            calendar.add(Calendar.DATE, -1);
            for (int i = 0; i < days.size(); i++) {
                try {
                    Date date = simpleDateFormat.parse(days.get(i));
                    if (date.after(calendar.getTime())) {
                        dates.add(date);
                    }
                } catch (ParseException e) {
                    // A string that does not match the pattern is skipped and the remaining days
                    // still load.
                    e.printStackTrace();
                }
            }
        }
        //按日期排序
        ComparatorDate c = new ComparatorDate();
        // Sorting and the rebuild below sit outside the action check, so they run after every
        // successful action this activity receives.
        Collections.sort(dates, c);
        //初始化日历时间
        Calendar rangeStart = Calendar.getInstance();
        Calendar rangeEnd = Calendar.getInstance();
        rangeEnd.set(Calendar.DAY_OF_MONTH, 1);
        rangeEnd.add(Calendar.MONTH, 6);
        pickerView.setCustomDayView(new DefaultDayViewAdapter());
        pickerView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        // Calling init again replaces the earlier selection with the freshly parsed days, using
        // the same range rule as loadDataAndFillView.
        pickerView
                .init(rangeStart.getTime(), rangeEnd.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withSelectedDates(dates);
    }

}
