/*
 * Runs the WeChat pay round trip between the page in MainActivity's WebView and
 * WXPayEntryActivity. A notifyAndroidWxPay call with the order JSON makes MainActivity send a
 * PayReq, and the factory's sendReq answers by starting WXPayEntryActivity with err code -2.
 * Delivering an answer intent runs the entry activity, which finishes. For -2 it shows a toast and
 * loads the payment result page; for other codes it calls WxPayResult in the main WebView.
 */
package com.bratalin.xinyulou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bratalin.xinyulou.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayTest {

    /**
     * Carries the six keys the pay call is tested with; the last test renames sign to show that
     * one missing key stops the request.
     */
    private static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
            + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";

    private MainActivity activity;
    private WebView mainWeb;

    @Before
    public void startMain() {
        // Tasks are dropped so the startup update check never runs and starts nothing.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainWeb = activity.findViewById(R.id.activity_main_wv_main);
        MainActivityTest.pageStarted(mainWeb);
        // Cleared so getNextStartedActivity returns only what the pay call starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    private WXPayEntryActivity deliver(Intent answer) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // Idled so that work the entry activity posts has reached the main WebView before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    @Test
    public void unpaidAnswerOpensPaymentResultPage() throws Exception {
        MainActivityTest.callPage(mainWeb, "notifyAndroidWxPay", ORDER);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(deliver(answer).isFinishing());
        assertEquals("用户不支付了 点击取消", ShadowToast.getTextOfLatestToast());
        assertEquals("http://m.shop.example/Payment/PaymentShowResult.aspx?jlbh=170182293 ",
                shadowOf(mainWeb).getLastLoadedUrl());
    }

    @Test
    public void paidAndFailedAnswersReachThePage() {
        Intent paid = new Intent(activity, WXPayEntryActivity.class).putExtra("wxapi_resp_err_code", 0);
        deliver(paid);
        assertEquals("javascript:WxPayResult(\"0\")", shadowOf(mainWeb).getLastLoadedUrl());
        // Copies the paid intent and overwrites its code with -1.
        deliver(new Intent(paid).putExtra("wxapi_resp_err_code", -1));
        assertEquals("javascript:WxPayResult(\"-1\")", shadowOf(mainWeb).getLastLoadedUrl());
    }

    @Test
    public void orderMissingAKeySendsNothing() throws Exception {
        MainActivityTest.callPage(mainWeb, "notifyAndroidWxPay", ORDER.replace("\"sign\"", "\"signature\""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
