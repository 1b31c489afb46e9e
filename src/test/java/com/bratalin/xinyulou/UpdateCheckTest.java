/*
 * Checks that MainActivity's startup update check, which reads a version list over HTTP, offers a
 * download dialog only when the android line carries a larger number. A local HttpServer answers
 * /android.txt with the `served` text and is set as the JVM's HTTP proxy, so the activity's
 * plain-http requests reach it. AsyncTask work runs inline and the main looper is idled, so any
 * dialog already exists when startWith returns.
 */
package com.bratalin.xinyulou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The update server is outside: a server on 127.0.0.1 stands behind the JVM's HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private HttpServer server;
    /**
     * Body for the next request: startWith sets it before the activity starts, and the handler
     * reads it at request time.
     */
    private String served;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/android.txt", exchange -> {
            byte[] body = served.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text is
            // framed correctly.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The check's background work runs in place, so its answer is ready when the start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests do not send HTTP through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private MainActivity startWith(String text) {
        served = text;
        // Reset so that the dialog check sees only a dialog raised by this start, or null if there
        // is none.
        ShadowAlertDialog.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newerVersionOffersTheDownloadPage() {
        MainActivity activity = startWith("ios:9\nandroid:2\n");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本", shadowOf(dialog).getTitle());
        // Drops earlier starts so the next started activity is the one the positive button
        // launches.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://openbox.mobilem.360.cn/qing/app?sid=3166352&fm=", download.getDataString());
    }

    @Test
    public void sameVersionBadLineOrNoServerShowNothing() {
        startWith("android:1\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        startWith("android:two\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the server gone but the proxy still set, the request fails, and the check must stay
        // silent.
        server.stop(0);
        startWith("android:2\n");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
