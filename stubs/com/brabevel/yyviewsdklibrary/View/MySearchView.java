package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Stand-in for the maker's search box: a one-line text input that reports each change and its
 * search action.
 */
public class MySearchView extends EditText {
    private OnTextChangeListener mListener;

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) mListener.change(s.toString());
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mListener != null) mListener.onclick(getText().toString());
                return true;
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mListener = listener;
    }

    public interface OnTextChangeListener {
        void change(String name);

        void onclick(String name);
    }
}
