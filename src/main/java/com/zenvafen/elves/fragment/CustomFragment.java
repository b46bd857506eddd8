/*
 * Shows a tab strip bound to a ViewPager whose pages come from PagerCustomAdapter, using the child
 * fragment manager so the pages belong to this fragment. The pager keeps one page on each side of
 * the current one loaded and starts on the first page.
 */
package com.zenvafen.elves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.PagerCustomAdapter;
import com.flyco.tablayout.SlidingScaleTabLayout;

@SuppressWarnings("FieldCanBeLocal")
public class CustomFragment extends BaseFragment {

    private SlidingScaleTabLayout mTabHome;
    private ViewPager mVpHome;

    public static CustomFragment newInstance() {
        CustomFragment fragment = new CustomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_custom, container, false);
        mVpHome = view.findViewById(R.id.vpFmCustom_data);
        mTabHome = view.findViewById(R.id.tlFmCustom_tab);
        PagerCustomAdapter adapter = new PagerCustomAdapter(getChildFragmentManager());
        mVpHome.setAdapter(adapter);
        mVpHome.setOffscreenPageLimit(1);
        // Bound after the adapter is set, since the tab strip takes its tabs from the pager's
        // adapter.
        mTabHome.setViewPager(mVpHome);
        mVpHome.setCurrentItem(0);
        return view;
    }

}
