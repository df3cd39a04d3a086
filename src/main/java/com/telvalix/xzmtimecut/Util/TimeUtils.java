/*
 * Gets IDs from the nine-cut screen's createID and formats the current local time as yyyy-MM-dd
 * HH:mm:ss.
 */
package com.telvalix.xzmtimecut.Util;

import com.brabevel.imageninecutsdk.YYNineCutActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String createID() {
        return YYNineCutActivity.createID();
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
