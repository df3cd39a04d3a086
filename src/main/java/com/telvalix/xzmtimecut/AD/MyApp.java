package com.telvalix.xzmtimecut.AD;

import android.app.Application;
import android.content.Context;

import com.brabevel.yyviewsdklibrary.YYSDK;

public class MyApp extends Application {
    private static MyApp sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * Runs only after the agreement is accepted: sets up the view library that the screens'
     * toasts and dialogs go through.
     */
    public void init() {
        YYSDK.getInstance().init(this);
    }
}
