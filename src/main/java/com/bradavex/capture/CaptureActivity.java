/*
 * Scans one barcode from the back camera's preview and passes its text to a callback held in a
 * static field, which startWithCallBack sets before it starts the activity. Once the layout's
 * SurfaceView reports its surface, surfaceCreated opens the camera, draws the preview into that
 * surface and sends frames to onPreviewFrame. Each frame goes through the shared
 * MultiFormatReader. The first frame that decodes sets captured, releases the camera, calls the
 * callback and finishes. The camera is also released when opening fails, when the surface is lost
 * and on destroy.
 */
package com.bradavex.capture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bradavex.myutilsproject.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫码界面：用后置摄像头预览，识别到条码后把结果交给回调并关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface AfterCapture {
        void doAfterCapture(String result);
    }

    private static AfterCapture afterCapture;

    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    /**
     * Guards against frames that were queued before the camera was released. Once it is true,
     * every later frame returns at once, so the callback fires at most once per activity.
     */
    private boolean captured;

    /**
     * 开始扫码，并设置扫码回调
     */
    public static void startWithCallBack(Activity activity, AfterCapture callBack) {
        afterCapture = callBack;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView surfaceView = findViewById(R.id.activitycapture_sv_camera);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Camera.open can succeed before setPreviewDisplay throws, so releasing here frees a
            // half-set-up camera. After a failure no frames arrive and the screen stays open.
            Log.e("CaptureActivity", "camera", e);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (captured) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 此帧没有条码，等待下一帧
            return;
        } finally {
            // Runs after both a hit and a miss, so no reader state from one frame carries into the
            // next.
            reader.reset();
        }
        captured = true;
        releaseCamera();
        if (afterCapture != null) {
            afterCapture.doAfterCapture(result.getText());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    private void releaseCamera() {
        // The null check lets the open-failure path, surfaceDestroyed and onDestroy all call this
        // in any order. The preview callback is cleared first so no frame is delivered to a
        // released camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
