/*
 * Three-tab pager for contributing sounds (recording, local file, video extraction); each tab is a
 * ContributelFragment built once with its source key, and titles come from mTab.
 */
package com.zenvafen.elves.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvafen.elves.fragment.ContributelFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerContributeAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count is this array's length, so it must match the three fragments added in the
     * constructor.
     */
    private String[] mTab = {"录音", "本地添加", "视频提取"};

    private List<Fragment> mFragments = new ArrayList<>();

    public PagerContributeAdapter(FragmentManager fm) {
        super(fm);
        mFragments.add(ContributelFragment.newInstance("voice_type_record"));
        mFragments.add(ContributelFragment.newInstance("voice_type_local_add"));
        mFragments.add(ContributelFragment.newInstance("voice_type_extract"));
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
        // With positions below the count, the modulo leaves the index unchanged.
        return mTab[position % mTab.length];
    }
}
