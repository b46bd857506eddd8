/*
 * Two-tab home pager holding a discover fragment and a collections fragment, created once and
 * returned by position, with titles from mTab.
 */
package com.zenvafen.elves.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvafen.elves.fragment.CollectionFragment;
import com.zenvafen.elves.fragment.FoundFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerHomeAdapter extends FragmentStatePagerAdapter {

    /**
     * Index 0 is discover and 1 collections, matching the fragment order; the count comes from
     * this array.
     */
    private String[] mTab = {"发现", "合集"};
    private List<Fragment> mFragments = new ArrayList<>();

    public PagerHomeAdapter(FragmentManager fm) {
        super(fm);
        mFragments.add(FoundFragment.newInstance());
        mFragments.add(CollectionFragment.newInstance());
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
        // For positions 0 and 1 the modulo returns the same index.
        return mTab[position % mTab.length];
    }
}
