/*
 * Tests the account screens (my account, password setting, more info, feedback, sharing) against a
 * MerchantBackend that each test starts itself, since this class does not extend ShopOwnerTest.
 * Each test first calls login, which starts the backend, logs the member in for a shop and fetches
 * the member's UserInfo through ApiProvider.getMyData. A Backend.Recorder waits for that result.
 * Screens that need the member's data get it as the "userinfo" extra built by with, and the @After
 * hook stops the backend.
 */
package com.zenvimex.fbwbusiness.activity;

import static com.zenvimex.fbwbusiness.activity.OrdersTest.text;
import static com.zenvimex.fbwbusiness.activity.OrdersTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.UserInfo;
import com.zenvimex.fbwbusiness.provider.ApiProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import merchantbackend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    /**
     * Assigned by login; it stays null in a test that fails before calling it.
     */
    private MerchantBackend backend;

    @After
    public void stop() {
        Backend.stop(backend);
    }

    /** Logs the member in and fetches its info, as the my tab does. */
    private UserInfo login(String mobile, String shopid) throws Exception {
        // The backend has to be running before Backend.login or any ApiProvider request.
        backend = Backend.start();
        Backend.login(backend, mobile, shopid);
        // The recorder receives ApiProvider callbacks; await with the call's name blocks until
        // that result arrives and returns it.
        Backend.Recorder recorder = new Backend.Recorder();
        new ApiProvider(RuntimeEnvironment.getApplication(), recorder).getMyData(shopid);
        return (UserInfo) recorder.await("getMyData");
    }

    /**
     * Builds an explicit intent for the given screen with the member's UserInfo under the
     * "userinfo" key these screens read.
     */
    private static Intent with(Class<?> screen, UserInfo userinfo) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userinfo", userinfo);
    }

    @Test
    public void myAccountShowsEachShopWithTheMembersRole() throws Exception {
        UserInfo info = login("13800000002", "101");
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class, with(MyAccountActivity.class, info)).setup().get();
        assertEquals("小王", text(screen, R.id.text_act_myaccount_name));
        assertEquals("13800000002", text(screen, R.id.text_act_myaccount_account));
        ListView shops = (ListView) screen.findViewById(R.id.listview_act_myaccount);
        // This member belongs to a single shop, and its row shows the sub-account role.
        assertEquals(1, shops.getAdapter().getCount());
        // The row is built straight from the adapter with no convertView, so the check does not
        // depend on the list having laid out its children.
        View row = shops.getAdapter().getView(0, null, shops);
        assertEquals("欢乐颂KTV", text(row, R.id.text_item_act_myaccount_name));
        assertEquals("子账号", text(row, R.id.text_item_act_myaccount_role));
    }

    @Test
    public void setPasswordWithTheSmsCodeThenLogInWithIt() throws Exception {
        UserInfo info = login("13800000005", "103");
        // The member starts at passwordstatus 0, the state the set-password flow begins from.
        assertEquals(0, info.getPasswordstatus());
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class, with(ModifyPwdActivity.class, info)).setup().get();
        final TextView getCode = (TextView) screen.findViewById(R.id.text_act_modifypwd_qrcode);
        // Requesting a code starts the countdown; its text ending with the retry suffix shows the
        // send has gone through, so the backend's lastCode can be read.
        getCode.performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getCode.getText().toString().endsWith("秒后重试");
            }
        });
        ((EditText) screen.findViewById(R.id.edit_act_modifypwd_qrcode)).setText(backend.lastCode("13800000005"));
        EditText password = (EditText) screen.findViewById(R.id.edit_act_modifypwd_pwd);
        EditText again = (EditText) screen.findViewById(R.id.edit_act_modifypwd_pwdsure);
        // Three submits in order: mismatched passwords, then a matching pair containing Chinese
        // characters, then a valid pair; the first two toasts are read at once because local
        // checks refuse them.
        password.setText("tea12345");
        again.setText("tea54321");
        screen.findViewById(R.id.text_act_modifypwd_submit).performClick();
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        password.setText("茶馆茶馆abc");
        again.setText("茶馆茶馆abc");
        screen.findViewById(R.id.text_act_modifypwd_submit).performClick();
        assertEquals("6-16个字符，不支持中文", ShadowToast.getTextOfLatestToast());
        password.setText("tea12345");
        again.setText("tea12345");
        screen.findViewById(R.id.text_act_modifypwd_submit).performClick();
        Backend.waitFor(toastIs("登录密码设置成功!"));
        // A successful set finishes the screen.
        assertTrue(screen.isFinishing());

        // Logging in with the new password proves the backend stored it; a non-empty login result
        // counts as success.
        Backend.Recorder recorder = new Backend.Recorder();
        new ApiProvider(RuntimeEnvironment.getApplication(), recorder).login("13800000005", "", "password", "tea12345");
        assertFalse(((String) recorder.await("login")).isEmpty());
    }

    @Test
    public void moreInfoShowsTheVersionChecksForUpdatesAndOpensTheAgreement() throws Exception {
        login(Backend.OWNER, "101");
        MoreInfoActivity screen = Robolectric.setupActivity(MoreInfoActivity.class);
        // The version label ends with the app's version name.
        assertTrue(text(screen, R.id.text_act_moreinfo_version).endsWith("v2.3.1"));
        screen.findViewById(R.id.rel_act_moreinfo_update).performClick();
        Backend.waitFor(toastIs("已经是最新版本"));

        // Once the backend offers a newer version, the same update check shows a dialog whose
        // message starts with the new version name.
        backend.offerVersion(240, "2.4.0", 0);
        screen.findViewById(R.id.rel_act_moreinfo_update).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(com.liu.mframe.R.id.text_mydialog_message);
        assertTrue(message.getText().toString().startsWith("有新版本2.4.0"));
        // Confirming the dialog starts an intent whose data is the backend's download URL.
        Backend.clickDialogButton(ShadowDialog.getLatestDialog(), true);
        assertEquals(backend.url() + "/shop/app/download", shadowOf(screen).getNextStartedActivity().getDataString());

        // The agreement entry passes its page URL under "url", and GeneralWebActivity loads
        // exactly that URL.
        screen.findViewById(R.id.rel_act_moreinfo_useragreement).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApiProvider.H5HOST + "/shop/mycenter/agreement", page.getStringExtra("url"));
        GeneralWebActivity web = Robolectric.buildActivity(GeneralWebActivity.class, page).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview_act_generalweb);
        assertEquals(ApiProvider.H5HOST + "/shop/mycenter/agreement", shadowOf(view).getLastLoadedUrl());
        // With two history entries, the first back press goes back inside the web view and keeps
        // the screen open; the second finishes it.
        shadowOf(view).pushEntryToHistory(ApiProvider.H5HOST + "/shop/mycenter/agreement");
        shadowOf(view).pushEntryToHistory(ApiProvider.H5HOST + "/shop/mycenter/help");
        web.onBackPressed();
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() throws Exception {
        login(Backend.OWNER, "101");
        FeedbackActivity screen = Robolectric.setupActivity(FeedbackActivity.class);
        // Empty feedback is refused locally, so the toast is read at once.
        screen.findViewById(R.id.text_act_feedback_submit).performClick();
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_act_feedback_content)).setText("希望增加退款功能");
        // The counter shows typed length over the 500 limit; the text typed here has 8 characters.
        assertEquals("8/500", text(screen, R.id.text_act_feedback_count));
        screen.findViewById(R.id.text_act_feedback_submit).performClick();
        Backend.waitFor(toastIs("谢谢您的反馈!"));
        assertEquals("希望增加退款功能", backend.feedbackContents().get(0));
    }

    @Test
    public void shareTheAppByQrCodeSmsAndWechat() throws Exception {
        login(Backend.OWNER, "101");
        ShareColleagueActivity screen = Robolectric.setupActivity(ShareColleagueActivity.class);
        // The QR code image arrives asynchronously, so the test waits until the ImageView has one.
        Backend.waitFor(PromotionTest.hasImage((ImageView) screen.findViewById(R.id.img_act_sharecolleague_qcode)));
        screen.findViewById(R.id.lin_act_sharecolleague_message).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // SMS sharing starts an smsto intent whose body carries the download link.
        assertEquals("smsto", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains(ApiProvider.H5HOST + "/shop/app/download"));
        screen.findViewById(R.id.lin_act_sharecolleague_wechat).performClick();
        Backend.waitFor(toastIs("分享成功"));
    }
}
