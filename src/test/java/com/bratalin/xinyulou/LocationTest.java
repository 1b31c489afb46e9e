/*
 * Builds MainActivity with both location permissions granted and AsyncTasks dropped. It checks
 * that location fixes reach the main page, as a setPosition script and through the getLatitude and
 * getLongitude getters, only while the started page is on the shop site. Geolocation prompts must
 * be granted only for the site's origin. A destroyed screen must leave no location listener and
 * must ignore a pay result event.
 */
package com.bratalin.xinyulou;

import static com.bratalin.xinyulou.MainActivityTest.SITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratalin.xinyulou.utils.WXPayBackMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private ActivityController<MainActivity> controller;
    private WebView mainWeb;
    private LocationManager locationManager;

    @Before
    public void startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The no-op executor drops every AsyncTask, including the update check, so none of them
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        mainWeb = controller.get().findViewById(R.id.activity_main_wv_main);
        // Reports the start of the URL the activity loaded; the site checks below depend on which
        // page started.
        MainActivityTest.pageStarted(mainWeb);
        locationManager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void fixesReachTheShopPageAndItsGetters() throws Exception {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // 31.25 and 121.5 are exact binary fractions, so neither the expected script text nor the
        // zero-delta comparisons can differ by rounding.
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setPosition(31.25,121.5)", shadowOf(mainWeb).getLastLoadedUrl());
        assertEquals(31.25, (double) MainActivityTest.callPage(mainWeb, "getLatitude"), 0);
        assertEquals(121.5, (double) MainActivityTest.callPage(mainWeb, "getLongitude"), 0);

        // Off the shop's site the page is neither told nor answered.
        mainWeb.loadUrl("http://other.example/");
        // After this off-site start, the fix must leave the off-site URL as the last load, and the
        // getter must answer 0 instead of 30.
        MainActivityTest.pageStarted(mainWeb);
        fix.setLatitude(30);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://other.example/", shadowOf(mainWeb).getLastLoadedUrl());
        assertEquals(0, (double) MainActivityTest.callPage(mainWeb, "getLatitude"), 0);

        Map<String, Boolean> granted = new HashMap<>();
        WebChromeClient chrome = shadowOf(mainWeb).getWebChromeClient();
        // Each callback records its allow flag under its origin, so the map shows which prompt was
        // granted.
        chrome.onGeolocationPermissionsShowPrompt(SITE, (origin, allow, retain) -> granted.put(origin, allow));
        chrome.onGeolocationPermissionsShowPrompt("http://other.example/", (origin, allow, retain) -> granted.put(origin, allow));
        assertTrue(granted.get(SITE));
        assertFalse(granted.get("http://other.example/"));
    }

    @Test
    public void destroyedScreenGetsNoMoreFixesOrPayAnswers() {
        controller.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // The last load staying on index.aspx shows that the destroyed activity did nothing with
        // this event.
        EventBus.getDefault().post(new WXPayBackMessage(0));
        assertEquals(SITE + "index.aspx", shadowOf(mainWeb).getLastLoadedUrl());
    }
}
