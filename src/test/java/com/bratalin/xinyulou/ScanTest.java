/*
 * Runs the barcode scan end to end. MainActivity is asked to scan by the page script, the back
 * button or the menu key. showFrame builds the CaptureActivity that was started, opens its camera
 * through surfaceCreated and feeds it one synthetic preview frame, with or without a QR code. A
 * decoded code must load its products.aspx page in the temp WebView, with scanFlag=1 for the
 * script and back-button paths and without it for the menu key.
 */
package com.bratalin.xinyulou;

import static com.bratalin.xinyulou.MainActivityTest.SITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.bradavex.capture.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private MainActivity activity;
    private WebView tempWeb;

    @Before
    public void startMain() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tempWeb = activity.findViewById(R.id.activity_main_wv_temp);
        MainActivityTest.pageStarted(activity.findViewById(R.id.activity_main_wv_main));
    }

    /** Opens the scanner that MainActivity started and shows its camera one preview frame. */
    private CaptureActivity showFrame(String code) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = capture.findViewById(com.bradavex.myutilsproject.R.id.activitycapture_sv_camera);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Calling surfaceCreated by hand makes CaptureActivity open its camera and register for
        // preview frames.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Read from CaptureActivity's private field to get the preview size and to deliver frames.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame: the luminance plane, then the chroma plane at mid grey.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The frame size is width × height × 3/2; a 320×240 preview gives 76800 luminance bytes,
        // then 38400 chroma bytes, 115200 in all. Mid grey fills the whole frame first, then the
        // luminance plane is made white.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        if (code != null) {
            // The code is drawn size.height pixels square at the top-left of the luminance plane,
            // each row being size.width bytes. Each set module is turned black on the white
            // background.
            BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y)) {
                        frame[y * size.width + x] = 0;
                    }
                }
            }
        }
        // Delivers the frame to CaptureActivity.onPreviewFrame, which decodes it before returning.
        shadowOf(camera).invokePreviewCallback(frame);
        return capture;
    }

    @Test
    public void scansFromPageMenuKeyAndBackButton() throws Exception {
        MainActivityTest.callPage(activity.findViewById(R.id.activity_main_wv_main), "scanQRCode");
        // A frame that decodes finishes the scanner.
        assertTrue(showFrame("6901234567892").isFinishing());
        assertEquals(SITE + "products/products.aspx?barcode=6901234567892&scanFlag=1",
                shadowOf(tempWeb).getLastLoadedUrl());

        activity.findViewById(R.id.activity_main_iv_back).performClick();
        showFrame("6901234567893");
        assertEquals(SITE + "products/products.aspx?barcode=6901234567893&scanFlag=1",
                shadowOf(tempWeb).getLastLoadedUrl());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        showFrame("6901234567894");
        assertEquals(SITE + "products/products.aspx?barcode=6901234567894", shadowOf(tempWeb).getLastLoadedUrl());
    }

    @Test
    public void frameWithoutCodeGivesNoResult() throws Exception {
        MainActivityTest.callPage(activity.findViewById(R.id.activity_main_wv_main), "scanQRCode");
        // With no code in the frame, the scanner stays open and the temp WebView loads nothing.
        assertFalse(showFrame(null).isFinishing());
        assertEquals("about:blank", tempWeb.getUrl());
    }
}
