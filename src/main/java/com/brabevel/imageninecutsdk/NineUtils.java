package com.brabevel.imageninecutsdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class NineUtils {
    /** Cuts the image into rows by cols tiles of equal size, row by row. */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int rows, int cols) {
        List<Bitmap> list = new ArrayList<>();
        int width = bitmap.getWidth() / cols;
        int height = bitmap.getHeight() / rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                list.add(Bitmap.createBitmap(bitmap, c * width, r * height, width, height));
            }
        }
        return list;
    }
}
