/*
 * Tests on-site payment at the cashier screen and the order list, and holds the helpers the other
 * activity tests import. A payment runs in a fixed order. showPayCode writes a QR code picture and
 * points the QRCodeView picture property at it. typeAndCheck enters an amount on the keypad and
 * taps check. payOnSite answers the camera permission request if one was made. scan runs
 * QcodeScanActivity and returns its result to the cashier. The @After hook clears the picture
 * property so a later test cannot scan a code left from this one.
 */
package com.zenvimex.fbwbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.ShopOwnerTest;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.view.DatePicker;
import com.zenvimex.fbwbusiness.view.LoadMoreListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ShopOwnerTest {
    @After
    public void forgetThePayCode() {
        System.clearProperty(QRCodeView.PICTURE_PROPERTY);
    }

    /** The customer shows the pay code: the scanner's camera sees its picture. */
    static void showPayCode(String code) throws Exception {
        // Encodes the code as a 200x200 QR matrix; set modules become black pixels and clear ones
        // white, giving a picture the scanner can decode.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // The picture goes to a temp PNG whose path is stored in the system property the scanner
        // reads as its camera picture.
        File picture = File.createTempFile("paycode", ".png");
        ImageIO.write(image, "png", picture);
        System.setProperty(QRCodeView.PICTURE_PROPERTY, picture.getPath());
    }

    /**
     * The extras give the cashier a maximum amount of 5000.0 and its tip text.
     */
    static CheckCashActivity openCheckCash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckCashActivity.class);
        intent.putExtra("maxAmount", 5000.0);
        intent.putExtra("tips", "请核对付款码");
        return Robolectric.buildActivity(CheckCashActivity.class, intent).setup().get();
    }

    /** Types the keys on the pad (positions: 0-8 are 1-9, 9 ".", 10 "0", 11 delete) and taps the check button. */
    static void typeAndCheck(CheckCashActivity screen, int... keys) {
        GridView pad = (GridView) screen.findViewById(R.id.numbers_gridView);
        for (int key : keys) {
            // Each key clicks the pad's child at that position; for example keys 4, 10 type "5"
            // then "0", an amount of 50.
            pad.performItemClick(pad.getChildAt(key), key, key);
        }
        screen.findViewById(R.id.text_act_checkcash_check).performClick();
    }

    /** Scans the pay code shown and hands the result back to the cashier screen. */
    static void scan(CheckCashActivity screen) {
        // The cashier must have started QcodeScanActivity for a result; the scanner is built from
        // that same intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(QcodeScanActivity.class.getName(), request.intent.getComponent().getClassName());
        QcodeScanActivity scanner = Robolectric.buildActivity(QcodeScanActivity.class, request.intent).setup().get();
        // One second of looper time lets the scanner decode the picture and set its result before
        // the result code is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Delivers the scanner's result intent to the cashier as if the scan screen had returned.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    static void payOnSite(CheckCashActivity screen, String code, int... keys) throws Exception {
        showPayCode(code);
        typeAndCheck(screen, keys);
        // A permission request is answered by granting the camera and calling
        // onRequestPermissionsResult with request code 1; when the camera was granted beforehand
        // no request is made and scanning follows directly.
        if (shadowOf(screen).getLastRequestedPermission() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        scan(screen);
    }

    /**
     * Condition for Backend.waitFor that is true once the next started intent names the target
     * class. Peeking leaves the intent queued, so the test can still take it with
     * getNextStartedActivity. An intent with no component fails the wait at once, naming the
     * intent.
     */
    static Callable<Boolean> started(final Activity screen, final Class<?> target) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    throw new AssertionError("started " + next);
                }
                return next != null && next.getComponent().getClassName().equals(target.getName());
            }
        };
    }

    @Test
    public void paymentOnSiteOpensTheNewOrder() throws Exception {
        CheckCashActivity screen = openCheckCash();
        payOnSite(screen, "FBWPAY0002", 7, 7, 9, 4, 3);
        Backend.waitFor(started(screen, OrderDetailActivity.class));
        // The success toast uses a custom view, so its text is read from the toast_message view
        // rather than with getTextOfLatestToast.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("买单成功!", toast.getText().toString());
        assertTrue(screen.isFinishing());

        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final TextView amount = (TextView) detail.findViewById(R.id.text_act_orderdetail_amount);
        // The detail loads its order asynchronously, so the amount is polled until it is
        // non-empty.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return amount.getText().length() > 0;
            }
        });
        assertEquals("88.50", amount.getText().toString());
        assertEquals("小周(13700000004)", ((TextView) detail.findViewById(R.id.text_act_orderdetail_nickname)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_complete).getVisibility());
    }

    @Test
    public void paymentRefusalsAndTheBuyLimit() throws Exception {
        CheckCashActivity screen = openCheckCash();
        // Checking with no keys typed is refused before any scan.
        typeAndCheck(screen);
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());

        // Granting the camera first means payOnSite skips the permission step in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        payOnSite(screen, "FBWPAY0009", 4);
        Backend.waitFor(toastIs("付款码已使用"));

        // A new cashier screen takes the second payment, of 50.
        screen = openCheckCash();
        payOnSite(screen, "FBWPAY0001", 4, 10);
        // Waits for a dialog whose message view exists and starts with the buy-limit text;
        // confirming it still places the order, so the detail screen opens.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(com.liu.mframe.R.id.text_mydialog_message) != null
                        && ((TextView) ShadowDialog.getLatestDialog().findViewById(com.liu.mframe.R.id.text_mydialog_message))
                        .getText().toString().startsWith("当前用户在本店的消费次数已用完");
            }
        });
        Backend.clickDialogButton(ShadowDialog.getLatestDialog(), true);
        Backend.waitFor(started(screen, OrderDetailActivity.class));
    }

    /**
     * Condition true once the latest toast's text equals the given text; with no toast shown the
     * comparison is false.
     */
    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void orderListPagesThroughTheRangeAndOpensADetail() throws Exception {
        // Paying 21 first adds an order, so the range shows 5 orders totalling 551.50.
        CheckCashActivity cashier = openCheckCash();
        payOnSite(cashier, "FBWPAY0003", 1, 0);
        Backend.waitFor(started(cashier, OrderDetailActivity.class));
        // The page size changes after the payment, so the list loads 2, 4, then 5 rows.
        backend.pageSize = 2;

        final OrderManageActivity screen = Robolectric.setupActivity(OrderManageActivity.class);
        final LoadMoreListView list = (LoadMoreListView) screen.findViewById(R.id.list_act_ordermanage);
        waitForRows(list, 2);
        assertEquals("5", text(screen, R.id.text_act_ordermanage_ordercnt));
        assertEquals("551.50", text(screen, R.id.text_act_ordermanage_amountcnt));
        assertEquals("老赵", text(PromotionTest.row(list, 0), R.id.text_item_act_ordermanage_name));
        for (int rows = 4; rows <= 5; rows++) {
            list.setSelection(rows - 2);
            shadowOf(Looper.getMainLooper()).idle();
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitForRows(list, rows);
        }

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A row opens the detail with type 1.
        assertEquals(1, detail.getIntExtra("type", 0));

        // Choosing an end day ten days back puts it before the start day; confirming is refused
        // with a toast and the dialog stays open.
        screen.findViewById(R.id.text_act_ordermanage_endday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 86400000 ms is one day, so this formats the date ten days before now.
        String tenDaysAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 10 * 86400000L));
        findPicker(dialog).setCurrentDate(tenDaysAgo);
        Backend.clickDialogButton(dialog, true);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    /**
     * The DatePicker is the first child of the dialog's content frame.
     */
    static DatePicker findPicker(Dialog dialog) {
        View content = dialog.findViewById(com.liu.mframe.R.id.framelayout_mydialog_content);
        return (DatePicker) ((android.view.ViewGroup) content).getChildAt(0);
    }

    static String text(Object from, int id) {
        // Accepts an Activity or a View; any other type fails with a ClassCastException, and so
        // does an id whose view is not a TextView.
        View view = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static void waitForRows(final ListView list, final int rows) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires an exact count of non-footer rows, so a list that loads past the
                // expected number never satisfies the wait.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }
}
