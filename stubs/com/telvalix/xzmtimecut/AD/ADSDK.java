package com.telvalix.xzmtimecut.AD;

import android.app.Activity;

/**
 * Stand-in for the ad service: shows no ad and reports at once that the ad finished. HOST, where
 * the agreement pages live, points at this machine.
 */
public class ADSDK {
    public static final String HOST = "http://localhost";
    private static final ADSDK sInstance = new ADSDK();

    public static ADSDK getInstance() {
        return sInstance;
    }

    public void showAD(Activity activity, boolean isSplash, OnADFinishListener listener) {
        listener.result(true);
    }

    public interface OnADFinishListener {
        void result(boolean close);
    }
}
