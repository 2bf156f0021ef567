/*
 * Takes a payment amount typed on an on-screen keypad, checks it against the shop's cap, scans the
 * customer's QR code and submits the charge. The grid's click handler builds the amount as a
 * string; the check button parses the displayed text and may ask for confirmation when the cap is
 * exceeded. requestCamera then obtains camera permission and starts QcodeScanActivity for a
 * result. onActivityResult sends checkCash with the scanned code. handleActionSuccess either asks
 * again when the buy limit is reached and resubmits with a flag, or broadcasts completion and
 * opens the order detail.
 */
package com.zenvimex.fbwbusiness.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.helper.EventModify;
import com.zenvimex.fbwbusiness.helper.PermissionTool;
import com.zenvimex.fbwbusiness.model.CheckCashModel;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.ExpandGridView;
import com.zenvimex.fbwbusiness.view.NumberAdapter;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 收款页面
 */

public class CheckCashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private TextView tvAmount;
    private TextView tvCheck;
    private ImageView imgback;
    private TextView tvNotice;
    private ExpandGridView numberGridView;
    private LayoutInflater layoutInflater;
    /**
     * Keypad grid positions: 0 to 8 are the digits 1 to 9, then dot, zero and delete sit at 9, 10
     * and 11.
     */
    private static final int NUMBER_BUTTON_DOT = 9;
    private static final int NUMBER_BUTTON_ZERO = 10;
    private static final int NUMBER_BUTTON_DELETE = 11;
    private ApiProvider apiProvider;
    private NumberAdapter mNumberAdapter;
    private double maxAmount;//封顶金额
    private boolean maxLimitable=true;//允许封顶
    private String tips;

    /**
     * Keypad input as typed; this field, not the displayed text, is what checkCash submits after a
     * scan.
     */
    private String amount="";
    private String shopid;
    private String mCode;//扫码的到的code

    @Override
    public void initViewFromXML() {
        //透明状态栏：
        setFrontStatuColor(R.color.colortransp);
        hideBackStatuBar();
        hideBackTitleBar();
        setTitelBar(R.layout.titlebar_checkcash);
        setContent(R.layout.activity_checkcash);
        imgback=(ImageView)findViewById(R.id.image_back);
        numberGridView=(ExpandGridView)findViewById(R.id.numbers_gridView);
        tvAmount=(TextView)findViewById(R.id.text_act_checkcash_amount);
        tvCheck=(TextView)findViewById(R.id.text_act_checkcash_check);
        tvNotice=(TextView)findViewById(R.id.text_act_checkcash_notice);
    }

    @Override
    public void initData() {
        // Bundle.getDouble gives 0 when the extra is absent, which disables the cap.
        maxAmount=this.getIntent().getExtras().getDouble("maxAmount");
        tips=this.getIntent().getExtras().getString("tips","");
        shopid=PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");
        apiProvider=new ApiProvider(this,this);
    }

    @Override
    public void loadDataAndFillView() {
        // maxLimitable caches whether a cap applies, for the check button's handler.
        if(maxAmount==0){
            maxLimitable=false;
        }else {
            maxLimitable=true;
        }

        tvNotice.setText("温馨提示:"+tips);

        mNumberAdapter = new NumberAdapter(this);
        numberGridView.setAdapter(mNumberAdapter);
        numberGridView.setVerticalSpacing(1);
        numberGridView.setHorizontalSpacing(1);
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        numberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == NUMBER_BUTTON_DOT) {   //处理小数点
                    // A second dot is ignored, so the amount holds at most one decimal point.
                    if(!amount.contains(".")) {
                        amount+=".";
                        tvAmount.setText(amount);
                    }
                } else {
                    if (position == NUMBER_BUTTON_DELETE) {
                        // Delete on empty input returns early without touching the display.
                        if (amount.length() == 0) {
                            return;
                        } else {
                            amount=amount.substring(0,amount.length()-1);
                        }
                    }else{
                        // Once a digit follows the dot, further digits are refused, so at most one
                        // decimal place can be entered: 12. splits to [12] and accepts 5, but 12.5
                        // splits to [12, 5] and stops.
                        if(amount.contains(".")){
                            String[] splitstrings = amount.split("\\.");
                            if (splitstrings.length>1){
                                return;
                            }
                        }
                        if(position==NUMBER_BUTTON_ZERO){
                            amount+="0";
                        }else {
                            // Positions 0 to 8 map to digits 1 to 9, e.g. position 4 appends 5.
                            amount += String.valueOf(position + 1);
                        }
                    }
                    tvAmount.setText(amount);
                }
            }
        });


        //开始收款 校验金额
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the field and is read from the display, which mirrors the
                // field after every key press that changes it.
                String amount=tvAmount.getText().toString();
                if(TextUtils.isEmpty(amount)){
                    showToast("请输入收款金额");
                }else {
                    double amountReal;
                    try {
                        // A lone dot fails parsing and gets the same prompt as empty input.
                        amountReal=Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        showToast("请输入收款金额");
                        return;
                    }
                    //金额超过封顶限额(封顶限额为0 不限额)
                    if(maxLimitable&&amountReal>maxAmount) {
                        // E.g. with a cap of 500 and an amount of 600, this dialog asks before
                        // scanning; cancelling leaves the amount in place for editing.
                        MyDialog.Builder builder = new MyDialog.Builder(CheckCashActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("本次收银金额已突破本店的" + maxAmount + "封顶金额，是否继续收银？");
                        builder.setPositiveButton("继续收银", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCamera();//开始收款
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        MyDialog dialog = builder.create();
                        // Outside taps cannot dismiss the dialog, so the merchant must choose one
                        // of the two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }else {
                        requestCamera();//开始收款
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan proceeds; a cancelled scan returns here with nothing submitted.
        if(requestCode==Global.Avtivity_requestCode_QcodeScan&&resultCode==RESULT_OK){
            mCode=data.getExtras().getString("code");
            // The empty last argument marks the first attempt; 1 and 2 are sent later from the
            // buy-limit dialog.
            apiProvider.checkCash(shopid,amount,mCode,"");//收款
            showProgressDialog("收银中");
        }
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if(actionName.equals("checkCash")){
            // Matched by action name, so it runs for the first submission and for the
            // dialog-driven resubmissions alike.
            dismissProgressDialog();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("checkCash")){
            CheckCashModel checkCashModel=(CheckCashModel) object;
            // A null model is ignored, leaving the screen as it is.
            if(checkCashModel!=null) {
                if (checkCashModel.getIsbuylimit().equals("1")) {//isbuylimit为"1"时 提示用户在本店的消费次数已用完
                    MyDialog.Builder builder = new MyDialog.Builder(CheckCashActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("当前用户在本店的消费次数已用完，是否继续收银？");
                    // Continue is sent as 1 and cancel as 2, both with the same amount and scanned
                    // code; the reply comes back through this same method.
                    builder.setPositiveButton("继续收银", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            apiProvider.checkCash(shopid,amount,mCode,"1");
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            apiProvider.checkCash(shopid,amount,mCode,"2");
                            dialog.dismiss();
                        }
                    });
                    MyDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {//收款成功 跳转到订单详情页面
                    // Posted before finishing so subscribers can reload after the charge.
                    EventBus.getDefault().post(new EventModify().setEventAction(EventModify.CHECKCASHCOMPLETE));//通知，刷新数据
                    showToast();
                    Intent intent=new Intent(CheckCashActivity.this,OrderDetailActivity.class);
                    intent.putExtra("orderNum",checkCashModel.getOrdernumber());
                    intent.putExtra("type",2);
                    startActivity(intent);
                    // Finishing removes the keypad from the back stack, so going back from the
                    // order detail skips it.
                    finish();

                }
            }

        }
    }

    //自定义toast
    void showToast() {
        // Overloads the base showToast(String) with a centred custom-layout toast that is shown
        // only for a completed charge.
        View view = getLayoutInflater().inflate(R.layout.layout_toast, null);
        TextView textView=(TextView)view.findViewById(R.id.toast_message);
        textView.setText("买单成功!");
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);//Toast的时长
        toast.setView(view);
        toast.show();
    }

    /**
     * 请求拍照权限
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions dispatches onPermissionsGranted or onPermissionsDenied,
        // and reruns the @AfterPermissionGranted method once every requested permission is
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        Log.i("---------","------onRequestPermissionsResult----");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("---------","------onPermissionsGranted----");

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i("---------","------onPermissionsDenied----");
        // Only a denied camera permission gets the settings hint.
        if (perms.contains(Manifest.permission.CAMERA)) {
            showToast("扫描二维码需要打开相机的权限,请前往设置-应用-翻贝网商家版-权限管理中设置相应权限");
        }
    }


    /**
     * Request code 1 ties this method to the permission request below, so EasyPermissions calls it
     * again after the user grants the camera.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCamera() {
        // Before Android 6, permissions are granted at install time, so the camera is probed
        // directly through PermissionTool instead.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(PermissionTool.isCameraCanUse()) {
                Intent intent = new Intent(this, QcodeScanActivity.class);
                startActivityForResult(intent, Global.Avtivity_requestCode_QcodeScan);
            }else {
                showToast("扫描二维码需要打开相机的权限,请前往设置-应用-翻贝网商家版-权限管理中设置相应权限");
            }
        }else {
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(this, perms)) {
                Intent intent = new Intent(this, QcodeScanActivity.class);
                startActivityForResult(intent, Global.Avtivity_requestCode_QcodeScan);
            } else {
                // The rationale string is shown if the user declined before; on grant, the
                // annotation reruns this method to open the scanner.
                EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机的权限",
                        REQUEST_CODE_QRCODE_PERMISSIONS, perms);
            }
        }

    }
}
