package com.telvalix.xzmtimecut.Util;

import android.graphics.Bitmap;

import com.telvalix.xzmtimecut.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {
    /** Writes the image as name.png into the app's own files folder; returns its path. */
    public static String saveBitmpToAPPFile(Bitmap bitmap, String name) throws IOException {
        return saveBitmpToFile(bitmap, new File(MyApp.getContext().getFilesDir(), name + ".png"));
    }

    /** Writes the image to the file as PNG; returns its absolute path. */
    public static String saveBitmpToFile(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
