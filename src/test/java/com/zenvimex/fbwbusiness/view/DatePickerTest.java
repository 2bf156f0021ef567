/*
 * Tests DatePicker's wheels by laying the picker out in a plain activity, 600 px wide, and
 * dragging wheels with synthetic touch events. One test checks that the day wheel's last day
 * follows the month and leap years. The other checks that the year range runs from ten years back
 * to today, with later dates held at today.
 */
package com.zenvimex.fbwbusiness.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvimex.fbwbusiness.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    private DatePicker picker;
    private int thisYear;

    @Before
    public void showPicker() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        picker = new DatePicker(activity);
        activity.setContentView(picker);
        // Robolectric does not lay views out by itself, so measure and layout give the wheels a
        // size before they are dragged.
        picker.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, 600, picker.getMeasuredHeight());
        thisYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /** A slow drag of the wheel by dy pixels (positive: upwards, to later items). */
    private void drag(int wheelId, float dy) {
        View wheel = picker.findViewById(wheelId);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 5000 and ends at 5000 − dy, so a positive dy moves it up.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_MOVE, 10, 5000 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20000, MotionEvent.ACTION_UP, 10, 5000 - dy, 0));
    }

    private String lastDayOf(int year, int month) {
        // Starting on the 10th keeps the date valid in any month. A 10000 px upward drag then runs
        // the day wheel to its last item; for example, an April gives day 30.
        picker.setCurrentDate(String.format("%d-%02d-10", year, month));
        drag(R.id.loopview_day, 10000);
        return picker.getSelectDate();
    }

    @Test
    public void dayWheelFollowsTheMonthAndYear() {
        // Searches back from last year for the nearest leap year by the Gregorian rule (divisible
        // by 4 and not by 100, or by 400). leap − 1 is then not divisible by 4, so it is never a
        // leap year.
        int leap = thisYear - 1;
        while (!(leap % 4 == 0 && leap % 100 != 0 || leap % 400 == 0)) {
            leap--;
        }
        assertEquals(leap + "-02-29", lastDayOf(leap, 2));
        assertEquals((leap - 1) + "-02-28", lastDayOf(leap - 1, 2));
        assertEquals((leap - 1) + "-04-30", lastDayOf(leap - 1, 4));
        assertEquals((leap - 1) + "-08-31", lastDayOf(leap - 1, 8));
    }

    @Test
    public void rangeRunsFromTenYearsBackToToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        String twoYearsAgo = (thisYear - 2) + "-03-15";
        picker.setCurrentDate(twoYearsAgo);
        assertEquals(twoYearsAgo, picker.getSelectDate());

        // Dragging the year wheel 10000 px down stops at its first year, ten years back, with
        // month and day kept.
        drag(R.id.loopview_year, -10000);
        assertEquals((thisYear - 10) + "-03-15", picker.getSelectDate());

        // Tomorrow lies past the range, so the picker must select today instead.
        picker.setCurrentDate(format.format(new Date(System.currentTimeMillis() + 86400000L)));
        assertEquals(today, picker.getSelectDate());
        // From last year's December 31, dragging to the newest year would land past today, and the
        // selection must be held at today.
        picker.setCurrentDate((thisYear - 1) + "-12-31");
        drag(R.id.loopview_year, 10000);
        assertEquals(today, picker.getSelectDate());
    }
}
