/*
 * Lists the voice recordings stored on the device for one type, newest at the top, and plays or
 * stops one on tap. The type comes from the arguments; iniListView loads the stored list, reverses
 * it and binds it to the adapter, with an empty view for when nothing is stored. A row tap toggles
 * that row's menu flag, and a tap on the row's logo plays its audio through the shared MediaUtil.
 * One player serves the whole list, so starting a voice stops any other, and onDestroy releases
 * it.
 */
package com.zenvafen.elves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.VoiceLocalAdapter;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ContributelFragment extends BaseFragment {

    private List<LocalVoiceInfo> mVoiceList;
    private VoiceLocalAdapter mVoiceAdapter;
    private RecyclerView mRcvData;
    private MediaUtil mMediaUtil;
    private String mDataType;

    public static ContributelFragment newInstance(String type) {
        ContributelFragment fragment = new ContributelFragment();
        Bundle args = new Bundle();
        // The type goes in the arguments, so a fragment the system recreates still has it.
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fails if the fragment was created without newInstance, since the arguments would then be
        // missing.
        mDataType = getArguments().getString("type");
        View view = inflater.inflate(R.layout.fm_voice_local, container, false);
        TextView tvMenu = view.findViewById(R.id.tvFmVoiceLocal_menu);
        View llParent = view.findViewById(R.id.llFmVoiceLocal_parent);
        llParent.setBackgroundColor(getResourceColor(R.color.white));
        // Created before iniListView so the click listeners can use it from the first tap.
        mMediaUtil = new MediaUtil();
        iniListView(view);
        // The menu label is cleared of text, background, icons and padding, so it shows nothing in
        // this screen.
        tvMenu.setText("");
        tvMenu.setBackgroundResource(R.color.transparent);
        tvMenu.setCompoundDrawablePadding(0);
        tvMenu.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvMenu.setPadding(0, 0, 0, 0);
        return view;
    }

    private void iniListView(View view) {
        mVoiceAdapter = new VoiceLocalAdapter(1);
        // Read once per view creation; recordings saved later appear only when the view is built
        // again.
        mVoiceList = VoiceStoreUtil.getLocalVoice(mContext, mDataType);
        // Reversed in place, so the adapter and the click listeners both see the same reversed
        // order.
        Collections.reverse(mVoiceList);
        mVoiceAdapter.setNewData(mVoiceList);
        mRcvData = view.findViewById(R.id.rcvFmVoiceLocal_data);
        mRcvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvData.setAdapter(mVoiceAdapter);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.item_empty_local, null, false);
        mVoiceAdapter.setEmptyView(emptyView);
        mVoiceAdapter.setOnItemChildClickListener(childClickListener);
        mVoiceAdapter.setOnItemClickListener(itemClickListener);
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Toggles only this row's flag; other rows keep their menus as they are.
            LocalVoiceInfo bean = mVoiceList.get(position);
            bean.isMenuShow = !bean.isMenuShow;
            mVoiceAdapter.notifyDataSetChanged();
        }
    };

    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
            switch (view.getId()) {
                case R.id.rlItemVoiceLocal_logo:// 播放/停止
                    // Any playback is stopped first, so tapping the row that is playing turns its
                    // flag off and does not start it again.
                    mMediaUtil.releaseMedia();
                    for (int i = 0; i < mVoiceList.size(); i++) {
                        final LocalVoiceInfo info = mVoiceList.get(i);
                        // Every other row is marked as not playing, so at most one row shows as
                        // playing.
                        if (i != position) {
                            info.isPlaying = false;
                        } else {
                            info.isPlaying = !info.isPlaying;
                            if (info.isPlaying) {
                                // The end-of-playback callback may come off the main thread, so
                                // the flag reset and the refresh are sent to the UI thread.
                                mMediaUtil.setVoicePlayListener(() -> getActivity().runOnUiThread(() -> {
                                    info.isPlaying = false;
                                    adapter.notifyDataSetChanged();
                                }));
                                mMediaUtil.playVoice(info.audioPath);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Stops playback so audio does not go on after the screen is gone.
        mMediaUtil.releaseMedia();
        super.onDestroy();
    }


}
