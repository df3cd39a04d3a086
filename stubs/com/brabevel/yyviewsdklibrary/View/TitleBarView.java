package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's title bar: back, title and a menu word in a row. The layout that uses
 * it gives the words as the plain attributes title, menu and back (返回 unless given); a button with
 * no word is hidden.
 */
public class TitleBarView extends LinearLayout {
    private final TextView mTitle;
    private onItemClickListener mListener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#1E88E5"));
        setGravity(Gravity.CENTER_VERTICAL);
        String backWord = attrs.getAttributeValue(null, "back");
        TextView back = addWord(backWord == null ? "返回" : backWord, 0);
        mTitle = addWord(attrs.getAttributeValue(null, "title"), 1);
        TextView menu = addWord(attrs.getAttributeValue(null, "menu"), 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBackClick(v);
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onTitleClick(v);
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onMenuClick(v);
            }
        });
    }

    private TextView addWord(String word, int weight) {
        TextView textView = new TextView(getContext());
        textView.setText(word);
        textView.setVisibility(weight == 0 && TextUtils.isEmpty(word) ? GONE : VISIBLE);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(24, 0, 24, 0);
        addView(textView, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return textView;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public interface onItemClickListener {
        void onBackClick(View view);

        void onTitleClick(View view);

        void onMenuClick(View view);
    }
}
