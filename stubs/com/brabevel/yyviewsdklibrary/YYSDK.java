package com.brabevel.yyviewsdklibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

/**
 * Stand-in for the maker's view library entry point: keeps the context its toasts use, lists
 * words in a popup by a view, and shows an image big.
 */
public class YYSDK {
    private static final YYSDK sInstance = new YYSDK();
    private Context mContext;

    public static YYSDK getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /** Lists the words by the view; a pick reports its position and word. Icons are not shown. */
    public void showPopup(Context context, final String[] words, int[] icons, View view, final OnSelectListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        for (int i = 0; i < words.length; i++) {
            popupMenu.getMenu().add(0, i, i, words[i]);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onSelect(item.getItemId(), words[item.getItemId()]);
                return true;
            }
        });
        popupMenu.show();
    }

    /** Shows the image at path in a full-screen dialog; a tap closes it when cancelable. */
    public void showBigImg(Context context, ImageView from, String path, boolean cancelable) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        if (cancelable) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.setContentView(imageView);
        dialog.show();
    }
}
