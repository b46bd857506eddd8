/*
 * Shows the stored prompt voices for one data type as a list grouped under two headers: voices
 * named voice_default under the general header and all others under the specified-contact header.
 * iniListView must run before refreshData, because refreshData fills the shared mVoiceList and
 * hands it to mVoiceAdapter. Tapping a row plays its remotePath through the shared MediaUtil. The
 * switch icon flips voiceEnable and saves it through VoiceStoreUtil. The swipe menu's delete
 * button removes the voice from the store and then rebuilds the list from it.
 */
package com.zenvafen.elves.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.VoiceSocialAdapter;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.VoiceBodyInfo;
import com.zenvafen.elves.entity.VoiceHeadInfo;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.SpacesItemDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人提醒音Fragment
 */
public class VoiceSocialFragment extends BaseFragment{
    /**
     * Read from the arguments in onCreateView and passed to every VoiceStoreUtil call, so that
     * each read and write uses the same voice set.
     */
    private String mDataType;
    private VoiceSocialAdapter mVoiceAdapter;
    private MediaUtil mMediaUtil;
    private List<MultiItemEntity> mVoiceList;

    /**
     * dateType goes in the arguments, so a fragment the system recreates still has it.
     */
    public static VoiceSocialFragment newInstance(String dateType) {
        VoiceSocialFragment fragment = new VoiceSocialFragment();
        Bundle args = new Bundle();
        args.putString("dataType", dateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment must be built through newInstance; without arguments, getArguments()
        // returns null and this line throws.
        mDataType = getArguments().getString("dataType");
        View view=inflater.inflate(R.layout.fm_voice_social,container,false);
        SwipeRefreshLayout mRefreshLayout = view.findViewById(R.id.srlFmVoiceSocial_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.theme_bg);
        mRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
            // The spinner is stopped as soon as refreshData returns, since it reloads on this
            // thread.
            mRefreshLayout.setRefreshing(false);
        });

        mMediaUtil=new MediaUtil();
        iniListView(view);
        refreshData();
        view.findViewById(R.id.tvFmVoiceSocial_other).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops any clip still playing once the fragment goes away.
        mMediaUtil.releaseMedia();
        super.onDestroy();
    }

    private void refreshData(){
        // When the store returns null, mVoiceList keeps its old rows, and they are handed to the
        // adapter again below.
        List<PersonalizeVoiceInfo> voiceInfos = VoiceStoreUtil.getPromptVoiceList(mContext, mDataType);
        if (voiceInfos != null) {
            mVoiceList.clear();
            VoiceHeadInfo defaultHeadInfo = new VoiceHeadInfo("通用提示音(设置后应用所有人)");
            VoiceHeadInfo otherHeadInfo = new VoiceHeadInfo("指定联系人提示音(设置后应用指定联系人)");
            for (PersonalizeVoiceInfo info : voiceInfos) {
                VoiceBodyInfo bodyInfo=new VoiceBodyInfo(info);
                bodyInfo.itemType = VoiceSocialAdapter.TYPE_VOICESOCIAL_CURRENT;
                // For example, a voice with remindName "voice_default" goes under the general
                // header, and one with any other name goes under the specified-contact header.
                if ("voice_default".equals(info.remindName)){
                    defaultHeadInfo.addSubItem(bodyInfo);
                }else {
                    otherHeadInfo.addSubItem(bodyInfo);
                }
            }

            // A header with no voices is left out, so an empty store gives an empty list and no
            // bare headers.
            if (defaultHeadInfo.hasSubItem()){
                mVoiceList.add(defaultHeadInfo);
            }
            if (otherHeadInfo.hasSubItem()){
                mVoiceList.add(otherHeadInfo);
            }
        }

        mVoiceAdapter.setNewData(mVoiceList);
        // Expands every header so its voice rows show beneath it.
        mVoiceAdapter.expandAll();
    }

    private void iniListView(View view) {
        // The list and adapter are created here, before the first refreshData uses them.
        mVoiceList = new ArrayList<>();
        mVoiceAdapter = new VoiceSocialAdapter();
        SwipeMenuRecyclerView mRvList=view.findViewById(R.id.rcvFmVoiceSocial_data);
        mRvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvList.setNestedScrollingEnabled(false);
        mVoiceAdapter.setNewData(mVoiceList);

        int space = (int) getResources().getDimension(R.dimen.px5);
        mRvList.addItemDecoration(new SpacesItemDecoration(space));
        mRvList.setSwipeMenuCreator(swipeMenuCreator);
        // Swiping only opens the menu from swipeMenuCreator; the row itself is not swiped away.
        mRvList.setItemViewSwipeEnabled(false);
        mRvList.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        mRvList.setAdapter(mVoiceAdapter);

        //条目试听
        mVoiceAdapter.setOnItemClickListener(itemClickListener);
        //条目操作
        mVoiceAdapter.setOnItemChildClickListener(childClickListener);
    }

    //音频条目点击事件
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Releasing first means only one clip plays at a time. Tapping the row that is already
            // playing sets its flag to false, so nothing restarts and playback simply stops.
            mMediaUtil.releaseMedia();
            for (int i = 0; i < mVoiceList.size(); i++) {
                if (mVoiceList.get(i) instanceof VoiceBodyInfo){
                    VoiceBodyInfo info = (VoiceBodyInfo) mVoiceList.get(i);

                    if (i!=position){//非当前条目清除其播放标志
                        info.isPlaying = false;
                    }else {
                        info.isPlaying = !info.isPlaying;
                        if (info.isPlaying) {
                            // When the clip finishes, the row's playing flag is cleared and the
                            // list redraws.
                            mMediaUtil.setVoicePlayListener(() -> {
                                info.isPlaying = false;
                                adapter.notifyDataSetChanged();
                            });
                            mMediaUtil.playVoice(info.remotePath);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    //音频子条目点击事件
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the switch icon acts. Its cast assumes the row at this position is a voice row,
            // and the new voiceEnable value is saved right away.
            if (view.getId()== R.id.ivItemVoiceSocail_switch){
                VoiceBodyInfo info = (VoiceBodyInfo) mVoiceList.get(position);
                info.voiceEnable = !info.voiceEnable;

                mVoiceAdapter.notifyDataSetChanged();
                VoiceStoreUtil.storeVoice(mContext,mDataType,info);
            }
        }
    };

    //条目菜单item创建器
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) ->{
        // Header rows get no delete item, so the menu appears only on voice rows, which the cast
        // in the click handler relies on.
        if (viewType!=VoiceSocialAdapter.TYPE_VOICESOCIAL_TITLE){
            int width = getResources().getDimensionPixelSize(R.dimen.px50);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackground(R.drawable.red_raduis5_right_bg)
                    .setImage(R.drawable.voice_mine_delete)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    //条目菜单item点击事件
    SwipeMenuItemClickListener swipeMenuItemClickListener= new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单
            menuBridge.closeMenu();

            int adapterPosition = menuBridge.getAdapterPosition();
            VoiceBodyInfo info= (VoiceBodyInfo) mVoiceList.get(adapterPosition);
            // The voice is removed from the store by remindName, and refreshData then rebuilds the
            // list from the store.
            mVoiceList.remove(adapterPosition);
            VoiceStoreUtil.removeVoice(mContext,mDataType,info.remindName);
            refreshData();
            mVoiceAdapter.notifyDataSetChanged();

        }
    };
}
