/*
 * Checks the goods settlement screens for shop 101 against the seed the class comment describes.
 * It covers the payout summary and its date-range guard, and the path from a payout day to its
 * orders and from an order to its detail. It also covers the bank card and explanatory text for
 * each settlement type, and the waiting and finished order lists. Each test waits with this file's
 * hasText before reading, then reads rows through PromotionTest.row and OrdersTest.text. Started
 * activities are built by hand from the intent Robolectric recorded.
 */
package com.zenvimex.fbwbusiness.activity;

import static com.zenvimex.fbwbusiness.activity.OrdersTest.text;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.ShopOwnerTest;
import com.zenvimex.fbwbusiness.R;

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
 * The seed's shop 101 has three orders paid out (5, 10 and 12 days ago: 205.50 settled) and
 * three waiting (the last two days: 232.25).
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest extends ShopOwnerTest {

    /**
     * A label counts as loaded only when it has text that does not begin with 笔. An empty label,
     * or one starting with 笔 with no count yet in front of it, keeps the wait going; a filled
     * label reads like 3笔订单….
     */
    static Callable<Boolean> hasText(final TextView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().length() > 0 && !view.getText().toString().startsWith("笔");
            }
        };
    }

    @Test
    public void summaryOverARangeWithOneRowPerPayoutDay() {
        FinanceSettlementActivity screen = Robolectric.setupActivity(FinanceSettlementActivity.class);
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_financesettlement_cnt)));
        ListView list = (ListView) screen.findViewById(R.id.list_act_financesettlement);
        BigDecimal sum = BigDecimal.ZERO;
        // Footers are left out of the row count. The amounts of all payout-day rows must add up to
        // the three paid orders' 205.50.
        int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            sum = sum.add(new BigDecimal(text(PromotionTest.row(list, i), R.id.text_item_financesettlement_amount)));
        }
        assertEquals("205.50", sum.toString());
        // The header repeats the data row count and the total, and this screen prints the
        // full-width ￥ sign.
        assertEquals("共" + rows + "条记录,提现总计￥205.50", text(screen, R.id.text_act_financesettlement_cnt));
        // The waiting amount is the three orders of the last two days, 232.25.
        assertEquals("￥232.25", text(screen, R.id.text_act_financesettlement_waitamount));

        // An end date 40 days back comes before the start, so confirming shows the toast and the
        // dialog stays open.
        screen.findViewById(R.id.text_act_financesettlement_endtime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        OrdersTest.findPicker(dialog).setCurrentDate(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 40 * 86400000L)));
        Backend.clickDialogButton(dialog, true);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void payoutDayRowOpensItsOrdersAndAnOrderOpensItsDetail() {
        FinanceSettlementActivity summary = Robolectric.setupActivity(FinanceSettlementActivity.class);
        ListView days = (ListView) summary.findViewById(R.id.list_act_financesettlement);
        Backend.waitFor(hasText((TextView) summary.findViewById(R.id.text_act_financesettlement_cnt)));
        // The first payout day's amount is kept before the click, for comparison with the order
        // list it opens.
        String dayAmount = text(PromotionTest.row(days, 0), R.id.text_item_financesettlement_amount);
        days.performItemClick(days.getChildAt(0), 0, 0);
        Intent intent = shadowOf(summary).getNextStartedActivity();

        SettlementDetailActivity screen = Robolectric.buildActivity(SettlementDetailActivity.class, intent).setup().get();
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_settlementdetail_ordercnt)));
        ListView orders = (ListView) screen.findViewById(R.id.list_act_settlementdetail);
        int count = orders.getAdapter().getCount() - orders.getFooterViewsCount();
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < count; i++) {
            sum = sum.add(new BigDecimal(text(PromotionTest.row(orders, i), R.id.text_item_waitsettlement_settlementamount)));
        }
        // setScale(2) pads the sum to two decimals so it can match the row text; for example,
        // 100.5 becomes 100.50. It throws ArithmeticException if any amount carries more than two
        // decimals, because no rounding mode is given.
        assertEquals(dayAmount, sum.setScale(2).toString());
        assertEquals(count + "笔订单结算完成", text(screen, R.id.text_act_settlementdetail_ordercnt));
        // Clicking an order must start OrderDetailActivity; only the intent's target is checked.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void bankCardWithTheTextOfEachSettlementType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementTypeActivity.class);
        // putExtra changes intent itself, so this screen gets type 1. The promotion screen below
        // copies the intent, and the copy's type 2 replaces the 1.
        SettlementTypeActivity goods = Robolectric.buildActivity(SettlementTypeActivity.class, intent.putExtra("type", 1)).setup().get();
        Backend.waitFor(hasText((TextView) goods.findViewById(R.id.text_act_settlementtype_name)));
        assertEquals("张三", text(goods, R.id.text_act_settlementtype_name));
        assertEquals("招商银行 **** **** 6218", text(goods, R.id.text_act_settlementtype_card));
        // Type 1 must show the name, the masked card and the rule text that opens with the
        // cash-split formula.
        assertTrue(text(goods, R.id.text_act_settlementtype_info).startsWith("财务结款金额=收银金额/2"));

        SettlementTypeActivity promotion = Robolectric.buildActivity(SettlementTypeActivity.class,
                new Intent(intent).putExtra("type", 2)).setup().get();
        assertTrue(text(promotion, R.id.text_act_settlementtype_info).contains("当前门店为普通地推"));
    }

    @Test
    public void ordersWaitingForPayout() {
        WaitSettlementActivity screen = Robolectric.setupActivity(WaitSettlementActivity.class);
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_waitsettlement_ordercnt)));
        // Three orders wait for payout, matching the seed's last two days; waitForRows then
        // expects three rows in the list.
        assertEquals("3笔订单等待平台打款", text(screen, R.id.text_act_waitsettlement_ordercnt));
        waitForRows((ListView) screen.findViewById(R.id.list_act_waitsettlement), 3);
    }

    @Test
    public void finishedPayoutsStartedByAnExplicitIntent() {
        // Even when started with a plain explicit intent carrying no extras, the screen loads the
        // three finished orders, and its first day row leads to SettlementDetailActivity.
        FinishSettlementActivity screen = Robolectric.buildActivity(FinishSettlementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FinishSettlementActivity.class)).setup().get();
        Backend.waitFor(hasText((TextView) screen.findViewById(R.id.text_act_finishsettlement_ordercnt)));
        assertEquals("3笔订单结算完成", text(screen, R.id.text_act_finishsettlement_ordercnt));
        ListView days = (ListView) screen.findViewById(R.id.list_act_finishsettlement);
        days.performItemClick(days.getChildAt(0), 0, 0);
        assertEquals(SettlementDetailActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
