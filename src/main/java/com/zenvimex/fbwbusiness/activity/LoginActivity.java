/*
 * Runs the phone-number login screen, with two modes chosen by tabs: a one-time code sent by SMS
 * or voice, or a password. Opening the screen wipes the stored login flag, token, token time and
 * selected shop, so arriving here means being logged out. The click handlers check input and call
 * ApiProvider; replies come back through handleActionSuccess, handleActionError and
 * handleActionFinish, matched by the action names "getCode" and "login". A handler message loop
 * drives a resend countdown on the code button. On login success, the token and its save time are
 * stored and MainActivity replaces this screen.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    private LinearLayout linQrcode, linPwd;
    private View linePwd, lineQr;
    private RelativeLayout relTabQr, relTabPwd;
    private EditText edPwdPhNum, edQrPhNum, edQrcode, edPwd;
    private TextView tvGetQrcode, tvLogin, tvTabQr, tvTabPwd;

    private ApiProvider apiProvider;
    /**
     * Number last sent to ApiProvider; it is set only after the pattern check passes.
     */
    private String phoneNum;

    /**
     * Only selectQrcode and selectPwd change this; the login click handler branches on it and
     * ignores any other value.
     */
    private int type; //1 验证码登录  2  密码登录
    /**
     * Seconds left before the code button works again; reset to 60 on every successful code
     * request and counted down by messageHand.
     */
    private int QcodeTime = 60;
    /**
     * The message code that messageHand treats as one countdown tick.
     */
    private final static int QCODE_TIME_MSG = 1;

    /**
     * Starts at 1 and is switched to 2 when the first countdown ends; nothing here sets it back,
     * so later requests ask for voice codes.
     */
    private int getQcodeType = 1;//1  短信  2  语音

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_login);
        setContent(R.layout.activity_login);
        linQrcode = (LinearLayout) findViewById(R.id.lin_act_login_qrcode);
        linPwd = (LinearLayout) findViewById(R.id.lin_act_login_pwd);
        linePwd = findViewById(R.id.line_act_login_password);
        lineQr = findViewById(R.id.line_act_login_qrcode);
        relTabQr = (RelativeLayout) findViewById(R.id.rel_act_login_tab_qrcode);
        relTabPwd = (RelativeLayout) findViewById(R.id.rel_act_login_tab_password);
        edPwdPhNum = (EditText) findViewById(R.id.edit_act_login_pwd_phonenum);
        edQrPhNum = (EditText) findViewById(R.id.edit_act_login_qrcode_phoneNum);
        edQrcode = (EditText) findViewById(R.id.edit_act_login_qrcode_qrcode);
        edPwd = (EditText) findViewById(R.id.edit_act_login_pwd_pwd);
        tvGetQrcode = (TextView) findViewById(R.id.text_act_login_qrcode);
        tvLogin = (TextView) findViewById(R.id.text_act_login_login);
        tvTabQr = (TextView) findViewById(R.id.text_act_login_tab_qrcode);
        tvTabPwd = (TextView) findViewById(R.id.text_act_login_tab_password);
    }

    @Override
    public void initData() {
        // Token time is reset to 0, so MainActivity's age check sends the user back here until a
        // login succeeds and stores a fresh time.
        PreferenceHelper.putBoolean(Global.Perference_ISLOGIN, false);
        PreferenceHelper.putString(Global.Perference_TOKEN, "");
        PreferenceHelper.putLong(Global.Perference_TOKENTIME, 0);
        PreferenceHelper.putString(Global.Perference_SELECTSHOPNAME,"");
        PreferenceHelper.putString(Global.Perference_SELECTSHOPID,"");

        // The activity is passed in twice, and results for the requests made through it arrive in
        // the handleAction* overrides below.
        apiProvider = new ApiProvider(this, this);
    }

    @Override
    public void loadDataAndFillView() {
        // The code tab is the default mode, which also sets type to 1 before any click.
        selectQrcode();
    }

    @Override
    protected void messageHand(Message msg) {
        super.messageHand(msg);
        switch (msg.what) {
            case QCODE_TIME_MSG:
                // Each tick either ends the countdown or shows one second less and posts the next
                // tick. Trace: success shows 60; the ticks show 59 down to 1; the next tick sees 1
                // and stops, about 60 seconds in all.
                if (QcodeTime == 1) {
                    getQcodeType = 2;
                    tvGetQrcode.setText("获取语音验证码");
                    tvGetQrcode.setEnabled(true);
                    // Drops any tick still queued, so only one countdown runs.
                    mHandler.removeMessages(QCODE_TIME_MSG);
                } else {
                    QcodeTime--;
                    tvGetQrcode.setText(QcodeTime + "秒后重试");
                    mHandler.sendEmptyMessageDelayed(QCODE_TIME_MSG, 1000);
                }
                break;
        }

    }

    @Override
    public void initListener() {
        relTabQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectQrcode();
            }
        });
        relTabPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPwd();

            }
        });
        tvGetQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty number gets a toast; otherwise the number must match the pattern before
                // a code is requested.
                if (edQrPhNum.getText().toString() == null || edQrPhNum.getText().toString().equals("")) {
                    showToast("请填写您的手机号！");
                } else {
                    // The pattern needs the whole input to match: 11 characters starting with 1.
                    // For example, "13812345678" passes and "1381234567" (10 digits) fails.
                    Pattern p = Pattern.compile("[1][3,4,5,7,8][0-9]{9}");
                    Matcher matcher = p.matcher(edQrPhNum.getText().toString());
                    if (!matcher.matches()) {
                        showToast("请填写11位正确的手机号码！");
                        return;
                    }
                    phoneNum = edQrPhNum.getText().toString();
                    // The mode is sent as text ("1" or "2"); the button is not disabled until the
                    // getCode success handler runs.
                    apiProvider.getCode(phoneNum, "", getQcodeType + "");
                    if (getQcodeType == 1) {
                        showProgressDialog("获取短信验证码");
                    } else if (getQcodeType == 2) {
                        showProgressDialog("获取语音验证码");
                    }

                }
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches check the number the same way; the code branch then needs a
                // non-empty code, and the password branch checks length and characters.
                if (type == 1) {
                    if (edQrPhNum.getText().toString() == null || edQrPhNum.getText().toString().equals("")) {
                        showToast("请填写您的手机号！");
                    } else {
                        Pattern p = Pattern.compile("[1][3,4,5,7,8][0-9]{9}");
                        Matcher matcher = p.matcher(edQrPhNum.getText().toString());
                        if (!matcher.matches()) {
                            showToast("请填写11位正确的手机号码！");
                            return;
                        } else if (edQrcode.getText().toString() == null || edQrcode.getText().toString().equals("")) {
                            showToast("请填写验证码！");
                        } else {
                            phoneNum = edQrPhNum.getText().toString();
                            String code = edQrcode.getText().toString();
                            // The code goes in the second argument and the password argument is
                            // empty; the password branch does the reverse, with "password" as the
                            // mode.
                            apiProvider.login(phoneNum, code, "sms", "");
                            showProgressDialog("登录中");
                        }
                    }
                } else if (type == 2) {
                    if (edPwdPhNum.getText().toString() == null || edPwdPhNum.getText().toString().equals("")) {
                        showToast("请填写您的手机号！");
                    } else {
                        Pattern p = Pattern.compile("[1][3,4,5,7,8][0-9]{9}");
                        Matcher matcher = p.matcher(edPwdPhNum.getText().toString());
                        if (!matcher.matches()) {
                            showToast("请填写11位正确的手机号码！");
                            return;
                        } else if (edPwd.getText().toString() == null || edPwd.getText().toString().equals("")) {
                            showToast("密码不能为空！");
                        } else {
                            String pwd = edPwd.getText().toString();
                            // half-width characters count as 1, all others as 2
                            int count = 0;
                            // Weighted length of the password. For example, "abc123" counts 6, but
                            // "ab中" counts 1+1+2 = 4.
                            for (int i = 0; i < pwd.toCharArray().length; i++) {
                                char ch = pwd.toCharArray()[i];
                                if ((ch >= 0x0001 && ch <= 0x007e) || (0xff60 <= ch && ch <= 0xff9f)) {
                                    count++;
                                } else {
                                    count += 2;
                                }
                            }
                            // The weighted length must be from 6 to 16, so at most 8 characters
                            // outside the half-width ranges.
                            if (count > 16 || count < 6) {
                                showToast("6-16个字符，不支持中文");
                                return;
                            }
                            // The whole password must match, so a single character in
                            // U+4E00–U+9FA5 anywhere in it rejects it, even when the length check
                            // passed.
                            Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5]+");
                            Matcher pwdMatcher = pattern.matcher(pwd);
                            boolean noChinese = pwdMatcher.matches();
                            if (!noChinese) {
                                showToast("6-16个字符，不支持中文");
                            } else {
                                phoneNum = edPwdPhNum.getText().toString();
                                apiProvider.login(phoneNum, "", "password", pwd);
                                showProgressDialog("登录中");
                            }
                        }
                    }
                }
            }
        });
    }


    private void selectQrcode() {
        // Highlights the code tab and its underline and shows only the code form; selectPwd does
        // the mirror image with type 2.
        type = 1;
        tvTabQr.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvTabPwd.setTextColor(getResources().getColor(R.color.colorTextGray));
        lineQr.setVisibility(View.VISIBLE);
        linePwd.setVisibility(View.GONE);
        linQrcode.setVisibility(View.VISIBLE);
        linPwd.setVisibility(View.GONE);
    }

    private void selectPwd() {
        type = 2;
        tvTabQr.setTextColor(getResources().getColor(R.color.colorTextGray));
        tvTabPwd.setTextColor(getResources().getColor(R.color.colorPrimary));
        lineQr.setVisibility(View.GONE);
        linePwd.setVisibility(View.VISIBLE);
        linQrcode.setVisibility(View.GONE);
        linPwd.setVisibility(View.VISIBLE);
    }


    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("getCode")) {
            // Sets the label and counter before the first tick, then clears any queued tick so a
            // second success restarts the countdown rather than running two.
            tvGetQrcode.setText("60秒后重试");
            QcodeTime = 60;
            tvGetQrcode.setEnabled(false);
            mHandler.removeMessages(QCODE_TIME_MSG);
            mHandler.sendEmptyMessageDelayed(QCODE_TIME_MSG, 1000);
        } else if (actionName.equals("login")) {
            String token = (String) object;
            // The save time is what MainActivity compares with Global.TOKENREFRESHTIME to decide
            // whether the session is still fresh.
            PreferenceHelper.putLong(Global.Perference_TOKENTIME, System.currentTimeMillis());
            PreferenceHelper.putBoolean(Global.Perference_ISLOGIN, true);
            PreferenceHelper.putString(Global.Perference_TOKEN, token);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("getCode")) {
            // A failed request re-enables the button at once, labelled for the current SMS or
            // voice mode, without starting a countdown.
            tvGetQrcode.setEnabled(true);
            if (getQcodeType == 1) {
                tvGetQrcode.setText("获取短信验证码");
            } else {
                tvGetQrcode.setText("获取语音验证码");
            }
        }
    }


    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        // Closes the progress dialog that the click handlers open for both request types.
        if (actionName.equals("getCode")) {
            dismissProgressDialog();
        } else if (actionName.equals("login")) {
            dismissProgressDialog();
        }
    }


    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here so the client exists before onStart connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the view action reported for this page as completed; onStart and onStop each build a
     * fresh one with the same content.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Login Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects first, then starts the index action for this page; onStop ends it in reverse
        // order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the action before disconnecting, because end needs the client that start used.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
