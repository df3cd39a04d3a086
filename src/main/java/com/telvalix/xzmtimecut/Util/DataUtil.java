package com.telvalix.xzmtimecut.Util;

import android.content.Context;

import com.telvalix.xzmtimecut.Bean.AppBean;

public class DataUtil {
    private static final String PREFS = "data";
    private static final String FIRST_TIP = "first_tip";

    /** The app chosen on the main screen for icon extraction. */
    public static AppBean mAppBeanNow;

    /** True until the agreement has been accepted. */
    public static boolean getFisrtTip(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(FIRST_TIP, true);
    }

    public static void setFisrtTip(Context context, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(FIRST_TIP, value).apply();
    }
}
