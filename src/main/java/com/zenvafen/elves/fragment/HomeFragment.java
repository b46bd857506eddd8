/*
 * Hosts the tabbed home screen: a ViewPager filled by PagerHomeAdapter, linked to a sliding scale
 * tab strip that follows and switches its pages.
 */
package com.zenvafen.elves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.PagerHomeAdapter;
import com.flyco.tablayout.SlidingScaleTabLayout;

public class HomeFragment extends BaseFragment {
    private SlidingScaleTabLayout mTabHome;
    private ViewPager mVpHome;

    public static HomeFragment newInstance(){
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fm_home,container,false);
        mVpHome = mContentView.findViewById(R.id.vpFmHome_data);
        mTabHome = mContentView.findViewById(R.id.tlFmHome_tab);
//        获取adapter
        PagerHomeAdapter mHomeAdapter = new PagerHomeAdapter(getChildFragmentManager());
        mVpHome.setAdapter(mHomeAdapter);
        // Keeps one page on each side of the current one alive while it is off screen.
        mVpHome.setOffscreenPageLimit(1);
        mTabHome.setViewPager(mVpHome);
        // Opens on the first tab.
        mVpHome.setCurrentItem(0);

        return mContentView;
    }

}
