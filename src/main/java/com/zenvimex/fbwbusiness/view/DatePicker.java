/*
 * Shows three wheels for year, month and day, covering the ten years before the current one up to
 * today. Each wheel's selection listener passes all three current values to setSelectTime. That
 * method shortens the day to the month's length, caps the date at today, then rebuilds all three
 * adapters and reselects. setCurrentDate seeds the wheels from a yyyy-MM-dd string, and
 * getSelectDate turns the wheel positions back into that format. Year index 0 stands for
 * startYear, and both it and the year adapter's lower bound are the current year minus ten.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.view.wheelview.OnItemSelectedListener;
import com.zenvimex.fbwbusiness.view.wheelview.WheelView;
import com.zenvimex.fbwbusiness.view.wheelview.adapter.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatePicker extends LinearLayout {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private WheelView lvYear, lvMonth, lvDay;
    private Context mContext;
    private int startYear;
    private Date olddate = null;

    public DatePicker(Context context) {
        super(context);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        inflate(context, R.layout.dialog_wheel_date, this);
        lvYear = (WheelView) findViewById(R.id.loopview_year);
        lvMonth = (WheelView) findViewById(R.id.loopview_mouth);
        lvDay = (WheelView) findViewById(R.id.loopview_day);
        lvYear.setTextSize(24);
        lvMonth.setTextSize(24);
        lvDay.setTextSize(24);
        lvDay.setCyclic(false);
        lvMonth.setCyclic(false);
        lvYear.setCyclic(false);
        Date nowDate = new Date(System.currentTimeMillis());
        // Year wheel index i maps to startYear + i, which matches the adapter's lower bound of
        // maxYear - 10 in setSelectTime. getYear counts from 1900, hence the + 1900.
        startYear = nowDate.getYear() + 1900 - 10;
        // Any wheel change re-runs setSelectTime with all three values, because a new year or
        // month can change the valid day range. Wheel indexes are zero-based, hence the + 1 for
        // month and day.
        lvYear.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                setSelectTime(startYear + index, lvMonth.getCurrentItem() + 1, lvDay.getCurrentItem() + 1);
            }
        });
        lvMonth.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                Log.i("-----", "--index--" + index);
                setSelectTime(lvYear.getCurrentItem() + startYear, index + 1, lvDay.getCurrentItem() + 1);
            }
        });
        lvDay.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                setSelectTime(lvYear.getCurrentItem() + startYear, lvMonth.getCurrentItem() + 1, index + 1);
            }
        });
    }

    /**
     * Null or empty input selects today. On a parse failure the earlier olddate is kept, or today
     * is used if there was none.
     */
    public void setCurrentDate(String currentDate) {
        try {
            if (currentDate == null || currentDate.equals("")) {
                olddate = new Date();
            } else {

                olddate = dateFormat.parse(currentDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            if (olddate == null) {
                olddate = new Date();
            }
        }
        // getMonth is zero-based and getYear counts from 1900, so both are shifted to calendar
        // values before setSelectTime.
        setSelectTime(olddate.getYear() + 1900, olddate.getMonth() + 1, olddate.getDate());
    }

    public String getSelectDate() {
        int year = lvYear.getCurrentItem();
        int month = lvMonth.getCurrentItem();
        int day = lvDay.getCurrentItem();
        // The month index is passed unshifted because this Date constructor takes a zero-based
        // month. Day index 0 becomes day 1.
        @SuppressWarnings("deprecation")
        Date date = new Date(startYear - 1900 + year, month, day + 1);
        return dateFormat.format(date);
    }

    @SuppressWarnings("deprecation")
    private synchronized void setSelectTime(int year, int month, int day) {
        Date nowDate = new Date(System.currentTimeMillis());
        int cYear = nowDate.getYear();
        int cMonth = nowDate.getMonth() + 1;
        int cDay = nowDate.getDate();
        int maxYear = cYear + 1900;
        int maxMonth = 12;
        int maxDay = 0;
        List<String> list_big = new ArrayList<String>();
        list_big.add("1");
        list_big.add("3");
        list_big.add("5");
        list_big.add("7");
        list_big.add("8");
        list_big.add("10");
        list_big.add("12");
        List<String> list_little = new ArrayList<String>();
        list_little.add("4");
        list_little.add("6");
        list_little.add("9");
        list_little.add("11");

        // Example: month 2 with day 31 in a year not divisible by 4 gives maxDay 28 and moves the
        // day to 28. A year divisible by 100 but not by 400 is also treated as non-leap.
        if (list_big.contains(String.valueOf(month))) {
            maxDay = 31;
        } else if (list_little.contains(String.valueOf(month))) {
            maxDay = 30;
            if (day > 30) {
                day = maxDay;
            }
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) // 闰年
            {
                maxDay = 29;
                if (day > 29) {
                    day = maxDay;
                }
            } else { // 平年
                maxDay = 28;
                if (day > 28) {
                    day = maxDay;
                }
            }
        }
        // In the current year the month wheel ends at today's month, and choosing that month or a
        // later one moves to it and caps the days at today's day. Example: month 12 picked while
        // today is in month 5 becomes month 5, limited to today's day.
        if (year >= maxYear) {
            maxMonth = cMonth;
            if (month >= cMonth) {
                maxDay = cDay;
                month = cMonth;
                if (day >= cDay) {
                    maxDay = cDay;
                    day = cDay;
                }
            }
        }
        // The adapters are rebuilt on every call so their ranges follow the chosen year and month.
        // The positions set below are offsets from each adapter's first value.
        lvYear.setAdapter(new NumericWheelAdapter(maxYear - 10, maxYear));
        lvMonth.setAdapter(new NumericWheelAdapter(1, maxMonth));
        lvDay.setAdapter(new NumericWheelAdapter(1, maxDay));
        Log.i("-----", "--year--" + year + "---maxYear---" + maxYear);
        lvYear.setCurrentItem(year - maxYear + 10);
        lvMonth.setCurrentItem(month - 1);
        lvDay.setCurrentItem(day - 1);
    }

}
