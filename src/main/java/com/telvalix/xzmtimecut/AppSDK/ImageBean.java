package com.telvalix.xzmtimecut.AppSDK;

/** An image found in an app's installation package. */
public class ImageBean {
    private String path;
    private String name;
    private int width;
    private int height;
    private String size;
    private String packageName;
    private String appName;
    private String time;
    private long sizLong;

    public ImageBean(String path, String name, int width, int height, String size, String packageName, String appName, String time, long sizLong) {
        this.path = path;
        this.name = name;
        this.width = width;
        this.height = height;
        this.size = size;
        this.packageName = packageName;
        this.appName = appName;
        this.time = time;
        this.sizLong = sizLong;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getTime() {
        return time;
    }

    public long getSizLong() {
        return sizLong;
    }
}
