package com.telvalix.xzmtimecut.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class LayoutDialogUtil {
    /** Shows a dialog holding the layout and returns it. */
    public static Dialog createDailog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.show();
        return dialog;
    }
}
