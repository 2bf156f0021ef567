/*
 * Starts the app at MainActivity with and without a session and drives the login screen, the home
 * dashboard, the tabs, the update check and exit. Each test gets its own backend from
 * startBackend, and stop cancels queued requests before stopping it. openMain logs in first and
 * then builds MainActivity; next follows the intent an activity started and builds the target from
 * it, so extras carry over the way they would on a device. Tests that need server-side changes
 * make them through ApiProvider with a Backend.Recorder and wait on its await, so the screens see
 * the change on their next request.
 */
package com.zenvimex.fbwbusiness.activity;

import static com.zenvimex.fbwbusiness.activity.OrdersTest.text;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liu.mframe.helps.PreferenceHelper;
import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.provider.ApiProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import merchantbackend.MerchantBackend;

/** The app from its launcher activity, MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private MerchantBackend backend;

    @Before
    public void startBackend() throws Exception {
        // No login here, so a test can begin without a session; tests that need one call openMain
        // or Backend.login themselves.
        backend = Backend.start();
    }

    @After
    public void stop() {
        // Queued requests are cancelled first, so screens still open after the test get no late
        // responses once the backend is gone.
        Backend.stop(backend);
    }

    /**
     * Backend.login stores the token and shop id; the shop name goes in a separate preference.
     * With an empty shop id the home-date wait is skipped, because those tests expect MainActivity
     * to send them to SelectShopActivity instead of loading home data.
     */
    private MainActivity openMain(String shopid, String shopname) {
        Backend.login(backend, Backend.OWNER, shopid);
        PreferenceHelper.putString("shopname", shopname);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!shopid.isEmpty()) {
            Backend.waitFor(PromotionTest.hasText((TextView) main.findViewById(R.id.text_frg_home_date), "20"));
        }
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row see two
     * different starts. The target is built from that same intent, so its extras and action reach
     * it.
     */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void startWithoutSessionOpensLogin() {
        // No login took place, so there is no token; MainActivity finishes during setup and starts
        // LoginActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
        controller.destroy();
        // After destroy, no registered receiver may still listen for the relogin action. This
        // holds even though the activity finished within its own setup.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("com.zenvimex.fbw.action.relogin"));
        }
    }

    /**
     * The login screen is reached the way a user without a session reaches it: through
     * MainActivity's redirect.
     */
    private LoginActivity openLogin() {
        return (LoginActivity) next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void smsCodeLoginWithCountdownAndRefusals() {
        LoginActivity login = openLogin();
        EditText phone = (EditText) login.findViewById(R.id.edit_act_login_qrcode_phoneNum);
        final TextView getCode = (TextView) login.findViewById(R.id.text_act_login_qrcode);
        // Five digits fail the 11-digit check locally, so the toast is there at once and no
        // request is waited for.
        phone.setText("12345");
        getCode.performClick();
        assertEquals("请填写11位正确的手机号码！", ShadowToast.getTextOfLatestToast());
        phone.setText(Backend.OWNER);
        getCode.performClick();
        // The countdown shows 60 once the code request succeeds. Moving the clock forward two
        // seconds runs two ticks, giving 58, and the button stays disabled while the countdown
        // runs.
        Backend.waitFor(PromotionTest.hasText(getCode, "60秒后重试"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("58秒后重试", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        EditText code = (EditText) login.findViewById(R.id.edit_act_login_qrcode_qrcode);
        // A wrong code is chosen so that it always differs from the real one: "000000", or
        // "111111" when the backend's last code is itself "000000".
        code.setText("000000".equals(backend.lastCode(Backend.OWNER)) ? "111111" : "000000");
        login.findViewById(R.id.text_act_login_login).performClick();
        Backend.waitFor(toastIs("验证码错误"));
        code.setText(backend.lastCode(Backend.OWNER));
        login.findViewById(R.id.text_act_login_login).performClick();
        // The progress dialog is already showing right after the click, before the login response
        // arrives; the wait that follows lasts until LoginActivity starts MainActivity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Backend.waitFor(OrdersTest.started(login, MainActivity.class));
        assertTrue(login.isFinishing());
        assertFalse(PreferenceHelper.getString("TOKEN", "").isEmpty());
    }

    @Test
    public void passwordLoginWithTheLengthRule() {
        LoginActivity login = openLogin();
        // The password tab has to be opened first; its fields live in a separate layout that
        // becomes visible.
        login.findViewById(R.id.rel_act_login_tab_password).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.lin_act_login_pwd).getVisibility());
        ((EditText) login.findViewById(R.id.edit_act_login_pwd_phonenum)).setText(Backend.OWNER);
        EditText password = (EditText) login.findViewById(R.id.edit_act_login_pwd_pwd);
        // Five characters fall below the six-character minimum, so the rule's toast shows at once.
        password.setText("abc12");
        login.findViewById(R.id.text_act_login_login).performClick();
        assertEquals("6-16个字符，不支持中文", ShadowToast.getTextOfLatestToast());
        password.setText(Backend.OWNER_PASSWORD);
        login.findViewById(R.id.text_act_login_login).performClick();
        Backend.waitFor(OrdersTest.started(login, MainActivity.class));
    }

    @Test
    public void updateCheckAtStartShowsTheDialogOnlyForANewerVersion() {
        // The first start, against the backend's default version, shows no dialog. offerVersion
        // makes a newer version available, so a second MainActivity shows the update dialog; with
        // these arguments the dialog has no negative button.
        openMain("101", "欢乐颂KTV");
        assertNull(ShadowDialog.getLatestDialog());
        backend.offerVersion(240, "2.4.0", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.liu.mframe.R.id.text_mydialog_message)).getText().toString().startsWith("有新版本2.4.0"));
        assertEquals(View.GONE, dialog.findViewById(com.liu.mframe.R.id.btn_mydialog_negative).getVisibility());
    }

    /**
     * SwipeRefreshLayout keeps its listener in the private field mListener and has no getter for
     * it. Reading the field by reflection and calling onRefresh runs the same code a pull gesture
     * would. getDeclaredField throws NoSuchFieldException if the field has another name.
     */
    static void pull(Activity screen, int layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(layout))).onRefresh();
    }

    @Test
    public void homeDashboardRefreshesAndItsTilesOpenTheirScreens() throws Exception {
        MainActivity main = openMain("101", "欢乐颂KTV");
        assertEquals("欢乐颂KTV", text(main, R.id.text_frg_home_shopname));
        assertEquals("1", text(main, R.id.text_frg_home_ordercnt));
        Backend.Recorder recorder = new Backend.Recorder();
        ApiProvider api = new ApiProvider(RuntimeEnvironment.getApplication(), recorder);
        // A checkout made through the API before the pull is what the test expects to raise shop
        // 101's order count from 1 to 2 once home reloads.
        api.checkCash("101", "30", "FBWPAY0002", "");
        recorder.await("checkCash");
        pull(main, R.id.swipeRefreshLayout_frg_home);
        Backend.waitFor(PromotionTest.hasText((TextView) main.findViewById(R.id.text_frg_home_ordercnt), "2"));

        int[] tiles = {R.id.text_frg_home_checkcash, R.id.lin_frg_home_ordermanage, R.id.lin_frg_home_financlmanage,
                R.id.lin_frg_home_authormanage, R.id.lin_frg_home_commentmanage, R.id.rel_frg_home_fbcalendar,
                R.id.lin_frg_home_expandmanage};
        Class<?>[] screens = {CheckCashActivity.class, OrderManageActivity.class, FinanceSettlementExpandActivity.class,
                AuthorizManageActivity.class, CommengManageActivity.class, FBCalendarActivity.class, ExpandManageActivity.class};
        // tiles[i] pairs with screens[i]. Each click starts exactly one activity and
        // getNextStartedActivity takes it off the list, so each assertion sees only its own tile's
        // intent.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pickingAShopReloadsHomeAndTheMyTab() {
        // With no shop chosen, home has no data. The finance and calendar tiles show the
        // empty-home toast instead of opening, and ShadowToast.reset makes sure each assertion
        // reads the toast from its own click.
        MainActivity main = openMain("", "");
        Backend.waitFor(OrdersTest.started(main, SelectShopActivity.class));
        for (int tile : new int[] {R.id.lin_frg_home_financlmanage, R.id.rel_frg_home_fbcalendar}) {
            ShadowToast.reset();
            main.findViewById(tile).performClick();
            assertEquals("首页数据为空,请刷新首页数据", ShadowToast.getTextOfLatestToast());
        }
        main.findViewById(R.id.lin_act_main_bottom_user).performClick();
        SelectShopActivity picker = (SelectShopActivity) next(main, SelectShopActivity.class);
        ListView shops = (ListView) picker.findViewById(R.id.listview_act_selectshop);
        OrdersTest.waitForRows(shops, 2);
        // Position 1 is the second of the two shops. After the picker finishes, both home's shop
        // name and the my tab's contact line must change to that shop's values.
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        Backend.waitFor(PromotionTest.hasText((TextView) main.findViewById(R.id.text_frg_home_shopname), "老街面馆"));
        Backend.waitFor(PromotionTest.hasText((TextView) main.findViewById(R.id.text_frg_user_callbussiness), "陈经理  13900000002"));
    }

    @Test
    public void nightSwitchOpensAndARefusalTurnsItBack() {
        MainActivity main = openMain("101", "欢乐颂KTV");
        SwitchCompat night = (SwitchCompat) main.findViewById(R.id.switch_frg_home);
        assertTrue(main.findViewById(R.id.rel_frg_home_nightset).isShown());
        // Turning night mode on and off succeeds while shop 101 has double days. After setFBDays
        // clears them with an empty list, turning it on is refused and the switch goes back to
        // off.
        night.setChecked(true);
        Backend.waitFor(toastIs("夜场开启成功!"));
        night.setChecked(false);
        Backend.waitFor(toastIs("夜场关闭成功!"));

        Backend.Recorder recorder = new Backend.Recorder();
        new ApiProvider(RuntimeEnvironment.getApplication(), recorder).setFBDays("101", "[]");
        recorder.await("setFBDays");
        night.setChecked(true);
        Backend.waitFor(toastIs("近7天内没有翻倍日，不能开启夜间营业"));
        assertFalse(night.isChecked());
    }

    @Test
    public void shopQrCodeDialog() {
        MainActivity main = openMain("101", "欢乐颂KTV");
        // The dialog fills in the shop name at once, but its QR image loads asynchronously, so the
        // image is waited for.
        main.findViewById(R.id.img_frg_home_qrcode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢乐颂KTV", ((TextView) dialog.findViewById(R.id.text_dialog_qrcode_shopname)).getText().toString());
        Backend.waitFor(PromotionTest.hasImage((ImageView) dialog.findViewById(R.id.img_dialog_qrcode_code)));
    }

    @Test
    public void tabsSwitchAndTheMessagesTabIsEmpty() {
        MainActivity main = openMain("101", "欢乐颂KTV");
        // The messages tab is page 1 of the ViewPager. Only its bottom label is selected, and two
        // seconds of looper time let the fragment show its empty state.
        main.findViewById(R.id.lin_act_main_bottom_message).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_act_main)).getCurrentItem());
        assertTrue(main.findViewById(R.id.text_act_main_bottom_message).isSelected());
        assertFalse(main.findViewById(R.id.text_act_main_bottom_home).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Index 1 in the fragment list is the messages page; this depends on the order in which
        // MainActivity adds its fragments.
        View messages = main.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("您暂时还没有消息", text(messages, R.id.text_dynamicbox_nodata));
        assertTrue(messages.findViewById(R.id.text_dynamicbox_nodata).isShown());
    }

    @Test
    public void myTabShowsTheMemberOpensPagesAndLogsOut() throws Exception {
        MainActivity main = openMain("101", "欢乐颂KTV");
        main.findViewById(R.id.lin_act_main_bottom_user).performClick();
        Backend.waitFor(PromotionTest.hasText((TextView) main.findViewById(R.id.text_frg_user_account), "张老板  13800000001"));
        assertEquals("修改登录密码", text(main, R.id.text_frg_user_password));
        assertEquals("李经理  13900000001", text(main, R.id.text_frg_user_callbussiness));
        main.findViewById(R.id.rel_frg_user_help).performClick();
        assertEquals(ApiProvider.H5HOST + "/shop/mycenter/help", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.rel_frg_user_shoppreview).performClick();
        String preview = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertEquals(ApiProvider.H5HOST + "/mobile/shop/get?cityid=&shopid=101", preview);
        assertTrue(new String(new URL(preview).openStream().readAllBytes(), "UTF-8").contains("欢乐颂KTV</h2><p>人民路88号"));
        assertEquals(404, ((HttpURLConnection) new URL(ApiProvider.H5HOST + "/mobile/shop/get?cityid=&shopid=999")
                .openConnection()).getResponseCode());

        // Confirming logout finishes MainActivity, opens LoginActivity and empties the token. The
        // default "x" tells an empty stored value apart from a missing one.
        main.findViewById(R.id.text_frg_user_logout).performClick();
        Backend.clickDialogButton(ShadowDialog.getLatestDialog(), true);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferenceHelper.getString("TOKEN", "x"));
    }

    @Test
    public void expiredSessionWhoseRefreshIsRefusedReturnsToLogin() {
        // Logging in and then logging out through the API ends the session on the backend while
        // the token stays in preferences. MainActivity's first requests are therefore refused, and
        // it finishes.
        Backend.login(backend, Backend.OWNER, "101");
        Backend.Recorder recorder = new Backend.Recorder();
        new ApiProvider(RuntimeEnvironment.getApplication(), recorder).logout();
        recorder.await("logout");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        Intent login = shadowOf(main).getNextStartedActivity();
        // LoginActivity is reached by an implicit intent with this action, so the check is that
        // the package manager resolves the action to LoginActivity.
        assertEquals("com.zenvimex.fbwbusiness.action.login", login.getAction());
        assertEquals(LoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(login, 0).activityInfo.name);
    }

    @Test
    public void backAsksToExitAndConfirmingClosesEveryScreen() {
        MainActivity main = openMain("101", "欢乐颂KTV");
        // Back needs both the down and the up event; the first back only shows the exit question
        // and leaves MainActivity open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退出？", ((TextView) dialog.findViewById(com.liu.mframe.R.id.text_mydialog_message)).getText().toString());
        // A second screen opened before confirming shows that confirming closes every open
        // activity, not just MainActivity.
        OrderManageActivity orders = Robolectric.setupActivity(OrderManageActivity.class);
        Backend.clickDialogButton(dialog, true);
        assertTrue(main.isFinishing());
        assertTrue(orders.isFinishing());
    }
}
