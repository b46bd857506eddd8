/*
 * Three-tab pager whose pages are ChargeFragment instances for all, charging and power-off sounds,
 * created once in the constructor and returned by position, with titles taken from mTab.
 */
package com.zenvafen.elves.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.fragment.ChargeFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerChargeAdapter extends FragmentStatePagerAdapter {

    /**
     * Titles and fragments share one order, and getCount reads this array, so both must keep the
     * same length or getItem goes out of range.
     */
    private String[] mTab = {"提示音合集", "充电提示音", "断电提示音"};
    private List<Fragment> mFragments = new ArrayList<>();

    public PagerChargeAdapter(FragmentManager fm) {
        super(fm);

        mFragments.add(ChargeFragment.newInstance(CommonData.VOICE_PAGE_TYPE_CHARGE_ALL));
        mFragments.add(ChargeFragment.newInstance(CommonData.VOICE_PAGE_TYPE_CHARGE));
        mFragments.add(ChargeFragment.newInstance(CommonData.VOICE_PAGE_TYPE_UNCHARGE));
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
        // Positions are always below getCount, so the modulo returns the position itself, e.g. 2 %
        // 3 is 2.
        return mTab[position % mTab.length];
    }
}
