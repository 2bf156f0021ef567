/*
 * Shows a camera preview that scans a QR code and returns the decoded text to the calling
 * activity. The camera opens in onStart and closes in onStop, while spotting starts in
 * loadDataAndFillView and again in onRestart when the screen comes back. On a successful scan it
 * vibrates, stops spotting and finishes with RESULT_OK and the text under the "code" extra.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.zenvimex.fbwbusiness.R;
import com.liu.mframe.base.BaseActivity;

public class QcodeScanActivity extends BaseActivity implements QRCodeView.Delegate
{

    private ImageView imgback;
    private QRCodeView mQRCodeView;

    @Override
    public void initViewFromXML()
    {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_qcodescan);
        setContent(R.layout.activity_qcodescan);

        imgback= (ImageView)findViewById(R.id.image_back);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        // The activity itself receives the scan-success and camera-error callbacks.
        mQRCodeView.setDelegate(this);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void loadDataAndFillView()
    {
        mQRCodeView.startSpot();
    }

    @Override
    public void initListener()
    {
        imgback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

    }

    @Override
    protected void onRestart() {
        Log.i("---------","------onRestart------"+hashCode());
        // Android calls onRestart before onStart on a return to the screen, so spotting is
        // requested again before the camera reopens.
        mQRCodeView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.i("---------","------onStrat------"+hashCode());
        super.onStart();
        mQRCodeView.startCamera();//打开后置摄像头，默认为后置
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("---------","------onPause------"+hashCode());
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        Log.i("---------","------onStop------"+hashCode());
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        Log.i("---------","------onDestroy----"+hashCode());
        super.onDestroy();
    }

    /**
     * A short 200 ms vibration as feedback for a successful scan.
     */
    private void vibrate()
    {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result)
    {
        vibrate();
        // Spotting stops before finishing so no further result is decoded while the activity
        // closes.
        mQRCodeView.stopSpot();
        Intent intent = new Intent();
        intent.putExtra("code",result);
        Log.i("---------","------onScanQRCodeSuccess----");
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError()
    {
        // A camera failure is only logged; the screen stays open with no result set.
        Log.e("二维码扫描", "打开相机出错");
    }
}
