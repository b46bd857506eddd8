/*
 * Two-tab pager for "current" and "my sounds". WeChat and QQ message types get the social fragment
 * pair, and every other type gets two VoiceMineFragment pages with indexes 0 and 1. getFragment
 * lets the host reach a page's instance directly.
 */
package com.zenvafen.elves.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvafen.elves.fragment.VoiceMineFragment;
import com.zenvafen.elves.fragment.VoiceSocialFragment;
import com.zenvafen.elves.fragment.VoiceSocialMineFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerVoiceMineAdapter extends FragmentStatePagerAdapter {

    private String[] mTab = {"当前使用", "我的提示音"};

    private List<Fragment> mFragments = new ArrayList<>();

    public PagerVoiceMineAdapter(FragmentManager fm, String typeId) {
        super(fm);
        // Comparing on the constant side means a null typeId falls to the else branch instead of
        // throwing.
        if ("voice_type_weixin_msg".equals(typeId) || "voice_type_qq_msg".equals(typeId)) {
            mFragments.add(VoiceSocialFragment.newInstance(typeId));
            mFragments.add(VoiceSocialMineFragment.newInstance(typeId));
        } else {
            mFragments.add(VoiceMineFragment.newInstance(0, typeId));
            mFragments.add(VoiceMineFragment.newInstance(1, typeId));
        }

    }

    /**
     * Returns the same held instance as getItem, so the host can call into a page it already
     * shows.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTab.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTab[position % mTab.length];
    }
}
