package com.brabevel.yyviewsdklibrary;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Stand-in for the maker's loading dialog: one spinner with an optional word at a time. */
public class LoadingDialog {
    public enum DialogType {CENTER}

    private static Dialog sDialog;

    public static void show(Context context, DialogType type, boolean cancelable, String text) {
        hidden();
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(context);
            textView.setText(text);
            layout.addView(textView);
        }
        sDialog = new Dialog(context);
        sDialog.setContentView(layout);
        sDialog.setCancelable(cancelable);
        sDialog.show();
    }

    public static void hidden() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
