package com.zenvimex.fbwbusiness.activity;

import static com.zenvimex.fbwbusiness.activity.OrdersTest.text;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.toastIs;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.HomeDate;
import com.zenvimex.fbwbusiness.provider.ApiProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import merchantbackend.MerchantBackend;

/** Shop 101 (a KTV, two double days a week) has double days today and in two days; 102 has none. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAndSubAccountsTest {
    /**
     * This mobile is shop 101's single existing sub-account, as shown by the list test's row and
     * count.
     */
    private static final String SUB = "13800000002";
    private MerchantBackend backend;

    @After
    public void stop() {
        Backend.stop(backend);
    }

    private void login(String shopid) throws Exception {
        backend = Backend.start();
        Backend.login(backend, Backend.OWNER, shopid);
    }

    /**
     * weekdfd is how many double days one week may hold; the set screen's toast reports that limit
     * for 1. setable "1" shows the settings button and "0" hides it, and the start and last times
     * are left empty.
     */
    static Intent calendarIntent(Class<?> screen, int weekDays) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("weekdfd", weekDays)
                .putExtra("setable", "1").putExtra("starttime", "").putExtra("lasttime", "");
    }

    /**
     * Returns local midnight plus offset days, so results equal the dates the calendar selects.
     * Calendar.add rolls across month and year ends; day(-1) on the first of a month is the last
     * day of the month before.
     */
    static Date day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, offset);
        return calendar.getTime();
    }

    /** Taps the calendar's cell for the date. */
    static void tap(CalendarPickerView calendar, Date date) throws Exception {
        // Scrolling brings the date's month into the list, and 100 ms of looper time lets it lay
        // out before its cells are searched.
        calendar.scrollToDate(date);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CalendarCellView cell = findCell(calendar, date);
        assertTrue("no cell for " + date, cell != null);
        cell.performClick();
    }

    /**
     * Searches depth first for the cell whose tag descriptor reports this date and isCurrentMonth.
     * Neighbouring months' spill-over cells show the same date, and only the cell inside its own
     * month matches; null means no laid-out cell was found.
     */
    static CalendarCellView findCell(View view, Date date) throws Exception {
        if (view instanceof CalendarCellView) {
            Object descriptor = view.getTag();
            Method getDate = descriptor.getClass().getMethod("getDate");
            // getMethod finds public methods only, but invoking one through a class that is not
            // public fails with IllegalAccessException unless access checks are switched off.
            getDate.setAccessible(true);
            Method isCurrentMonth = descriptor.getClass().getMethod("isCurrentMonth");
            isCurrentMonth.setAccessible(true);
            return date.equals(getDate.invoke(descriptor)) && (Boolean) isCurrentMonth.invoke(descriptor)
                    ? (CalendarCellView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView cell = findCell(((ViewGroup) view).getChildAt(i), date);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void calendarShowsTheDoubleDaysFromToday() throws Exception {
        login("101");
        FBCalendarActivity screen = Robolectric.buildActivity(FBCalendarActivity.class,
                calendarIntent(FBCalendarActivity.class, 2)).setup().get();
        final CalendarPickerView calendar = (CalendarPickerView) screen.findViewById(R.id.calendar_view);
        // Selected dates appear only after the double days arrive from the backend, so an empty
        // selection means they are still loading.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !calendar.getSelectedDates().isEmpty();
            }
        });
        // As the class comment says, shop 101's double days are today and two days from now, in
        // that order.
        List<Date> expected = new ArrayList<Date>();
        expected.add(day(0));
        expected.add(day(2));
        assertEquals(expected, calendar.getSelectedDates());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_setting).getVisibility());
        // The same screen built with setable "0" must hide the settings button.
        Intent readOnly = calendarIntent(FBCalendarActivity.class, 2).putExtra("setable", "0");
        assertEquals(View.GONE, Robolectric.buildActivity(FBCalendarActivity.class, readOnly).setup().get()
                .findViewById(R.id.text_setting).getVisibility());
    }

    @Test
    public void setDoubleDaysWithTheWeeksLimitAndSave() throws Exception {
        // Shop 102 starts with no double days, and the set screen gets a limit of one per week and
        // an empty list of saved days.
        login("102");
        Intent intent = calendarIntent(FBCalendarSetActivity.class, 1).putExtra("days", (Serializable) new ArrayList<Date>());
        FBCalendarSetActivity screen = Robolectric.buildActivity(FBCalendarSetActivity.class, intent).setup().get();
        CalendarPickerView calendar = (CalendarPickerView) screen.findViewById(R.id.calendar_view);
        // Today can never be set, whatever the limit, so this tap is refused with its own toast.
        tap(calendar, day(0));
        assertEquals("不能设置今天为翻倍日!", ShadowToast.getTextOfLatestToast());
        // Gives the days to the next Monday (0 when today is Monday), plus 14, so the date is at
        // least two weeks out. On a Wednesday DAY_OF_WEEK is 4 and MONDAY is 2, so (2 - 4 + 7) % 7
        // + 14 = 19. The Tuesday after is in the same week whether weeks start on Sunday or
        // Monday, so its tap breaks the one-per-week limit.
        int toMonday = (Calendar.MONDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7 + 14;
        tap(calendar, day(toMonday));
        tap(calendar, day(toMonday + 1));
        assertEquals("一周只能设置1个翻倍日", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calendar.getSelectedDates().size());

        // Saving finishes the screen. Home data for shop 102 then reports doublecalendar "1" and
        // that Monday, formatted yyyy-MM-dd, as the next event.
        screen.findViewById(R.id.text_act_fbdayset_save).performClick();
        Backend.waitFor(toastIs("翻贝日设置成功!"));
        assertTrue(screen.isFinishing());
        Backend.Recorder recorder = new Backend.Recorder();
        new ApiProvider(RuntimeEnvironment.getApplication(), recorder).getHomeData("102");
        HomeDate home = (HomeDate) recorder.await("getHomeData");
        assertEquals("1", home.getDoublecalendar());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day(toMonday)), home.getNextevent());
    }

    @Test
    public void aSavedDayBeforeTodayLeavesTheLaterOnesSelected() throws Exception {
        login("101");
        // Yesterday is handed in as saved but the screen does not select it; subList(1, 3) is
        // today and day(2).
        List<Date> saved = new ArrayList<Date>();
        saved.add(day(-1));
        saved.add(day(0));
        saved.add(day(2));
        Intent intent = calendarIntent(FBCalendarSetActivity.class, 2).putExtra("days", (Serializable) saved);
        FBCalendarSetActivity screen = Robolectric.buildActivity(FBCalendarSetActivity.class, intent).setup().get();
        assertEquals(saved.subList(1, 3), ((CalendarPickerView) screen.findViewById(R.id.calendar_view)).getSelectedDates());
    }

    @Test
    public void subAccountListAndDetailWithItsPermissions() throws Exception {
        login("101");
        AuthorizManageActivity list = Robolectric.setupActivity(AuthorizManageActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview_act_authirizmanage);
        waitForRows(rows, 1);
        assertEquals("小王(" + SUB + ")", text(PromotionTest.row(rows, 0), R.id.text_item_act_authorizmanage_name));
        assertEquals("共1个子账号", text(list, R.id.text_act_authorizmanage_topcnt));

        // Clicking the row starts the detail screen. It is built from that intent, so the row's
        // extras reach it, and its list shows one label per permission.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        SubAccountDetailActivity detail = Robolectric.buildActivity(SubAccountDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(labels("买单收银", "订单管理"), labelsOf(detail));
    }

    /**
     * ArrayList equality compares elements in order with any List, so this can be compared
     * directly with labelsOf's result.
     */
    static List<String> labels(String... labels) {
        List<String> list = new ArrayList<String>();
        for (String label : labels) {
            list.add(label);
        }
        return list;
    }

    /**
     * Waits until the adapter has items, then reads them as strings. A sub-account with no
     * permissions would never pass the wait, and the test would time out after ten seconds.
     */
    static List<String> labelsOf(Activity detail) {
        final ListView list = (ListView) detail.findViewById(R.id.listview_act_subaccountdetail);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add((String) list.getAdapter().getItem(i));
        }
        return labels;
    }

    @Test
    public void addSubAccountWithTheSmsCode() throws Exception {
        login("101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubAccountModifyActivity.class).putExtra("type", 1);
        SubAccountModifyActivity screen = Robolectric.buildActivity(SubAccountModifyActivity.class, intent).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.edit_act_subaccountmodify_name);
        EditText mobile = (EditText) screen.findViewById(R.id.edit_act_subaccountmodify_phone);
        // Both refusals come before any request: five digits fail the phone check, and the
        // two-character name "ab" is shorter than four.
        mobile.setText("12345");
        screen.findViewById(R.id.text_act_subaccountmodify_qcode).performClick();
        assertEquals("请填写11位正确的手机号码！", ShadowToast.getTextOfLatestToast());
        name.setText("ab");
        screen.findViewById(R.id.text_act_subaccountmodify_submit).performClick();
        assertEquals("4-16个字符，支持中文、数字、字母、不能为纯数字", ShadowToast.getTextOfLatestToast());

        name.setText("小张同学");
        mobile.setText("13800000009");
        // The code button disables itself once its countdown starts. The code is then read from
        // the backend for this new mobile, and the finance switch grants one permission.
        final View getCode = screen.findViewById(R.id.text_act_subaccountmodify_qcode);
        getCode.performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !getCode.isEnabled();
            }
        });
        ((EditText) screen.findViewById(R.id.edit_act_subaccountmodify_qcode)).setText(backend.lastCode("13800000009"));
        ((SwitchCompat) screen.findViewById(R.id.switch_subaccountmodify_finance)).setChecked(true);
        screen.findViewById(R.id.text_act_subaccountmodify_submit).performClick();
        Backend.waitFor(toastIs("子账号添加成功"));
        assertTrue(screen.isFinishing());
        ListView rows = (ListView) Robolectric.setupActivity(AuthorizManageActivity.class)
                .findViewById(R.id.listview_act_authirizmanage);
        // A newly built list screen has to reach two rows: the existing sub-account plus the one
        // just added.
        waitForRows(rows, 2);
    }

    /**
     * Opens the detail for SUB, waits for its labels and taps the menu image. The caller then
     * finds the modify and delete items in ShadowDialog's latest dialog.
     */
    private ActivityController<SubAccountDetailActivity> openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubAccountDetailActivity.class).putExtra("mobile", SUB);
        ActivityController<SubAccountDetailActivity> detail = Robolectric.buildActivity(SubAccountDetailActivity.class, intent).setup();
        labelsOf(detail.get());
        detail.get().findViewById(R.id.image_menu).performClick();
        return detail;
    }

    @Test
    public void editPermissionsRelabelsTheDetailAndTheSubAccountsHome() throws Exception {
        login("101");
        SubAccountDetailActivity detail = openDetail().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_act_subaccountdetail_menu_modify).performClick();
        // The edit screen is started for a result and built from the same request intent. Its
        // result intent is then handed back by hand with receiveResult, so the detail reloads its
        // labels.
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        SubAccountModifyActivity modify = Robolectric.buildActivity(SubAccountModifyActivity.class, request).setup().get();
        ((SwitchCompat) modify.findViewById(R.id.switch_subaccountmodify_comment)).setChecked(true);
        modify.findViewById(R.id.text_act_subaccountmodify_submit).performClick();
        Backend.waitFor(toastIs("子账号修改成功"));
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals(labels("买单收银", "订单管理", "评价管理"), labelsOf(detail));

        // Logged in as the sub-account itself, getHomeData returns permission keys; the three here
        // stand in order for the three labels above.
        Backend.login(backend, SUB, "101");
        Backend.Recorder recorder = new Backend.Recorder();
        new ApiProvider(RuntimeEnvironment.getApplication(), recorder).getHomeData("101");
        assertEquals(labels("Account", "OrderManager", "CommentManager"), ((HomeDate) recorder.await("getHomeData")).getAuth());
    }

    @Test
    public void deleteSubAccountEmptiesTheList() throws Exception {
        login("101");
        SubAccountDetailActivity detail = openDetail().get();
        // Deleting finishes the detail. A new list screen then has no rows and hides its count
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_act_subaccountdetail_menu_delete).performClick();
        Backend.waitFor(toastIs("子账号删除成功"));
        assertTrue(detail.isFinishing());
        AuthorizManageActivity list = Robolectric.setupActivity(AuthorizManageActivity.class);
        waitForRows((ListView) list.findViewById(R.id.listview_act_authirizmanage), 0);
        assertFalse(list.findViewById(R.id.text_act_authorizmanage_topcnt).isShown());
    }
}
