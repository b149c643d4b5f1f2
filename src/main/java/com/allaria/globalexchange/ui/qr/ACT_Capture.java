/*
 * Shows a back-camera preview and runs every preview frame through a ZXing QR reader. The first
 * text that decodes is returned as RESULT_OK under KEY_RESULT, and the screen then closes. The
 * camera opens only when there is no camera yet, the preview surface exists and camera permission
 * is granted. onResume, surfaceCreated and the permission result all call openCamera, so whichever
 * of them comes last is the call that actually opens it. onPause, surfaceDestroyed and backResult
 * all release the camera. The intent extras only fill in the amount label and never affect
 * scanning.
 */
package com.allaria.globalexchange.ui.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码页面：后置相机预览，逐帧识别二维码，识别到的第一个文字以 RESULT_OK 返回，放在 {@link #KEY_RESULT}.
 * 调用方带入 "QR_KEY"（转出数量）、"QR_KEY_UNIT"（单位）、"SEND_TYPE"（如 "EDG"），只用于显示.
 */
public class ACT_Capture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** 返回的扫码结果（String）. */
    public static final String KEY_RESULT = "BACKRESULT";

    /**
     * Request code for the camera permission; onRequestPermissionsResult handles only this code
     * itself and passes any other code to the superclass.
     */
    private static final int REQUEST_CAMERA = 1;

    private TextView txt_num;
    private SurfaceView surface_preview;

    private Camera camera;
    /** 预览帧的宽高. */
    private Camera.Size previewSize;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera refuses to run without it
     * because setPreviewDisplay needs a live surface.
     */
    private boolean hasSurface;

    /**
     * One reader is reused for every frame and reset after each failed decode, so no state from a
     * failed frame carries into the next one.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_capture;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.qr_capture_title);
        txt_num = (TextView) view.findViewById(R.id.qr_capture_txt_num);
        surface_preview = (SurfaceView) view.findViewById(R.id.qr_capture_preview);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String num = intent.getStringExtra("QR_KEY");
        String unit = intent.getStringExtra("QR_KEY_UNIT");
        // The unit falls back to "SEND_TYPE" only when "QR_KEY_UNIT" is empty; e.g. QR_KEY "5", no
        // unit and SEND_TYPE "EDG" gives the label text followed by "5 EDG".
        if (TextUtils.isEmpty(unit)) {
            unit = intent.getStringExtra("SEND_TYPE");
        }
        // With no amount the label is hidden entirely, and any unit is ignored.
        if (TextUtils.isEmpty(num)) {
            txt_num.setVisibility(View.GONE);
        } else {
            txt_num.setText(getString(R.string.qr_capture_num) + num + (TextUtils.isEmpty(unit) ? "" : " " + unit));
        }
        // Without permission, the openCamera call from onResume returns early; a grant then opens
        // the camera from onRequestPermissionsResult, and a denial closes the screen.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void setListener() {
        surface_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before the superclass pause, so it is never held while the screen
        // is in the background.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 有权限、预览画面已建好时打开后置相机，开始预览并接收每一帧.
     */
    private void openCamera() {
        // This guard lets openCamera be called repeatedly from its three callers: a second call
        // while the camera is open does nothing, and an early call waits for the missing surface
        // or permission.
        if (camera != null || !hasSurface || !hasCameraPermission()) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none; the getParameters call that follows then throws, and the catch
            // below handles it.
            camera = Camera.open();
            // The preview size is read before the frame callback is registered, because
            // onPreviewFrame needs it to tell the decoder the frame dimensions.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(surface_preview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening (camera busy, no back camera, surface problem) releases
            // whatever was opened and closes the screen with no result.
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame can reach
            // onPreviewFrame for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 预览帧为 NV21，前 宽×高 个字节是亮度；识别不到二维码时等下一帧.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop is the whole frame (origin 0,0 with the full preview width and height) and it
        // is not mirrored; only the first width×height luminance bytes of the buffer are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            // A successful decode goes straight to backResult, which clears the callback, so only
            // the first decoded text is ever returned.
            backResult(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // ReaderException covers "not found" as well as checksum and format failures; all of
            // them are treated the same way, by waiting for the next frame.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // If permission is already granted and onResume ran before the surface existed, this is
        // the call that actually opens the camera.
        openCamera();
    }

    /**
     * Left empty: the preview is not restarted when the surface size changes, so previewSize keeps
     * the value read at open time.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // Closing here matters because the preview display is bound to this surface; the flag
        // stops onResume from reopening the camera until a new surface arrives.
        closeCamera();
    }

    /**
     * 返回结果并关闭.
     */
    private void backResult(String text) {
        // The camera is closed first so that no further frames can call backResult while the
        // result intent is being built.
        closeCamera();
        Intent data = new Intent();
        data.putExtra(KEY_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }
}
