/*
 * Lets a signed-in user set a new login password, checked against a code sent to their mobile
 * number. The UserInfo passed in the intent supplies that number. The code button asks ApiProvider
 * for a code, and a successful request starts a one-second handler tick that counts down on the
 * button and re-enables it at the end. Submit checks the three fields and the password's length
 * and characters, then calls modifyPwd. Results come back by action name to the success, error and
 * finish callbacks, which drive the button, the progress dialog and closing the screen.
 */
package com.zenvimex.fbwbusiness.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.model.UserInfo;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ModifyPwdActivity extends BaseActivity {
    private TextView tvGetQrcode,tvSubmit;
    private EditText edQrcode,edPwd,edPwdSure;
    /**
     * Message code for one countdown tick. Pending ticks with this code are removed before a new
     * countdown is posted, so a repeated success does not start a second chain.
     */
    private static final int QCODE_TIME_MSG = 1;
    private UserInfo mUserinfo;
    /**
     * Set back to 60 on each successful code request, and lowered by one per tick until it reaches
     * 1.
     */
    private int QcodeTime=60;//验证码倒计时
    /**
     * Sent to getCode as a string. It is set to 2 when a countdown ends and is never set back to 1
     * here, so every later request asks for a voice code.
     */
    private int getQcodeType=1;//1-短信，2-语音
    private ApiProvider apiProvider;
    private ImageView imgback;
    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_modifypwd);
        setContent(R.layout.activity_modifypwd);
        edQrcode = (EditText) findViewById(R.id.edit_act_modifypwd_qrcode);
        edPwd = (EditText) findViewById(R.id.edit_act_modifypwd_pwd);
        edPwdSure = (EditText) findViewById(R.id.edit_act_modifypwd_pwdsure);
        tvGetQrcode = (TextView) findViewById(R.id.text_act_modifypwd_qrcode);
        tvSubmit = (TextView) findViewById(R.id.text_act_modifypwd_submit);
        imgback = (ImageView) findViewById(R.id.image_back);
    }

    @Override
    public void loadDataAndFillView() {

    }

    @Override
    public void initData() {
      apiProvider = new ApiProvider(this,this);
      // The starting intent must carry a UserInfo under "userinfo", because its mobile number is
      // where codes are sent.
      mUserinfo = (UserInfo) getIntent().getExtras().get("userinfo");
    }

    @Override
    protected void messageHand(Message msg) {
        super.messageHand(msg);
        switch (msg.what){
            case QCODE_TIME_MSG:
                // Starting from 60, the label runs 59, 58 … 1. The tick that finds 1 ends the
                // countdown about 60 seconds after the request, and the button then offers a voice
                // code and is clickable again.
                if(QcodeTime==1){
                    getQcodeType=2;
                    tvGetQrcode.setText("获取语音验证码");
                    tvGetQrcode.setEnabled(true);
                    mHandler.removeMessages(QCODE_TIME_MSG);
                }else{
                    QcodeTime--;
                    tvGetQrcode.setText(QcodeTime+"秒后重试");
                    mHandler.sendEmptyMessageDelayed(QCODE_TIME_MSG, 1000);
                }
                break;
        }
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvGetQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent before the dialog appears. The button is disabled only once
                // the request succeeds, and handleActionFinish dismisses the dialog.
                apiProvider.getCode(mUserinfo.getMobile(), "", getQcodeType + "");
                if(getQcodeType==1){
                    showProgressDialog("获取短信验证码");
                }else if(getQcodeType==2){
                    showProgressDialog("获取语音验证码");
                }

            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order, and only the first empty one is reported.
                if(edQrcode.getText().toString()==null||edQrcode.getText().toString().equals("")){
                    showToast("请填写验证码！");
                }else if(edPwd.getText().toString()==null||edPwd.getText().toString().equals("")){
                    showToast("请输入密码！");
                }else if(edPwdSure.getText().toString()==null||edPwdSure.getText().toString().equals("")){
                    showToast("请再次输入密码！");
                }else{
                    String pwd = edPwd.getText().toString();
                    String pwdSure = edPwdSure.getText().toString();
                    String code = edQrcode.getText().toString();
                    if(!pwd.equals(pwdSure)){
                        showToast("两次密码不一致！");
                    }else{
                        /*判断密码字符数*/
                        int charCount=0;//字符数，双字节字符计2
                        char[] chars=pwd.toCharArray();
                        // Codes 0x0001 to 0x007E and 0xFF60 to 0xFF9F count 1, and every other
                        // char counts 2. For example, "abc12中" gives 5 + 2 = 7.
                        for(int i=0;i<chars.length;i++){
                            if((0x0001<= chars[i] && chars[i]<= 0x007E) || (0xff60<=chars[i]&& chars[i]<=0xff9f)){
                                charCount=charCount+1;
                            }else{
                                charCount=charCount+2;
                            }
                        }
                        // The total must lie in 6 to 16, so at most 16 one-unit chars or 8
                        // two-unit chars are accepted.
                        if(charCount>16||charCount<6) {
                            showToast("6-16个字符，不支持中文");
                        }else{
                           /*判断是否包含中文*/
                            Pattern pattern = Pattern.compile("[^\u4E00-\u9fa5]+");
                            Matcher matcher = pattern.matcher(pwd);
                            // matches() needs every char of the password to fall outside U+4E00 to
                            // U+9FA5. One such char fails the check even when the count passed, as
                            // in the 7-unit example above.
                            boolean noChinese= matcher.matches();
                            if(!noChinese){
                                showToast("6-16个字符，不支持中文");
                            }else{
                                apiProvider.modifyPwd(code,pwd,pwdSure);
                                showProgressDialog("");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getCode")){
            // A successful request disables the button and starts the countdown from 60, with the
            // first tick one second later.
            tvGetQrcode.setText("60秒后重试");
            QcodeTime=60;
            tvGetQrcode.setEnabled(false);
            mHandler.removeMessages(QCODE_TIME_MSG);
            mHandler.sendEmptyMessageDelayed(QCODE_TIME_MSG,1000);
        }else if(actionName.equals("modifyPwd")){
            //通知我的账号修改密码
            EventBus.getDefault().post(new EventModify().setEventAction(EventModify.USERINFOMODIFY));
            // The EventModify posted just above tells other screens that user info changed; this
            // screen then confirms and closes.
            showToast("登录密码设置成功!");
            finish();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // A failed request re-enables the button with the label for the current code type, so
        // after a countdown a retry still offers voice.
        if(actionName.equals("getCode")){
            tvGetQrcode.setEnabled(true);
            if(getQcodeType==1){
                tvGetQrcode.setText("获取短信验证码");
            }else{
                tvGetQrcode.setText("获取语音验证码");
            }
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        // The progress dialog shown by either button is dismissed here, for both actions.
        if(actionName.equals("getCode")){
            dismissProgressDialog();
        }else if(actionName.equals("modifyPwd")){
            dismissProgressDialog();
        }
    }
}
