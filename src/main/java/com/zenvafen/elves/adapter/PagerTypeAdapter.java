/*
 * Pages one VoiceFragment per tag in the given list, built once in the constructor with the shared
 * page type plus that tag's name and id. The same list supplies the page count and titles, and a
 * null or empty list yields zero pages.
 */
package com.zenvafen.elves.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvafen.elves.entity.VoiceTypeInfo;
import com.zenvafen.elves.fragment.VoiceFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerTypeAdapter extends FragmentStatePagerAdapter {

    /**
     * Count and titles follow this list while fragments were built once, so the list must keep the
     * size it had at construction.
     */
    private List<VoiceTypeInfo> mTypeList;
    private List<Fragment> mFragments;

    public PagerTypeAdapter(FragmentManager fm, int type, List<VoiceTypeInfo> list) {
        super(fm);
        mTypeList = list;
        mFragments = new ArrayList<>();
        if (mTypeList != null && !mTypeList.isEmpty()) {
            for (VoiceTypeInfo info : mTypeList) {
                // One fragment per tag in list order, so page i shows tag i.
                mFragments.add(VoiceFragment.newInstance(type, info.tagName, info.id));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }


    @Override
    public int getCount() {
        if (mTypeList != null && !mTypeList.isEmpty()) {
            return mTypeList.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The check lets position equal the size, which the modulo wraps to the first tag, e.g.
        // with 4 tags position 4 maps to tag 0.
        if (mTypeList != null && mTypeList.size() >= position) {
            //取模映射到原来的数据
            VoiceTypeInfo info = mTypeList.get(position % mTypeList.size());
            if (info != null && !TextUtils.isEmpty(info.tagName))
                return info.tagName;
        }
        // A missing tag or empty name gives a blank title.
        return "";
    }
}
