/*
 * Shared access point to the history table in history.db, created lazily from the Application
 * context. add writes one HistoryBean per row, delByPath removes rows by image path, and searchAll
 * reads all rows back newest first. The singleton is built from MyApp.getContext(), so getInstance
 * needs the Application's onCreate to have run.
 */
package com.telvalix.xzmtimecut.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvalix.xzmtimecut.AD.MyApp;
import com.telvalix.xzmtimecut.AppSDK.ImageBean;

import java.util.ArrayList;
import java.util.List;

/** The history records, kept in the app's own SQLite database. */
public class HistoryBeanSqlUtil {
    private static final String TABLE = "history";
    private static HistoryBeanSqlUtil sInstance;
    private final SQLiteOpenHelper mHelper;

    private HistoryBeanSqlUtil(Context context) {
        // Schema version 1 with an empty onUpgrade, so raising the version would leave the table
        // unchanged.
        mHelper = new SQLiteOpenHelper(context, "history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // searchAll reads by column index 0 to 8, so it depends on this column order.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, imgPath TEXT, name TEXT,"
                        + " width INTEGER, height INTEGER, size TEXT, packageName TEXT, appName TEXT, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized so that two threads cannot each build their own helper.
     */
    public static synchronized HistoryBeanSqlUtil getInstance() {
        if (sInstance == null) sInstance = new HistoryBeanSqlUtil(MyApp.getContext());
        return sInstance;
    }

    public void add(HistoryBean bean) {
        ContentValues values = new ContentValues();
        // A null id puts NULL into the INTEGER PRIMARY KEY, so SQLite picks the id; an id that
        // already exists makes insert return -1 instead of throwing.
        values.put("id", bean.getId());
        values.put("imgPath", bean.getImgPath());
        values.put("name", bean.getName());
        values.put("width", bean.getWidth());
        values.put("height", bean.getHeight());
        values.put("size", bean.getSize());
        values.put("packageName", bean.getPackageName());
        values.put("appName", bean.getAppName());
        values.put("time", bean.getTime());
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * An ImageBean is stored in the same columns as any HistoryBean; its sizLong is not saved.
     */
    public void addByImgBean(ImageBean bean) {
        add(bean);
    }

    public void delByPath(String imgPath) {
        // Removes every row with that path, duplicates included; the path is passed as a bound
        // argument.
        mHelper.getWritableDatabase().delete(TABLE, "imgPath = ?", new String[]{imgPath});
    }

    /** Every record, newest first. */
    public List<HistoryBean> searchAll() {
        List<HistoryBean> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so id DESC puts the newest first; the cursor is closed by
        // try-with-resources.
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                // getLong boxes to a non-null Long, so records read back always carry an id.
                list.add(new HistoryBean(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8)));
            }
        }
        return list;
    }
}
