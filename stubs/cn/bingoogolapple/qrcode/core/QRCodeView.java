/*
 * Stand-in for BGAQRCode-Android's scanner view; the camera is a device and is not rebuilt. The
 * "camera" sees the picture file that the system property qrcode.camera.picture names: while
 * spotting, each frame is that picture, decoded by the subclass, and the first text found goes to
 * onScanQRCodeSuccess. With no picture named, opening the camera fails and the delegate hears
 * onScanQRCodeOpenCameraError.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;

public abstract class QRCodeView extends RelativeLayout {
    public static final String PICTURE_PROPERTY = "qrcode.camera.picture";
    private static final long FRAME_MILLIS = 500;
    protected Delegate mDelegate;
    private boolean cameraOpen;
    private boolean spotting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!spotting || !cameraOpen) {
                return;
            }
            String text = processData(new File(System.getProperty(PICTURE_PROPERTY)));
            if (text == null) {
                handler.postDelayed(this, FRAME_MILLIS);
            } else if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(text);
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (cameraOpen) {
            return;
        }
        if (System.getProperty(PICTURE_PROPERTY) == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        cameraOpen = true;
    }

    public void stopCamera() {
        stopSpot();
        cameraOpen = false;
    }

    public void startSpot() {
        startCamera();
        spotting = true;
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
        handler.removeCallbacks(frame);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** The text of the QR code in the camera's picture, or null when it shows none. */
    protected abstract String processData(File picture);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
