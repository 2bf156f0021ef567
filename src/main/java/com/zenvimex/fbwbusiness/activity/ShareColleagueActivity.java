/*
 * Shows a QR code for the app's download page and lets the user share that page by SMS or as a
 * WeChat web link. Every share path uses the same address, built from ApiProvider.H5HOST plus
 * "/shop/app/download". The QR bitmap is encoded on a worker thread and stored in the shared
 * codeBitmap field. The thread then posts MES_CREATECODE through mHandler, and messageHand puts
 * the bitmap into the image view. The field is assigned before the message is sent, so the handler
 * reads a filled bitmap.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.CommonFuncationHelper;

public class ShareColleagueActivity extends BaseActivity {

    private ImageView imgback, imgcode;
    private LinearLayout linShareMessage, linSharewechat;
    private Bitmap codeBitmap;
    /**
     * Message id that messageHand checks to know codeBitmap is ready; the worker thread sends it
     * only after the bitmap has been assigned.
     */
    private final int MES_CREATECODE = 601;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_sharecolleague);
        setContent(R.layout.activity_sharecolleague);

        imgback = findViewById(R.id.image_back);
        imgcode = findViewById(R.id.img_act_sharecolleague_qcode);
        linShareMessage = findViewById(R.id.lin_act_sharecolleague_message);
        linSharewechat = findViewById(R.id.lin_act_sharecolleague_wechat);

    }

    @Override
    public void initData() {
    }

    @Override
    public void loadDataAndFillView() {
        // The QR content is the same address that the SMS and WeChat shares carry, so scanning and
        // tapping a shared link open one page.
        createCode(ApiProvider.H5HOST + "/shop/app/download");
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        linShareMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An "smsto:" URI with no number opens the SMS composer with an empty recipient
                // for the user to fill in; the "sms_body" extra pre-fills the promotional text
                // with the download address appended.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                intent.putExtra("sms_body", "我正在使用惠享商家版，买单收银方便又安全。"
                        + "还可以设置翻倍日、查看门店订单等功能，用手机就可以管理门店，推荐你一起使用"
                        + ApiProvider.H5HOST + "/shop/app/download");
                startActivity(intent);
            }
        });
        linSharewechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same promotional text as the SMS but without the address appended,
                // because the download address goes in its own argument alongside a title and an
                // image address.
                shareWechatWeb("惠享商家版",
                        "我正在使用惠享商家版，买单收银方便又安全。"
                                + "还可以设置翻倍日、查看门店订单等功能，用手机就可以管理门店，推荐你一起使用",
                        "https://assets.example/images/businessshare.png",
                        ApiProvider.H5HOST + "/shop/app/download");
            }
        });
    }

    @Override
    protected void messageHand(Message msg) {
        super.messageHand(msg);
        // Any other message id gets only the superclass handling above.
        if (msg.what == MES_CREATECODE) {
            imgcode.setImageBitmap(codeBitmap);
        }
    }

    // Encodes the QR code off the main thread, then hands the bitmap to the handler
    private void createCode(final String codeString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The side length is 180 dp passed through dip2px, so the image is sized in pixels
                // for the current screen.
                codeBitmap = QRCodeEncoder.syncEncodeQRCode(codeString, CommonFuncationHelper.dip2px(ShareColleagueActivity.this, 180));
                mHandler.sendEmptyMessage(MES_CREATECODE);
            }
        }).start();
    }
}
