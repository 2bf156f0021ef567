/*
 * Fetches the selected shop's promotion summary through ApiProvider.getExpandIndex, then shows its
 * instruction text and a QR code built from the returned URL. createCode encodes the bitmap on a
 * worker thread into codeBitmap and sends MES_CREATECODE, and messageHand puts that bitmap into
 * the page image and, once a dialog exists, into the dialog image too. Tapping the code opens a
 * full-window dialog that encodes the code again. The two rows open the user list, passing the
 * ischild flag, and the order list, which is hidden when ischild is 1. DynamicBox covers the page
 * while loading or after an error, and tapping it retries the request.
 */
package com.zenvimex.fbwbusiness.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.ExpandManageModel;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.DynamicBox;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.CommonFuncationHelper;
import com.liu.mframe.helps.PreferenceHelper;

/**
 * 地推管理
 */

public class ExpandManageActivity extends BaseActivity {

    private ImageView imgBack;
    /**
     * Stays null until the first dialog is opened, so messageHand checks it before use; later it
     * points at the image of the most recent dialog.
     */
    private ImageView imgCode;
    private ImageView imgDiaCode;
    private RelativeLayout relOrderlist;
    private RelativeLayout relUserList;
    /**
     * Set only by a successful getExpandIndex result; the click handlers read ischild and the QR
     * URL from it.
     */
    private ExpandManageModel mExpandManageModel;
    private ApiProvider apiProvider;
    private String shopid;
    private LinearLayout linRoot;
    /**
     * Written by the worker thread in createCode and read in messageHand; each encode replaces the
     * previous bitmap.
     */
    private Bitmap codeBitmap;
    private TextView tvInstr;
    /**
     * Message code that tells messageHand a freshly encoded QR bitmap is ready in codeBitmap.
     */
    private final int MES_CREATECODE=601;
    private DynamicBox dynamicBox;


    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_expandmanage);
        setContent(R.layout.activity_expandmanage);
        imgBack= (ImageView) findViewById(R.id.image_back);
        imgCode= (ImageView) findViewById(R.id.img_act_expandmanage_code);
        relOrderlist= (RelativeLayout) findViewById(R.id.rel_act_expandmanage_orderlist);
        relUserList= (RelativeLayout) findViewById(R.id.rel_act_expandmanage_userlist);
        linRoot= (LinearLayout) findViewById(R.id.lin_act_expandmanage_root);
        tvInstr= (TextView) findViewById(R.id.text_act_expandmanage_instruction);
        // DynamicBox is attached to linRoot, so its loading, error and retry layouts take the
        // place of the page content.
        dynamicBox=new DynamicBox(this,linRoot);
    }

    @Override
    protected void messageHand(Message msg) {
        super.messageHand(msg);
        // After the first load only imgCode gets the bitmap; after the dialog has been opened, the
        // same bitmap is also copied into the dialog's image.
        if(msg.what==MES_CREATECODE){
            imgCode.setImageBitmap(codeBitmap);
            if(imgDiaCode!=null){
                imgDiaCode.setImageBitmap(codeBitmap);
            }
        }
    }

    private void showQRCodeDialog(){
        final  Dialog qRCodeDialog=new Dialog(ExpandManageActivity.this,R.style.Dialog);
        qRCodeDialog.show();
        View view = LayoutInflater.from(ExpandManageActivity.this).inflate(R.layout.dialog_qrcode, null);
        TextView tvName = (TextView) view.findViewById(R.id.text_dialog_qrcode_shopname);
        imgDiaCode = (ImageView) view.findViewById(R.id.img_dialog_qrcode_code);
        tvName.setText(PreferenceHelper.getString(Global.Perference_SELECTSHOPNAME,""));
        // The dialog's image stays empty until the worker thread finishes and the MES_CREATECODE
        // message arrives.
        createCode(mExpandManageModel.getQrcodeurl());
        // A tap anywhere on the dialog content closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qRCodeDialog.dismiss();
            }
        });
        qRCodeDialog.setContentView(view);
        Window dialogWindow = qRCodeDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog window is sized to the whole default display, so the content fills the
        // screen.
        p.height = getWindowManager().getDefaultDisplay().getHeight();
        p.width = getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.dialogAmincenter);
    }

    private void createCode(final String codeString){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The code is encoded at 150 dp, converted to pixels for this screen, off the main
                // thread.
                codeBitmap= QRCodeEncoder.syncEncodeQRCode(codeString, CommonFuncationHelper.dip2px(ExpandManageActivity.this,150));
                // Views are changed only in messageHand on the handler, since Android views must
                // be updated from the main thread.
                mHandler.sendEmptyMessage(MES_CREATECODE);
            }
        }).start();

    }

    @Override
    public void initData() {
        apiProvider=new ApiProvider(this,this);
        // Missing preference gives an empty shop id, which is still sent to the request.
        shopid= PreferenceHelper.getString(Global.Perference_SELECTSHOPID,"");
        apiProvider.getExpandIndex(shopid);
    }

    @Override
    public void loadDataAndFillView() {
        // The loading layout stays up until handleActionSuccess hides it or handleActionError
        // shows the exception layout.
        dynamicBox.showLoadingLayout();
    }

    @Override
    public void initListener() {
        relUserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ExpandManageActivity.this,ExpandUserActivity.class);
                intent.putExtra("ischild",mExpandManageModel.getIschild());
                startActivity(intent);
            }
        });
        relOrderlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ExpandManageActivity.this,ExpandOrderActivity.class);
                startActivity(intent);
            }
        });
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQRCodeDialog();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dynamicBox.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error layout repeats the same request and shows loading again.
                apiProvider.getExpandIndex(shopid);
                dynamicBox.showLoadingLayout();
            }
        });

    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("getExpandIndex")){
            ExpandManageModel expandManageModel = (ExpandManageModel) object;
            // A null result leaves the loading layout showing and keeps any earlier model.
            if(expandManageModel!=null){
                dynamicBox.hideAll();
                mExpandManageModel=expandManageModel;
                createCode(expandManageModel.getQrcodeurl());
                tvInstr.setText(expandManageModel.getInstruction());
                // Only ischild equal to 1 hides the order-list row; any other value shows it.
                if(expandManageModel.getIschild()==1){
                   relOrderlist.setVisibility(View.GONE);
                }else {
                    relOrderlist.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if(actionName.equals("getExpandIndex")){
            // The exception layout's click listener, set in initListener, triggers the retry.
            dynamicBox.showExceptionLayout();
        }
    }
}
