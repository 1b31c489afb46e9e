/*
 * Builds the activity named by the package manager's launch intent, then advances the main looper
 * four seconds so its delayed work runs. It then builds the activity that was started and prints
 * the class names, the main WebView's last URL, each tab picture's resource name and the cart
 * badge. Nothing is asserted.
 */
package com.bratalin.xinyulou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone does: the manifest's launcher activity, its 4 s splash, then prints
 * what the screen shows. Run with: mvn -q test -Dtest=AppStart (the normal test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launched: " + splash.getClass().getSimpleName());
        // idleFor moves the paused looper's clock forward and runs only the messages that fall due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity removes the intent it returns. If the splash started nothing,
        // next is null and the following line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        WebView web = main.findViewById(R.id.activity_main_wv_main);
        System.out.println("after 4 s: " + main.getClass().getSimpleName() + (splash.isFinishing() ? " (splash finished)" : ""));
        System.out.println("main WebView loaded: " + shadowOf(web).getLastLoadedUrl());
        int[] tabs = {R.id.activity_main_iv_index, R.id.activity_main_iv_weixin, R.id.activity_main_iv_contact_us,
                R.id.activity_main_iv_shopping_cart, R.id.activity_main_iv_mine};
        for (int tab : tabs) {
            // getCreatedFromResId recovers which drawable resource the tab's ImageView shows, so
            // selected and plain pictures print by name.
            int picture = shadowOf(((ImageView) main.findViewById(tab)).getDrawable()).getCreatedFromResId();
            System.out.println("tab " + main.getResources().getResourceEntryName(tab) + ": "
                    + main.getResources().getResourceEntryName(picture));
        }
        TextView badge = main.findViewById(R.id.activity_main_tv_shopping_cart_size);
        System.out.println("cart badge: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));
    }
}
