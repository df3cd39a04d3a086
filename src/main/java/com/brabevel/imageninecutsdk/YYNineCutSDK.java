package com.brabevel.imageninecutsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.List;

public class YYNineCutSDK {
    /** Gets the tiles when the cut screen saves them. */
    public static OnCutListener mOnCutListener;

    /** Opens the cut screen on the image at imgPath. */
    public static void start(Context context, String imgPath, OnCutListener listener) {
        mOnCutListener = listener;
        context.startActivity(new Intent(context, YYNineCutActivity.class).putExtra("imgPath", imgPath));
    }

    public interface OnCutListener {
        void result(boolean isSuccess, int row, int col, List<Bitmap> list);
    }
}
