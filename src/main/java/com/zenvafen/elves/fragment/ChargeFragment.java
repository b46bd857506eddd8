/*
 * Shows a horizontal row of label tabs for one data type and, under it, one child VoiceFragment
 * per label, switching children when a tab is tapped. The type comes from the arguments;
 * requestType posts it to the server, and the reply fills the tab list, marks the first tab
 * selected and builds the children. mTypeList and mFragments are filled from the same reply in the
 * same order, so a tab's position is also the index of its child. Until the reply arrives the row
 * is empty and no child is shown.
 */
package com.zenvafen.elves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.VoiceTypeAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.VoiceTypeInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ChargeFragment extends BaseFragment {

    private int mDataType;
    private VoiceTypeAdapter mVoiceAdapter;
    private List<VoiceTypeInfo> mTypeList;

    public static ChargeFragment newInstance(int type) {
        ChargeFragment fragment = new ChargeFragment();
        // The type goes in the arguments, so a fragment the system recreates still has it.
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fails if the fragment was created without newInstance, since the arguments would then be
        // missing.
        mDataType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fm_charge, container, false);
        // Must run before the listener is set, because it is what creates mVoiceAdapter.
        iniRecyclerView(view);
        mVoiceAdapter.setOnItemClickListener(itemClickListener);
        return view;
    }

    private void iniRecyclerView(View view) {
        RecyclerView rcvType = view.findViewById(R.id.rcvFmCharge_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvType.setLayoutManager(layoutManager);
        rcvType.setNestedScrollingEnabled(false);
        // Starts empty, so nothing shows until requestType's reply arrives.
        mTypeList = new ArrayList<>();
        mVoiceAdapter = new VoiceTypeAdapter();
        mVoiceAdapter.setNewData(mTypeList);
        rcvType.setAdapter(mVoiceAdapter);
        requestType();
    }

    private void requestType() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", mDataType + "");
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/getLabelByType", map, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // The parsed list replaces the field, so the click listener and initialFragment
                // read the new list.
                mTypeList = new Gson().fromJson(response, new TypeToken<List<VoiceTypeInfo>>() {
                }.getType());
                // A null or empty reply leaves the tabs empty and builds no children.
                if (mTypeList == null || mTypeList.isEmpty()) return;
                // Only the first tab is marked, to match child 0, which initialFragment shows.
                mTypeList.get(0).isSelected = true;
                mVoiceAdapter.setNewData(mTypeList);
                initialFragment();
            }

            @Override
            public void onResponseFailed(int resultCode) {
            }
        });
    }

    private void initialFragment() {
        // Children the system restored are removed, so they don't lie under the new ones.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        for (VoiceTypeInfo info : mTypeList) {
            // Each child gets the data type and its label's tagName and id.
            mFragments.add(VoiceFragment.newInstance(mDataType, info.tagName, info.id));
        }
        loadFragment(0, R.id.flFmCharge_data);
    }

    // Set up when the fragment is constructed, so it already exists when onCreateView attaches it.
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Clears every mark first, so exactly one tab is shown as selected.
            for (VoiceTypeInfo info : mTypeList) {
                info.isSelected = false;
            }
            mTypeList.get(position).isSelected = true;
            mVoiceAdapter.notifyDataSetChanged();
            // Uses the tapped position as the child index, which holds because tabs and children
            // come from the same list in the same order.
            loadFragment(position, R.id.flFmCharge_data);
        }
    };


}
