/*
 * Tests how MainActivity answers the page's file input. onShowFileChooser must show a two-item
 * dialog: the first item starts a camera capture into the file named by EXTRA_OUTPUT, and the
 * second starts a chooser. Results come back through receiveResult, and whatever MainActivity
 * passes to the page's ValueCallback lands in answer. Gallery serves a file path for each content
 * URI, so gallery picks can be checked by file extension.
 */
package com.bratalin.xinyulou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    /** The gallery: content://gallery.test/NAME is the picture /sdcard/DCIM/NAME. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private MainActivity activity;
    /**
     * Last value given to the page's callback. A new callback is installed on each openFileInput,
     * but answer keeps its old value until that callback is called.
     */
    private Uri[] answer;

    @Before
    public void startMain() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Registered before the activity is built, under the authority used by the URIs in choose.
        ShadowContentResolver.registerProviderInternal("gallery.test", new Gallery());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page's file input asks for a file; returns the 拍照/相册 dialog. */
    private AlertDialog openFileInput() {
        WebView mainWeb = activity.findViewById(R.id.activity_main_wv_main);
        ValueCallback<Uri[]> callback = uris -> answer = uris;
        shadowOf(mainWeb).getWebChromeClient().onShowFileChooser(mainWeb, callback, null);
        // Null when no dialog has been shown, as in the storage test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(String name) {
        AlertDialog dialog = openFileInput();
        // Item 1 is the gallery item. The RESULT_OK data is a gallery.test URI, so Gallery
        // resolves it to a path.
        shadowOf(dialog).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/" + name)));
    }

    @Test
    public void cameraAndGalleryAnswersReachThePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlertDialog dialog = openFileInput();
        assertArrayEquals(new CharSequence[]{"拍照", "相册"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo file is created as the camera would create it. The result intent is null, so
        // the answer must come from the EXTRA_OUTPUT URI.
        new File(photo.getPath()).createNewFile();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answer);

        // A cancelled camera answers no picture and adds none to the gallery.
        ShadowMediaScannerConnection.reset();
        openFileInput();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // answer still held the photo, so null here shows that the new callback was called with
        // null.
        assertNull(answer);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());

        choose("a.png");
        // A png pick answers the file URI of its DCIM path; a gif pick answers null and shows the
        // format toast.
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/DCIM/a.png"))}, answer);
        choose("b.gif");
        assertNull(answer);
        assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());

        openFileInput().cancel();
        // The cancel's listener runs from the main looper, which is why the looper is idled. A
        // cancelled dialog answers a one-element array, not null.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Uri[]{Uri.parse("")}, answer);
    }

    @Test
    public void withoutExternalStorageAToastSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Reset so that a dialog left over from an earlier test is not returned; a null result
        // then shows that no dialog opened.
        ShadowAlertDialog.reset();
        assertNull(openFileInput());
        assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
    }
}
