/*
 * A RelativeLayout measured with the width's spec passed for the height too, so when its parent
 * fixes the width at 300 px the height also resolves to 300 px, giving a square.
 */
package com.telvalix.xzmtimecut.AppSDK;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形相对布局
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // 宽度和高度都设置为宽度，就是正方形
    }
}
