/*
 * Immutable record that matches one row of the history table column for column; HistoryBeanSqlUtil
 * writes it field by field and reads rows back in the same order.
 */
package com.telvalix.xzmtimecut.Bean.SQL;

/** One saved image in the history. */
public class HistoryBean {
    /**
     * Null until the row is stored; inserting a null id lets SQLite assign the next one.
     */
    private Long id;
    private String imgPath;
    private String name;
    private int width;
    private int height;
    /**
     * Size is kept as free text, not as a number.
     */
    private String size;
    private String packageName;
    private String appName;
    /**
     * Time is stored as text; the main screen shows it as the tile label.
     */
    private String time;

    public HistoryBean(Long id, String imgPath, String name, int width, int height, String size, String packageName, String appName, String time) {
        this.id = id;
        this.imgPath = imgPath;
        this.name = name;
        this.width = width;
        this.height = height;
        this.size = size;
        this.packageName = packageName;
        this.appName = appName;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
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
}
