/*
 * Splash-screen base class. onPostCreate posts one delayed call to onTimeOut, which subclasses
 * override, to run stayTime milliseconds later on the main thread. setCanExit(false) makes Back
 * presses do nothing.
 */
package com.bradavex.tools;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * 启动页基类：显示 stayTime 毫秒后调用一次 onTimeOut()
 */
public class BaseLauncherActivity extends Activity {

    private boolean canExit = true;
    /**
     * Read once in onPostCreate, so it must be set in onCreate or earlier. Left at 0, onTimeOut
     * runs on the next turn of the message loop.
     */
    private int stayTime;

    public void setCanExit(boolean canExit) {
        this.canExit = canExit;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeOut();
            }
        }, stayTime);
    }

    protected void onTimeOut() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !canExit) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
