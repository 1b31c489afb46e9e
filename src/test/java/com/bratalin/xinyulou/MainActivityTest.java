/*
 * Tests MainActivity's screen, which holds a main and a temporary WebView, without a real web
 * engine. pageStarted, callPage and clickLink simulate a page start, the page script calling the
 * Java interface, and a tapped link. Each test gets a freshly set-up activity whose main page is
 * already marked started and whose AsyncTasks are queued in updateChecks instead of running. The
 * tests cover tabs, refresh, the cart badge, the product view, links to other apps, the version
 * code, Back handling and exit.
 */
package com.bratalin.xinyulou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Base of every expected shop URL; LocationTest and ScanTest import it.
     */
    static final String SITE = "http://m.shop.example/";

    /**
     * Receives each AsyncTask the activity executes; startup is expected to queue exactly one.
     */
    private final List<Runnable> updateChecks = new ArrayList<>();
    private MainActivity activity;
    private WebView mainWeb;
    private WebView tempWeb;

    @Before
    public void startMain() {
        // The update check is queued, not run: it has its own test.
        ShadowPausedAsyncTask.overrideExecutor(updateChecks::add);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainWeb = activity.findViewById(R.id.activity_main_wv_main);
        tempWeb = activity.findViewById(R.id.activity_main_wv_temp);
        pageStarted(mainWeb);
    }

    /** The engine starts the page that the WebView was told to load. */
    static void pageStarted(WebView webView) {
        // Fires onPageStarted with the WebView's current URL and no favicon, as the engine does
        // when a load begins.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
    }

    /** Calls a method of the page's XYLAndroidJSInterface, as the page's script does. */
    static Object callPage(WebView webView, String name, Object... args) throws Exception {
        Object js = shadowOf(webView).getJavascriptInterface("XYLAndroidJSInterface");
        // getMethods also lists inherited public methods. The first method with a matching name is
        // invoked, so overloads are not told apart, and boxed arguments such as 5 are unboxed by
        // invoke. setAccessible allows the call when the interface object's own class is not
        // public.
        for (Method method : js.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(js, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void clickLink(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Mirrors the engine: a URL that the client does not claim is loaded by the WebView
        // itself.
        if (!client.shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private int imageOf(int viewId) {
        ImageView view = activity.findViewById(viewId);
        // Returns the resource id the ImageView's drawable was made from, so pictures compare by
        // id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenLoadsIndexWithIndexTabSelected() {
        assertEquals(SITE + "index.aspx", shadowOf(mainWeb).getLastLoadedUrl());
        assertEquals(R.drawable.bt_bg_index_selected, imageOf(R.id.activity_main_iv_index));
        assertEquals(R.drawable.bt_bg_type, imageOf(R.id.activity_main_iv_weixin));
        assertEquals(1, updateChecks.size());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void eachTabLoadsItsPageAndSwapsPictures() {
        // Each row holds a tab's view id, its plain picture and its selected picture. previous
        // starts at index, which is selected at start. Each click must load the page at the same
        // position in pages, select the clicked tab and reset the one before it. For example, i =
        // 0 clicks weixin, loads category.aspx and returns index to bt_bg_index.
        int[][] tabs = {
                {R.id.activity_main_iv_weixin, R.drawable.bt_bg_type, R.drawable.bt_bg_type_selected},
                {R.id.activity_main_iv_contact_us, R.drawable.bt_bg_contact_us, R.drawable.bt_bg_contact_us_selected},
                {R.id.activity_main_iv_shopping_cart, R.drawable.bt_bg_shopping_cart, R.drawable.bt_bg_shopping_cart_selected},
                {R.id.activity_main_iv_mine, R.drawable.bt_bg_mine, R.drawable.bt_bg_mine_selected},
                {R.id.activity_main_iv_index, R.drawable.bt_bg_index, R.drawable.bt_bg_index_selected},
        };
        String[] pages = {"category.aspx", "contactus.aspx", "order/shoppingCart.aspx", "myfiles/MyXYL.aspx", "index.aspx"};
        int[] previous = {R.id.activity_main_iv_index, R.drawable.bt_bg_index};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i][0]).performClick();
            assertEquals(SITE + pages[i], shadowOf(mainWeb).getLastLoadedUrl());
            assertEquals(tabs[i][2], imageOf(tabs[i][0]));
            assertEquals(previous[1], imageOf(previous[0]));
            previous = tabs[i];
        }
    }

    @Test
    public void pullReloadsItsWebViewAndPageFinishStopsSpinner() {
        SwipeRefreshLayout[] layouts = {activity.findViewById(R.id.activity_main_sp_main),
                activity.findViewById(R.id.activity_main_sp_temp)};
        WebView[] webViews = {mainWeb, tempWeb};
        for (int i = 0; i < 2; i++) {
            // Refreshing is switched on first so that onPageFinished has something to turn off.
            // The listener is taken from the layout's private mListener field and called directly,
            // as a pull would.
            layouts[i].setRefreshing(true);
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layouts[i], "mListener").onRefresh();
            assertEquals(1, shadowOf(webViews[i]).getReloadInvocations());
            shadowOf(webViews[i]).getWebViewClient().onPageFinished(webViews[i], SITE);
            assertFalse(layouts[i].isRefreshing());
        }
    }

    @Test
    public void cartBadgeShowsCountCapsAt99AndHidesAtZero() throws Exception {
        TextView badge = activity.findViewById(R.id.activity_main_tv_shopping_cart_size);
        assertEquals(View.GONE, badge.getVisibility());
        // Counts above 99 show as 99+, and 0 hides the badge; 100 is the first value past the cap.
        callPage(mainWeb, "setGoodsCartSize", 5);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        callPage(mainWeb, "setGoodsCartSize", 100);
        assertEquals("99+", badge.getText().toString());
        callPage(mainWeb, "setGoodsCartSize", 0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void productOpensSecondViewAndBackButtonReturns() {
        // A products.aspx link opens in the temp WebView instead of the main one and shows the
        // back button, which restores the main view.
        String product = SITE + "products/products.aspx?spid=42";
        clickLink(mainWeb, product);
        assertEquals(View.VISIBLE, tempWeb.getVisibility());
        assertEquals(View.GONE, mainWeb.getVisibility());
        assertEquals(product, shadowOf(tempWeb).getLastLoadedUrl());
        View back = activity.findViewById(R.id.activity_main_iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(View.VISIBLE, mainWeb.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void qqOtherSchemesAndWebLinks() {
        // Clears intents left from startup, so each getNextStartedActivity below sees only this
        // test's clicks.
        shadowOf(activity).clearNextStartedActivities();
        clickLink(mainWeb, "http://wpa.qq.com/msgrd?v=3&uin=12345&site=qq&menu=yes");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The uin from the link's query, 12345, is carried into the QQ chat URI.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1&src_type=web&web_src=null",
                chat.getDataString());

        // History is pushed by hand around the on-site click so the WebView matches a real visit
        // to about.aspx. The click itself must start no activity.
        shadowOf(mainWeb).pushEntryToHistory(SITE + "index.aspx");
        clickLink(mainWeb, SITE + "about.aspx");
        shadowOf(mainWeb).pushEntryToHistory(SITE + "about.aspx");
        assertEquals(SITE + "about.aspx", shadowOf(mainWeb).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A tel: link starts an intent for its URI but leaves the WebView on the about page.
        clickLink(mainWeb, "tel:10086");
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(SITE + "about.aspx", mainWeb.getUrl());

        // With no app for the scheme, or no QQ, the link opens nothing and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent that no activity resolves throw, so these
        // two clicks fail the test unless the activity handles that case.
        clickLink(mainWeb, "weixin://dl/business");
        clickLink(mainWeb, "http://wpa.qq.com/msgrd?v=3&uin=12345&site=qq&menu=yes");
        assertEquals(SITE + "about.aspx", mainWeb.getUrl());
    }

    @Test
    public void pageReadsVersionCodeFromManifest() throws Exception {
        assertEquals(1, callPage(mainWeb, "getAndroidVersion"));
    }

    @Test
    public void backOnSearchPageCallsPageScript() {
        // Back on the search page must run the page's backClick script instead of leaving the
        // page.
        mainWeb.loadUrl(SITE + "products/search.aspx?px=1&spflcode=0101");
        pressBack();
        assertEquals("javascript:backClick()", shadowOf(mainWeb).getLastLoadedUrl());
    }

    @Test
    public void backLeavesSecondViewThenGoesBackInHistory() {
        // The first Back closes the temp view. A second Back, with index and then contactus in
        // history, returns to index without finishing.
        clickLink(mainWeb, SITE + "products/products.aspx?spid=7");
        pressBack();
        assertEquals(View.VISIBLE, mainWeb.getVisibility());
        assertEquals(View.GONE, tempWeb.getVisibility());

        // The engine records each page that the main WebView shows.
        shadowOf(mainWeb).pushEntryToHistory(SITE + "index.aspx");
        clickLink(mainWeb, SITE + "contactus.aspx");
        shadowOf(mainWeb).pushEntryToHistory(SITE + "contactus.aspx");
        pressBack();

        assertEquals(SITE + "index.aspx", mainWeb.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backTwiceAtStartExits() {
        pressBack();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        pressBack();
        assertTrue(activity.isFinishing());
    }
}
