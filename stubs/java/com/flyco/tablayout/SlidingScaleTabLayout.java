// 替身：SlidingScaleTabLayout，在已提供的 SlidingTabLayout 上只补 setTitle(String[])
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Selected tabs keep the same text size here, unlike the library's layout, which scales them.
 */
public class SlidingScaleTabLayout extends SlidingTabLayout {
    private String[] mTitles;

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 先存标题，之后 setViewPager 时使用
    public void setTitle(String[] titles) {
        mTitles = titles;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        if (mTitles != null) {
            super.setViewPager(viewPager, mTitles);
        } else {
            super.setViewPager(viewPager);
        }
    }
}
