/*
 * Lets the shop pick its doubling days on a multi-select calendar, within a weekly limit. The
 * existing days and the limit arrive as intent extras from FBCalendarActivity, and only today and
 * later are preselected. Every tap passes through a DateSelectableFilter that locks today, locks
 * already saved days within the next seven days, and refuses a new day once its week would exceed
 * maxcnt. Save turns the current selection into a bracketed list of quoted "yyyy-MM-dd" strings
 * for setFBDays; on success an EventModify is posted on the default EventBus and the screen
 * closes.
 */
package com.zenvimex.fbwbusiness.activity;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.helper.ComparatorDate;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 翻倍日历设置界面
 */
public class FBCalendarSetActivity extends BaseActivity {

    private ImageView imgback;//返回键
    private CalendarPickerView pickerView;//日历控件
    private ApiProvider apiProvider;
    private String shopid;
    private TextView tvCnt, tvSave;//每周翻倍的天数，
    /**
     * Replaced in initData by the "days" extra; the filter checks taps against this list, so it
     * marks the days saved before this screen opened, not the current selection.
     */
    private List<Date> dates = new ArrayList<Date>();
    /**
     * Weekly limit from the "weekdfd" extra; a week's count includes the day being tapped.
     */
    private int maxcnt;//每周翻倍的天数
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String starttime;//营业开始时间
    private String lasttime;//营业结束时间

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_fbcalendarset);
        setContent(R.layout.activity_fbcalendarset);
        imgback = (ImageView) findViewById(R.id.image_back);
        pickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
        tvCnt = (TextView) findViewById(R.id.text_act_fbdayset_dayweekcnt);
        tvSave = (TextView) findViewById(R.id.text_act_fbdayset_save);
    }

    @Override
    public void initData() {
        maxcnt = getIntent().getExtras().getInt("weekdfd");
        starttime = getIntent().getExtras().getString("starttime");
        lasttime = getIntent().getExtras().getString("lasttime");
        // Unchecked cast of the Serializable extra back to a list of dates.
        dates = (List<Date>) getIntent().getExtras().getSerializable("days");
        apiProvider = new ApiProvider(this, this);
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
        apiProvider.getFBDays(shopid);
    }

    @Override
    public void loadDataAndFillView() {
        // Html.fromHtml renders the font tag so the limit is shown in the accent color.
        tvCnt.setText(Html.fromHtml(" 本店：每周最多设置<font color='#9a54c6'>" + maxcnt + "个</font>翻倍日"));
        ComparatorDate c = new ComparatorDate();
        Collections.sort(dates, c);
        //初始化日历时间
        Calendar rangeStart = Calendar.getInstance();
        Calendar rangeEnd = Calendar.getInstance();
        rangeEnd.set(Calendar.DAY_OF_MONTH, 1);
        rangeEnd.add(Calendar.MONTH, 6);
        pickerView.setCustomDayView(new DefaultDayViewAdapter());
        pickerView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        // Saved days before today lie outside the calendar, which would refuse the whole list;
        // only today and later are shown selected, so a save keeps them.
        List<Date> shownDates = new ArrayList<Date>();
        for (Date date : dates) {
            // A saved day for today sits at midnight, which is before the current moment, so the
            // same-day check is what keeps today selected.
            if (inSameDay(date, rangeStart.getTime()) || date.after(rangeStart.getTime())) {
                shownDates.add(date);
            }
        }
        try {
            pickerView
                    .init(rangeStart.getTime(), rangeEnd.getTime())
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(shownDates);
        } catch (Exception e) {
        }
        // The screen's own filter explains a refused tap; the library's range toast would follow it.
        pickerView.setOnInvalidDateSelectedListener(null);
        pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        // Returning false refuses the tap and leaves the selection as it was; returning true lets
        // the picker toggle the day.
        pickerView.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
            @Override
            public boolean isDateSelectable(Date date) {
                //判断能否选择
                boolean isok = true;
                Date today = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 7);
                Date nextWeekToday = calendar.getTime();
                // Today is locked both ways; the toast text only depends on whether today was
                // already a saved day.
                if (inSameDay(date, today)) {
                    if (dates.contains(date)) {
                        showToast("不能取消今天的翻倍日!");
                    } else {
                        showToast("不能设置今天为翻倍日!");
                    }
                    return false;
                }
                if (dates.contains(date)) {
                    // nextWeekToday keeps the current time of day. At 10:00, the saved day seven
                    // days ahead sits at 00:00 and is still earlier, so it is locked too; the day
                    // after it is not.
                    if (date.compareTo(nextWeekToday) < 0) {
                        showToast("不能取消一周内的翻贝日");
                        return false;
                    } else {
                        List<Date> mDates = pickerView.getSelectedDates();
                        // An already selected day is let through so the tap unselects it without
                        // any week count.
                        if (mDates.contains(date)) {
                            return true;
                        }
                        //筛选同一周内选择的天数
                        calendar.setTime(date);
                        // Starts at 1 for the tapped day, then adds each selected day sharing its
                        // week. With maxcnt 2 and one day already chosen in that week the count is
                        // 2 and the tap passes; with two chosen it is 3 and the tap is refused.
                        int currenWeekSize = 1;
                        for (Date d : mDates) {
                            calendar.setTime(d);
                            if (inSameWeek(d, date))
                                currenWeekSize++;
                        }
                        if (currenWeekSize > maxcnt) {
                            showToast("一周只能设置" + maxcnt + "个翻倍日");
                            isok = false;
                        }
                    }
                } else {
                    // Days not saved before get the same week count as saved days beyond the lock,
                    // but no one-week lock.
                    List<Date> mDates = pickerView.getSelectedDates();
                    if (mDates.contains(date)) {
                        return true;
                    }
                    //筛选同一周内选择的天数
                    calendar.setTime(date);
                    int currenWeekSize = 1;
                    for (Date d : mDates) {
                        calendar.setTime(d);
                        if (inSameWeek(d, date)) currenWeekSize++;
                    }
                    if (currenWeekSize > maxcnt) {
                        showToast("一周只能设置" + maxcnt + "个翻倍日");
                        isok = false;
                    }
                }
                return isok;
            }
        });

    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Date> selectdate = pickerView.getSelectedDates();
                // Builds the request body by hand: two selected days give
                // ["yyyy-MM-dd","yyyy-MM-dd"] in the order getSelectedDates returns them, and no
                // selection gives [].
                String arr = "[";
                for (int i = 0; i < selectdate.size(); i++) {
                    String daystr = simpleDateFormat.format(selectdate.get(i));
                    arr = arr + "\"" + daystr + "\"";
                    if (i != (selectdate.size() - 1)) {
                        arr = arr + ",";
                    }
                }
                arr = arr + "]";
                apiProvider.setFBDays(shopid, arr);
                // The dialog is dismissed in handleActionFinish once "setFBDays" completes.
                showProgressDialog("翻倍日设置中");
            }
        });
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if (actionName.equals("setFBDays")) {
            dismissProgressDialog();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("setFBDays")) {
            showToast("翻贝日设置成功!");
            // Posts SETFBDAYCOMPLETE for any subscriber on the default bus before the screen
            // closes.
            EventBus.getDefault().post(new EventModify(EventModify.SETFBDAYCOMPLETE));
            finish();
        }
    }

    //判断是否在同一天
    public boolean inSameDay(Date date, Date today) {
        Calendar calendarD = Calendar.getInstance();
        calendarD.setTime(date);
        int yearD = calendarD.get(Calendar.YEAR);
        int dayofYearD = calendarD.get(Calendar.DAY_OF_YEAR);

        Calendar calendarT = Calendar.getInstance();
        calendarT.setTime(today);
        int yearT = calendarT.get(Calendar.YEAR);
        int dayofYearT = calendarT.get(Calendar.DAY_OF_YEAR);

        // Compares calendar year and day of year in the default time zone, so any two moments of
        // the same local day match.
        if (yearD == yearT && dayofYearD == dayofYearT) return true;
        return false;
    }

    //判断是否在同一周
    public boolean inSameWeek(Date date, Date today) {
        // Weeks follow the default locale's first day of week. Each day is moved back to its
        // week's first day, so the days of a week that crosses New Year share one YEAR.
        Calendar calendarD = Calendar.getInstance();
        calendarD.setTime(date);
        calendarD.set(Calendar.DAY_OF_WEEK, calendarD.getFirstDayOfWeek());
        int yearD = calendarD.get(Calendar.YEAR);
        int weekofYearD = calendarD.get(Calendar.WEEK_OF_YEAR);

        Calendar calendarT = Calendar.getInstance();
        calendarT.setTime(today);
        calendarT.set(Calendar.DAY_OF_WEEK, calendarT.getFirstDayOfWeek());
        int yearT = calendarT.get(Calendar.YEAR);
        int weekofYearT = calendarT.get(Calendar.WEEK_OF_YEAR);

        // Two days of one week land on the same first day, so their YEAR and WEEK_OF_YEAR agree
        // even where WEEK_OF_YEAR wraps to 1 at the end of December.
        if (yearD == yearT && weekofYearD == weekofYearT) return true;
        return false;
    }


}
