/*
 * Holder for an installed app's label, package name and icon, all set once in the constructor;
 * MainActivity fills it from a launcher ResolveInfo.
 */
package com.telvalix.xzmtimecut.Bean;

import android.graphics.drawable.Drawable;

/** An installed app that can be launched. */
public class AppBean {
    private String appName;
    private String packageName;
    private Drawable appIcon;

    public AppBean(String appName, String packageName, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
