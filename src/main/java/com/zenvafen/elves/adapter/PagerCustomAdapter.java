/*
 * Three-tab pager for custom sounds (recording, local file, video extraction), each tab a
 * VoiceLocalFragment built once with its source key, returned by position, titled from mTab.
 */
package com.zenvafen.elves.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvafen.elves.fragment.VoiceLocalFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerCustomAdapter extends FragmentStatePagerAdapter {

    /**
     * Same order and length as the fragments below; getCount relies on that.
     */
    private String[] mTab = {"录音", "本地添加", "视频提取"};

    private List<Fragment> mFragments = new ArrayList<>();

    public PagerCustomAdapter(FragmentManager fm) {
        super(fm);
        mFragments.add(VoiceLocalFragment.newInstance("voice_type_record"));
        mFragments.add(VoiceLocalFragment.newInstance("voice_type_local_add"));
        mFragments.add(VoiceLocalFragment.newInstance("voice_type_extract"));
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
        // Modulo keeps the index in range, and for valid positions returns it unchanged.
        return mTab[position % mTab.length];
    }
}
