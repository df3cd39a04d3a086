package com.telvalix.xzmtimecut.AppSDK;

import com.telvalix.xzmtimecut.Bean.SQL.HistoryBean;

/** An image found in an app's installation package, ready to be kept in the history. */
public class ImageBean extends HistoryBean {
    private long sizLong;

    public ImageBean(String path, String name, int width, int height, String size, String packageName, String appName, String time, long sizLong) {
        super(null, path, name, width, height, size, packageName, appName, time);
        this.sizLong = sizLong;
    }

    public String getPath() {
        return getImgPath();
    }

    public long getSizLong() {
        return sizLong;
    }
}
