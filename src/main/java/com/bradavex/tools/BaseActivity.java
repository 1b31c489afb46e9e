/*
 * Adds an opt-in double-Back exit. With the flag set, a Back press 2000 ms or more after the last
 * recorded one shows a toast and records its time, and a press within 2000 ms finishes the
 * activity.
 */
package com.bradavex.tools;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 界面基类：可设置两次返回键退出
 */
public class BaseActivity extends Activity {

    private static final long EXIT_INTERVAL = 2000;
    private boolean isNeedDoubleClickExit;
    /**
     * Starting 2000 ms in the past means the first press never counts as the second. At uptime
     * 500, 500 − (−2000) = 2500, which is not under 2000.
     */
    private long lastBackTime = -EXIT_INTERVAL;

    public void setIsNeedDoubleClickExit(boolean isNeedDoubleClickExit) {
        this.isNeedDoubleClickExit = isNeedDoubleClickExit;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isNeedDoubleClickExit) {
            long now = SystemClock.uptimeMillis();
            if (now - lastBackTime < EXIT_INTERVAL) {
                finish();
            } else {
                lastBackTime = now;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
