// 替身：CoolViewPager，普通 ViewPager 子类（循环由 BannerAdapter 的页数取模实现）
package com.huanhailiuxin.coolviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CoolViewPager extends ViewPager {
    public CoolViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
