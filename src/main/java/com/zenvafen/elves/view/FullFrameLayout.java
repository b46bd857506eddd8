/*
 * FrameLayout whose height measurement depends on the public isReset flag. When it is true,
 * children are measured against a very large AT_MOST bound so they take their full content height;
 * when it is false, the parent's spec is passed through unchanged.
 */
package com.zenvafen.elves.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 嵌在NestedScrollView中的容器：isReset为true时按内容全高测量子View，
 * 为false时使用外部设置的高度（列表回调的内容高度）
 */
public class FullFrameLayout extends FrameLayout {
    public boolean isReset = true;

    public FullFrameLayout(Context context) {
        super(context);
    }

    public FullFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isReset) {
            // Shifting right by 2 keeps the size inside the 30 bits that MeasureSpec leaves below
            // its two mode bits, so makeMeasureSpec does not corrupt the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
