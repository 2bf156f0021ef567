/*
 * Drives the promotion screens under Robolectric against the seeded backend that ShopOwnerTest
 * supplies, and checks what each screen draws and where its clicks lead. The small Callable
 * factories (hasText, hasRows, hasImage) are passed to Backend.waitFor, so a test blocks until an
 * asynchronous load has filled a view. row and sum read list rows through the adapter rather than
 * from laid-out children. openUsers and pickDate are static helpers for opening the user list and
 * for setting a date through the picker dialog.
 */
package com.zenvimex.fbwbusiness.activity;

import static com.zenvimex.fbwbusiness.activity.OrdersTest.text;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liu.mframe.helps.PreferenceHelper;
import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.ShopOwnerTest;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.ExpandSettleMentIndex;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;


/**
 * Shop 101 promoted five users: three who ordered (75, 45 and 20 days ago) and two who have not
 * (3 days ago and today). Its promoted orders are the seed's last-week orders of its users.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends ShopOwnerTest {
    /**
     * Runs before each test; the QR dialog test compares its shop-name label with this value.
     */
    @Before
    public void nameTheShop() {
        PreferenceHelper.putString("shopname", "欢乐颂KTV");
    }

    /**
     * Condition for Backend.waitFor that holds once the view's text begins with prefix. Matching
     * only a prefix lets a test ignore the rest of a summary line, such as the valid-user part.
     */
    static Callable<Boolean> hasText(final TextView view, final String prefix) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().startsWith(prefix);
            }
        };
    }

    /**
     * True once the list has an adapter with at least one data row. Footers are subtracted because
     * a ListView with footers wraps its adapter, and the wrapper's count includes them, so a list
     * showing only a load-more footer still counts as empty.
     */
    static Callable<Boolean> hasRows(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() > 0;
            }
        };
    }

    /**
     * True once the image view holds a drawable, that is, once the QR bitmap has been set.
     */
    static Callable<Boolean> hasImage(final ImageView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null;
            }
        };
    }

    /** The list's row as its adapter draws it. */
    static android.view.View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh view, so any data position can be
        // read whether or not it is on screen; position must not point at a footer.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Adds up the decimal text of one column over every data row, skipping footers; for example,
     * rows showing 100.00 and 62.50 give 162.50. BigDecimal keeps the scale of the strings, so the
     * result prints like "562.50". A non-numeric cell makes new BigDecimal throw.
     */
    static BigDecimal sum(ListView list, int column) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sum = sum.add(new BigDecimal(text(row(list, i), column)));
        }
        return sum;
    }

    @Test
    public void dashboardShowsTheShopsQrCodeAndItsFullScreenDialog() {
        // Clicking the QR image opens the full-screen dialog, and clicking the parent of its name
        // label closes it. Shop 101's dashboard must then show the order list, unlike shop 102 in
        // the next test.
        ExpandManageActivity screen = Robolectric.setupActivity(ExpandManageActivity.class);
        // Waiting for the instruction text first ensures the screen's data has loaded before the
        // code image is checked.
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_expandmanage_instruction), "顾客扫描"));
        Backend.waitFor(hasImage((ImageView) screen.findViewById(R.id.img_act_expandmanage_code)));
        screen.findViewById(R.id.img_act_expandmanage_code).performClick();
        // getLatestDialog returns the dialog opened by the click just above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢乐颂KTV", ((TextView) dialog.findViewById(R.id.text_dialog_qrcode_shopname)).getText().toString());
        Backend.waitFor(hasImage((ImageView) dialog.findViewById(R.id.img_dialog_qrcode_code)));
        ((android.view.View) dialog.findViewById(R.id.text_dialog_qrcode_shopname).getParent()).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.findViewById(R.id.rel_act_expandmanage_orderlist).isShown());
    }

    @Test
    public void aChildShopsDashboardHasNoOrderList() {
        // Changing the stored shop id before the activity starts makes the screen load as shop
        // 102.
        PreferenceHelper.putString("shopid", "102");
        ExpandManageActivity screen = Robolectric.setupActivity(ExpandManageActivity.class);
        Backend.waitFor(hasImage((ImageView) screen.findViewById(R.id.img_act_expandmanage_code)));
        assertFalse(screen.findViewById(R.id.rel_act_expandmanage_orderlist).isShown());
    }

    /**
     * Opens the user list with extra ischild 0 and waits until the header reads 共2个注册. The count
     * of 2 matches the users promoted 3 days ago and today.
     */
    static ExpandUserActivity openUsers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandUserActivity.class).putExtra("ischild", 0);
        ExpandUserActivity screen = Robolectric.buildActivity(ExpandUserActivity.class, intent).setup().get();
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_expanduser_topcnt), "共2个注册"));
        return screen;
    }

    /**
     * Clicks the date label, sets the dialog's picker to the day daysAgo before now, then
     * confirms. For daysAgo 30 the offset is 30 × 86400000 = 2592000000 ms; that is past the int
     * range, and the L suffix keeps the product a long.
     */
    static void pickDate(android.app.Activity screen, int dateView, int daysAgo) {
        screen.findViewById(dateView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        OrdersTest.findPicker(dialog).setCurrentDate(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        Backend.clickDialogButton(dialog, true);
    }

    @Test
    public void promotedUsersOverARangeWithPagingAndCounts() {
        // With a page size of 2, the three users in range arrive over two pages, which is what
        // lets the test exercise paging.
        backend.pageSize = 2;
        ExpandUserActivity screen = openUsers();
        // Moving the start to 30 days ago adds the user who ordered 20 days ago. That gives three
        // registered users (20 days ago, 3 days ago and today), and one of them is valid.
        pickDate(screen, R.id.text_act_expanduser_startday, 30);
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_expanduser_topcnt), "共3个注册,1个有效"));
        LoadMoreListView list = (LoadMoreListView) screen.findViewById(R.id.list_act_expanduser);
        waitForRows(list, 2);
        // Selecting row 1 and reporting an idle scroll state counts as reaching the end of the
        // list, which fetches page 2 with the third user.
        list.setSelection(1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(list, 3);
        // The only valid user is the third row, which came with the second page.
        assertEquals("有效", text(row(list, 2), R.id.text_item_four));

        // An end date 40 days back falls before the 30-day start, so the screen refuses it with a
        // toast.
        pickDate(screen, R.id.text_act_expanduser_endday, 40);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingASourceReloadsTheUsers() {
        ExpandUserActivity screen = openUsers();
        // The filter click only records an intent; SelectExpandWayActivity is built by hand from
        // that recorded intent.
        screen.findViewById(R.id.lin_titlebar_expanduser_filter).performClick();
        SelectExpandWayActivity select = Robolectric.buildActivity(SelectExpandWayActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView sources = (ListView) select.findViewById(R.id.listview_act_selectexpandway);
        assertEquals("扫码注册", text(row(sources, 1), R.id.text_item_act_selectshop_name));
        // Picking source 1 (扫码注册) must finish the picker, relabel the user screen's filter, and
        // reload the count to one registered user with none valid.
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        assertTrue(select.isFinishing());
        assertEquals("扫码注册", text(screen, R.id.text_titlebar_expanduser_filter));
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_expanduser_topcnt), "共1个注册,0个有效"));
    }

    @Test
    public void promotedOrdersOverARange() {
        // Without a chosen range, the order screen lists shop 101's five promoted orders. Their
        // third column sums to 562.50, and the phone numbers in the second column appear masked.
        ExpandOrderActivity screen = Robolectric.setupActivity(ExpandOrderActivity.class);
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_expandorder_topcnt), "共5笔"));
        ListView list = (ListView) screen.findViewById(R.id.list_act_expandorder);
        waitForRows(list, 5);
        assertEquals("562.50", sum(list, R.id.text_item_three).toString());
        assertEquals("137****0001", text(row(list, 0), R.id.text_item_two));
    }

    @Test
    public void financeMenuOffersGoodsAndPromotionSettlement() {
        // Each menu entry is checked only by the class its started intent names; the target
        // activities are not set up.
        FinanceSettlementExpandActivity menu = Robolectric.setupActivity(FinanceSettlementExpandActivity.class);
        menu.findViewById(R.id.rel_act_financesettlementexpand_order).performClick();
        assertEquals(FinanceSettlementActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rel_act_financesettlementexpand_expand).performClick();
        assertEquals(ExpandSettlementActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settlementSummaryRowOpensThatWithdrawalsRows() {
        // The header count and the withdrawn total are checked against the rows themselves, so the
        // test holds whatever the seed contains. The first row's amount and date are kept for
        // comparing with the detail screen.
        ExpandSettlementActivity screen = Robolectric.setupActivity(ExpandSettlementActivity.class);
        TextView total = (TextView) screen.findViewById(R.id.text_act_expandsettlement_totalcnt);
        ListView list = (ListView) screen.findViewById(R.id.list_act_expandsettlement);
        Backend.waitFor(hasRows(list));
        // The expected prefix comes from the data row count; for example, 4 rows mean waiting for
        // 共4条记录.
        Backend.waitFor(hasText(total, "共" + (list.getAdapter().getCount() - list.getFooterViewsCount()) + "条记录"));
        // The header must end with the column sum exactly as BigDecimal.toString prints it, for
        // example 已提现¥12.50.
        assertTrue(total.getText().toString().endsWith("已提现¥" + sum(list, R.id.text_item_financesettlement_amount)));
        String amount = text(row(list, 0), R.id.text_item_financesettlement_amount);
        String day = text(row(list, 0), R.id.text_item_financesettlement_date);

        // Opening the first row must give a title of its date plus 提现. The detail rows' fourth
        // column must then equal that row's amount, and BigDecimal.equals also compares scale, so
        // 12.5 and 12.50 would not match.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ExpandFinishActivity detail = Robolectric.buildActivity(ExpandFinishActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(day + "提现", text(detail.getTitleBar(), R.id.text_title));
        ListView rows = (ListView) detail.findViewById(R.id.list_act_waitexpand);
        Backend.waitFor(hasRows(rows));
        assertEquals(new BigDecimal(amount), sum(rows, R.id.text_item_four));
        assertEquals("共" + (rows.getAdapter().getCount() - rows.getFooterViewsCount()) + "条记录",
                text(detail, R.id.text_act_expandwait_topcnt));
    }

    @Test
    public void pendingEarningsAddUpToTheBalance() {
        // The balance is fetched straight through ApiProvider, with a Recorder as the handle, so
        // the expected value does not come from a screen.
        Backend.Recorder recorder = new Backend.Recorder();
        new ApiProvider(RuntimeEnvironment.getApplication(), recorder).getExpandSettlementIndex("101", 1);
        String balance = ((ExpandSettleMentIndex) recorder.await("getExpandSettlementIndex")).getBalance();

        ExpandWaitActivity screen = Robolectric.setupActivity(ExpandWaitActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.list_act_waitexpand);
        // The pending rows must add up to the balance exactly, scale included, since
        // BigDecimal.equals is used.
        Backend.waitFor(hasRows(list));
        assertNotNull(balance);
        assertEquals(new BigDecimal(balance), sum(list, R.id.text_item_four));
    }
}
