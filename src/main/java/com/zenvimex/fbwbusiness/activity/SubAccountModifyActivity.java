/*
 * Adds a sub-account (type 1) or edits an existing one (type 2) for the shop whose id is read from
 * preferences. The screen collects a nickname, an 11-digit phone number, a six-character
 * verification code (add only) and five permission switches. Requests go through ApiProvider, and
 * the results come back by action name to handleActionSuccess, handleActionError and
 * handleActionFinish. A successful "getCode" starts a one-second countdown driven by the base
 * class handler and messageHand. A successful edit returns the changed SubAccount to the caller as
 * an activity result.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.MApplication;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.SubAccount;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubAccountModifyActivity extends BaseActivity{

    private TextView tvSubmit;
    private EditText edName;//昵称
    private EditText edMoblie;//手机号
    private EditText edQcode;//快捷码

    private SwitchCompat scFinance;//账款交易记录
    private SwitchCompat scOrder;//地推工单
    private SwitchCompat scComment;//产品评论
    private SwitchCompat scCheckCash;//查看营业额
    private SwitchCompat scFbDay;//翻倍日历

    private LayoutInflater layoutInflater;

    /**
     * Read from preferences in initData, with "" as the default when nothing is stored; sent
     * unchanged with both the add and the edit request.
     */
    private String shopid;

    //跳转类型 1：添加 2：修改
    private int type;

    /**
     * Only set in type 2, from the "subaccount" extra; the submit handler changes it in place
     * before the edit request, and the edit success handler returns it.
     */
    private SubAccount mSubAccount;

    private TextView tvResend;

    private ImageView imgback;

    private TextView tvTitle;

    private LinearLayout linQcode;

    private ApiProvider apiProvider;

    /**
     * Chooses the third argument of getCode: "1" for the first request made by this activity, "2"
     * for every later one.
     */
    private boolean firstGetCode = true;

    //60秒发送验证码时间
    private int QcodeTime = 60;

    //验证码定时
    private static final int QCODE_TIME_MSG = 1;

    //权限Tips
    private TextView tvTips;

    @Override
    public void initViewFromXML() {

        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_subaccountmodify);
        setContent(R.layout.activity_subaccountmodify);

        imgback = (ImageView) findViewById(R.id.image_back);
        tvTitle = (TextView) findViewById(R.id.text_title);

        tvSubmit = (TextView) findViewById(R.id.text_act_subaccountmodify_submit);
        tvResend = (TextView) findViewById(R.id.text_act_subaccountmodify_qcode);

        edMoblie = (EditText) findViewById(R.id.edit_act_subaccountmodify_phone);
        edName = (EditText) findViewById(R.id.edit_act_subaccountmodify_name);
        edQcode = (EditText) findViewById(R.id.edit_act_subaccountmodify_qcode);

        scFinance = (SwitchCompat) findViewById(R.id.switch_subaccountmodify_finance);
        scOrder = (SwitchCompat) findViewById(R.id.switch_subaccountmodify_order);
        scFbDay = (SwitchCompat) findViewById(R.id.switch_subaccountmodify_fbday);
        scComment = (SwitchCompat) findViewById(R.id.switch_subaccountmodify_comment);
        scCheckCash = (SwitchCompat) findViewById(R.id.switch_subaccountmodify_checkcash);

        linQcode = (LinearLayout) findViewById(R.id.lin_act_subaccountmodify_qcode);

        tvTips = (TextView) findViewById(R.id.text_subaccountmodify_tips);
    }

    @Override
    public void initData() {
        // When the extra is missing, type stays 0, and loadDataAndFillView then takes neither the
        // add branch nor the edit branch.
        type = getIntent().getExtras().getInt("type",0);
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");
        layoutInflater = LayoutInflater.from(this);
        apiProvider = new ApiProvider(this,this);
        
    }

    @Override
    protected void messageHand(Message msg) {
        super.messageHand(msg);

        // Each message is one second of the countdown. For example, after success sets 60, ticks
        // show 59, 58 … 1. The tick that finds QcodeTime already at 1 restores the resend label
        // and does not schedule another message, so the chain stops.
        if(msg.what == QCODE_TIME_MSG){
            if(QcodeTime == 1){
                tvResend.setText("重新获取");
                tvResend.setEnabled(true);
            }else{
                QcodeTime--;
                tvResend.setText(QcodeTime+"秒后重试");
                mHandler.sendEmptyMessageDelayed(QCODE_TIME_MSG,1000);
            }
        }
    }

    @Override
    public void loadDataAndFillView() {
        int isaleman = ((MApplication) getApplicationContext()).getIsalesman();
        // Only the value 1 from the application object selects the longer tip text.
        if(isaleman == 1){
            tvTips.setText("授权管理仅提供给管理员使用\n门店下所有账号均可有地推管理,查看翻倍日历权限");
        }else{
            tvTips.setText("授权管理仅提供给管理员使用\n门店下所有账号均可有查看翻倍日历权限");
        }

        if(type == 1){
            edName.setEnabled(true);
            edMoblie.setEnabled(true);
            edQcode.setEnabled(true);
            tvTitle.setText("新增子账号");
            linQcode.setVisibility(View.VISIBLE);
            QcodeTime = 60;

        }else if(type == 2){
            // The edit branch assumes the caller put a SubAccount under "subaccount"; the switches
            // are then set from whether its auth list holds each permission name.
            mSubAccount = (SubAccount) getIntent().getExtras().getSerializable("subaccount");
            tvTitle.setText("修改子账号");
            linQcode.setVisibility(View.GONE);

            edName.setText(mSubAccount.getName());
            edMoblie.setText(mSubAccount.getMobile());

            // In edit mode the name and phone fields are read-only, so submit sends back the
            // values loaded from mSubAccount.
            edQcode.setEnabled(false);
            edName.setEnabled(false);
            edMoblie.setEnabled(false);

            scCheckCash.setChecked(mSubAccount.getAuth().contains("Account"));
            scFbDay.setChecked(mSubAccount.getAuth().contains("DoubleCalendar"));
            scOrder.setChecked(mSubAccount.getAuth().contains("OrderManager"));
            scFinance.setChecked(mSubAccount.getAuth().contains("CollectMoney"));
            scComment.setChecked(mSubAccount.getAuth().contains("CommentManager"));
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

        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNum = edMoblie.getText().toString();
                if(TextUtils.isEmpty(phoneNum)){
                    showToast("请填写手机号！");
                }else{
                    // Needs a 1, then one character from the bracket class, then nine digits.
                    // matches() needs the whole input to be this pattern.
                    Pattern p = Pattern.compile("[1][3,4,5,7,8][0-9]{9}");
                    Matcher m = p.matcher(phoneNum);
                    if(!m.matches()){
                        showToast("请填写11位正确的手机号码！");
                    }else{
                        // The resend button is not disabled here; it is disabled only when
                        // "getCode" succeeds and re-enabled by the countdown or by an error.
                        if(firstGetCode){
                            apiProvider.getCode(phoneNum, "1", "1");
                            firstGetCode = false;
                        }else{
                            apiProvider.getCode(phoneNum, "1", "2");
                        }
                        showProgressDialog("获取验证码");
                    }
                }
            }
        });

        //提交
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nick = edName.getText().toString();
                if(TextUtils.isEmpty(nick)){
                    showToast("昵称不能为空");
                }else{
                    int totalCount = 0;
                    // Measures display width: characters from 0x0001 to 0x007E and from 0xFF60 to
                    // 0xFF9F count 1, and all others count 2. For example, "ab张三" counts 1+1+2+2 =
                    // 6 and passes, "abc" counts 3 and fails, and nine CJK characters count 18 and
                    // fail.
                    char[] chars=nick.toCharArray();
                    for(int i = 0; i < chars.length; i++){
                        char c = chars[i];
                        if((c >= 0x0001 && c <= 0x007e)
                                || (0xff60<=c && c<=0xff9f)) {
                            totalCount = totalCount +1;
                        } else {
                            totalCount = totalCount +2;
                        }
                    }
                    if(totalCount > 16 || totalCount < 4){
                        showToast("4-16个字符，支持中文、数字、字母、不能为纯数字");
                    }else{
                        // After the width check, only CJK ideographs, Latin letters, digits, '.',
                        // '_' and '-' are allowed, and digits alone are not.
                        Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FFFA-Za-z0-9\\._-]{1,}$");
                        Matcher matcher = pattern.matcher(nick);
                        boolean isMatch = matcher.matches() && !nick.matches("[0-9]+");
                        if(!isMatch){
                            showToast("4-16个字符，支持中文、数字、字母、不能为纯数字");
                        }else{
                            String phoneNum = edMoblie.getText().toString();
                            if(TextUtils.isEmpty(phoneNum)){
                                showToast("请填写手机号！");
                            }else{
                                Pattern p = Pattern.compile("[1][3,4,5,7,8][0-9]{9}");
                                Matcher m = p.matcher(phoneNum);
                                if(!m.matches()){
                                    showToast("请填写11位正确的手机号码！");
                                }else{
                                    // Builds a JSON-style array of the checked permission names in
                                    // a fixed order. Every name except CollectMoney is followed by
                                    // a comma. When CollectMoney is unchecked, the trailing comma
                                    // is removed. For example, Account and OrderManager checked
                                    // gives ["Account","OrderManager"], and no switches checked
                                    // gives [].
                                    String auth = "";
                                    auth+="[";
                                    if(scCheckCash.isChecked()){
                                        auth+="\"Account\"";
                                        auth+=",";
                                    }
                                    if(scFbDay.isChecked()){
                                        auth+="\"DoubleCalendar\"";
                                        auth+=",";
                                    }
                                    if(scOrder.isChecked()){
                                        auth+="\"OrderManager\"";
                                        auth+=",";
                                    }
                                    if(scComment.isChecked()){
                                        auth+="\"CommentManager\"";
                                        auth+=",";
                                    }
                                    if(scFinance.isChecked()){
                                        auth+="\"CollectMoney\"";
                                    }else{
                                        if(auth.endsWith(",")){
                                            auth = auth.substring(0,auth.length()-1);
                                        }
                                    }
                                    auth+="]";

                                    // A missing or wrong-length code returns before
                                    // showProgressDialog, so no dialog is left open without a
                                    // request.
                                    if(type == 1 ){//add
                                        String code = edQcode.getText().toString();
                                        if(code == null || code.equals("")){
                                            showToast("请输入验证码");
                                            return;
                                        }else if(code.length() != 6){
                                            showToast("请输入6位验证码");
                                            return;
                                        }else{
                                            apiProvider.addSubAccount(shopid,phoneNum,nick,auth,code);
                                        }

                                    }else if(type == 2){//修改
                                        // Rebuilds the local auth list from the switches
                                        // (CollectMoney before CommentManager here, unlike the
                                        // string above), so the object returned on success matches
                                        // what was sent.
                                        mSubAccount.setMobile(phoneNum);
                                        mSubAccount.setName(nick);
                                        mSubAccount.getAuth().clear();
                                        if(scCheckCash.isChecked())
                                            mSubAccount.getAuth().add("Account");
                                        if(scFbDay.isChecked())
                                            mSubAccount.getAuth().add("DoubleCalendar");
                                        if(scOrder.isChecked())
                                            mSubAccount.getAuth().add("OrderManager");
                                        if(scFinance.isChecked())
                                            mSubAccount.getAuth().add("CollectMoney");
                                        if(scComment.isChecked())
                                            mSubAccount.getAuth().add("CommentManager");
                                        apiProvider.editSubAccount(shopid,phoneNum,nick,auth);
                                    }

                                    // Dismissed in handleActionFinish once the add or edit action
                                    // ends.
                                    showProgressDialog("");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the soft keyboard attached to the window that holds the given view.
     */
    private void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Re-enables the resend button after a failed code request so the user can try again.
        if(actionName.equals("getCode")){
            tvResend.setEnabled(true);
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        // All three actions share the same progress dialog, which is dismissed whether the call
        // succeeded or failed.
        if(actionName.equals("addSubAccount")){
            dismissProgressDialog();
        }else if(actionName.equals("editSubAccount")){
            dismissProgressDialog();
        }else if(actionName.equals("getCode")){
            dismissProgressDialog();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("addSubAccount")){
            showToast("子账号添加成功");
            finish();
        }else if(actionName.equals("editSubAccount")){
            showToast("子账号修改成功");
            Intent intent = new Intent();
            // The result extra key is "subAccount", which differs in case from the "subaccount"
            // key read at start.
            intent.putExtra("subAccount",mSubAccount);
            setResult(RESULT_OK,intent);
            finish();
        }else if(actionName.equals("getCode")){
            tvResend.setText(60+"秒后重试");
            // Resets the counter and removes any pending tick before scheduling the first one, so
            // repeated successes do not run two countdowns at once.
            QcodeTime = 60;
            tvResend.setEnabled(false);
            mHandler.removeMessages(QCODE_TIME_MSG);
            mHandler.sendEmptyMessageDelayed(QCODE_TIME_MSG,1000);
        }
    }

}
