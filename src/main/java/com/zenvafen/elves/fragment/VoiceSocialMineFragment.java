/*
 * Shows the user's saved voice clips as an expandable list, loaded page by page from the server,
 * where each clip header (VoiceMineInfo) owns one body row (VoiceMineBodyInfo) that holds its
 * apply options. A pull or the first posted refresh calls requestData, whose response is converted
 * by addItemData, sorted, and reported to the host VoiceMineActivity through hideEditButton.
 * Tapping a header plays or stops its clip, the menu icon expands its body, and the confirm button
 * stores the clip through VoiceStoreUtil, after which updateListData re-reads the store and
 * SettingResultActivity opens. In edit mode, turned on by setEditEnable, rows can be marked and
 * downloadSelectData hands the marked clips to DownloadActivity.
 */
package com.zenvafen.elves.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.DownloadActivity;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.activity.VoiceActivity;
import com.zenvafen.elves.activity.VoiceMineActivity;
import com.zenvafen.elves.adapter.VoiceSocialAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.BatchDownloadInfo;
import com.zenvafen.elves.entity.KeymapInfo;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.VoiceInfo;
import com.zenvafen.elves.entity.VoiceMineBodyInfo;
import com.zenvafen.elves.entity.VoiceMineInfo;
import com.zenvafen.elves.util.ListComparator;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.SpacesItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VoiceSocialMineFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout mSrlRefresh;
    private SwipeMenuRecyclerView rcvData;
    private VoiceSocialAdapter mVoiceAdapter;
    /**
     * Holds headers and, when a header is expanded, its body row right after it; the adapter shows
     * this list and the listeners index it with adapter positions, so both must stay in step.
     */
    private List<MultiItemEntity> mVoiceList;
    /**
     * Raw type from the arguments; stored voices are looked up by it, while
     * CommonData.changeDataType turns it into the numeric type sent to the server.
     */
    private String mDataType;
    private TextView mTvSelectAll;
    /**
     * Select-all state, set by updateSelectButton from the rows and flipped directly by the
     * select-all button.
     */
    private boolean mIsSelectAll = false;
    private TextView mTvOther;
    private View mLlBottom;
    //媒体播放实体类
    private MediaUtil mMediaUtil;
    /**
     * Page asked for by requestData; both refresh paths reset it to 1, which makes the response
     * replace the list instead of appending to it.
     */
    private int mPageNo = 1;


    /**
     * The data type goes in the arguments, so a fragment the system recreates still has it.
     */
    public static VoiceSocialMineFragment newInstance(String dataType) {
        VoiceSocialMineFragment fragment = new VoiceSocialMineFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putString("dataType", dataType);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before iniListView, because the refresh posted there requests data with this type.
        mDataType = getArguments().getString("dataType");
        View view = inflater.inflate(R.layout.fm_voice_social, container, false);
        mSrlRefresh = view.findViewById(R.id.srlFmVoiceSocial_refresh);
        mLlBottom = view.findViewById(R.id.llFmVoiceSocial_down);
        mTvSelectAll = view.findViewById(R.id.tvFmVoiceSocial_allselect);
        mTvOther = view.findViewById(R.id.tvFmVoiceSocial_other);
        // Created before any listener can use it and released again in onDestroy.
        mMediaUtil = new MediaUtil();
        iniListView(view);

        mTvSelectAll.setOnClickListener(this);
        view.findViewById(R.id.tvFmVoiceSocial_download).setOnClickListener(this);
        view.findViewById(R.id.tvFmVoiceSocial_other).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops any clip still playing once the fragment goes away.
        mMediaUtil.releaseMedia();
        super.onDestroy();
    }

    /**
     * 设置是否开启编辑功能（即是否显示CheckBox）
     *
     * @param isEnable
     */
    public void setEditEnable(boolean isEnable) {
        mVoiceAdapter.setShowSelect(isEnable);
        // Edit mode swaps the link to other voices for the select and download bar; the notify
        // call redraws rows so their select icons appear or vanish.
        if (isEnable) {
            mTvOther.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mTvOther.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.GONE);
        }
        mVoiceAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化列表
     *
     * @param view
     */
    private void iniListView(View view) {
        mVoiceList = new ArrayList<>();
        mVoiceAdapter = new VoiceSocialAdapter();
        // The adapter is given mVoiceList, so every later change to that list needs a notify call
        // to show.
        mVoiceAdapter.setNewData(mVoiceList);
        rcvData = view.findViewById(R.id.rcvFmVoiceSocial_data);
        rcvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvData.setNestedScrollingEnabled(false);
        int space = (int) getResources().getDimension(R.dimen.px8);
        rcvData.addItemDecoration(new SpacesItemDecoration(space));
        rcvData.setItemViewSwipeEnabled(false);
        rcvData.setAdapter(mVoiceAdapter);
        mVoiceAdapter.setOnItemChildClickListener(childClickListener);
        mVoiceAdapter.setOnItemClickListener(itemClickListener);

        // Also starts the first load, so the list is filled without a user pull.
        setRefreshView();
    }

    /**
     * Tapping a header toggles its playback; body rows are ignored. Example: header 0 is playing
     * and header 2 is tapped, so header 0 becomes not playing, header 2 becomes playing, and its
     * remotePath starts.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (mVoiceList.get(position) instanceof VoiceMineInfo) {
                // Released first, so starting a new clip and stopping the current one both begin
                // from a silent player.
                mMediaUtil.releaseMedia();
                for (int i = 0; i < mVoiceList.size(); i++) {
                    MultiItemEntity item = mVoiceList.get(i);
                    if (item instanceof VoiceMineInfo) {
                        VoiceMineInfo data = (VoiceMineInfo) item;
                        if (i != position) {
                            data.isPlaying = false;
                        } else {
                            // Tapping the clip that is already playing flips it to false; since
                            // the player was just released, that stops it.
                            data.isPlaying = !data.isPlaying;
                            if (data.isPlaying) {
                                // The end-of-playback listener moves to the UI thread before it
                                // clears the flag and redraws the list.
                                mMediaUtil.setVoicePlayListener(() ->
                                        getActivity().runOnUiThread(() -> {
                                            data.isPlaying = false;
                                            adapter.notifyDataSetChanged();
                                        }));
                                mMediaUtil.playVoice(data.remotePath);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 设置刷新
     */
    private void setRefreshView() {
        mSrlRefresh.setColorSchemeResources(R.color.theme_bg);
        mSrlRefresh.setOnRefreshListener(refreshListener);
        // Posted so the spinner shows once the layout is attached, then page 1 loads the same way
        // a pull would.
        mSrlRefresh.post(() -> {
            mSrlRefresh.setRefreshing(true);
            mPageNo = 1;
            requestData(CommonData.changeDataType(mDataType));
        });
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        mPageNo = 1;
        requestData(CommonData.changeDataType(mDataType));
    };

    /**
     * 请求数据
     *
     * @param type 数据类型
     **/
    public void requestData(int type) {
        // Sends page size, page number as a string, and the numeric type in one POST body.
        HashMap map = new HashMap<>();
        map.put("pageSize", CommonData.REQUEST_PAGE_SIZE);
        map.put("pageNo", (mPageNo) + "");
        map.put("type", type);
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/userandaudio/getUserAndAudioByUser",
                map, new CommonListener.IOnHttpCallBack() {

                    @Override
                    public void onResponse(String json) {
                        mSrlRefresh.setRefreshing(false);
                        // Only page 1 replaces the list; any later page is appended.
                        if (mPageNo == 1) {
                            mVoiceList.clear();
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<VoiceInfo>>() {
                        }.getType();
                        // The body is read as a JSON array of VoiceInfo; a null or empty result
                        // ends loading below.
                        List<VoiceInfo> listData = gson.fromJson(json, type);
                        // Clips whose URL is stored for this data type are flagged in use before
                        // they become headers.
                        List<String> usingVoiceList = VoiceStoreUtil.getAllVoiceUrl(mContext, mDataType);
                        if (listData != null && !listData.isEmpty()) {
                            for (VoiceInfo voice : listData) {
                                if (usingVoiceList.contains(voice.audioUrl)) {
                                    voice.isUsing = true;
                                }
                            }
                            addItemData(listData);
                            // A short page means the last page: if the page size were 20, a page
                            // of 12 ends loading and a page of 20 allows another request.
                            if (listData.size() < CommonData.REQUEST_PAGE_SIZE) {
                                mVoiceAdapter.loadMoreEnd();
                            } else {
                                mVoiceAdapter.loadMoreComplete();
                            }
                        } else {
                            mVoiceAdapter.loadMoreEnd();
                        }
                        // Called on success and on failure, so the host's edit button always
                        // follows whether the list is empty.
                        hideEditButton();
                    }

                    @Override
                    public void onResponseFailed(int code) {
                        mSrlRefresh.setRefreshing(false);
                        // A failed request also closes loading, so the list stops asking for more
                        // pages.
                        mVoiceAdapter.loadMoreEnd();
                        hideEditButton();
                    }
                });
    }

    /**
     * 如果列表为空，则隐藏编辑按钮
     */
    private void hideEditButton() {
        // The host activity must be a VoiceMineActivity, or this cast throws. An answer that comes
        // after the screen is gone has no button to update.
        VoiceMineActivity activity = ((VoiceMineActivity) getActivity());
        if (activity == null) return;
        if (mVoiceList == null || mVoiceList.isEmpty()) {
            activity.hideEditButton(true);
        } else {
            activity.hideEditButton(false);
        }
    }

    /**
     * 给列表增加数据
     *
     * @param list
     */
    private void addItemData(List<VoiceInfo> list) {
        // Each VoiceInfo becomes a collapsed header with exactly one body row; the menu, confirm
        // and updateListData code all read that single sub-item at index 0.
        if (list != null) {
            for (VoiceInfo info : list) {
                VoiceMineInfo data = new VoiceMineInfo();
                data.filePath = info.audioPath;
                data.fileName = info.audioName;
                data.remotePath = info.audioUrl;
                data.audioPictureUrl = info.audioPictureUrl;
                data.audioTime = info.audioDuration;
                data.isUsing = info.isUsing;
                VoiceMineBodyInfo bodyInfo = new VoiceMineBodyInfo();
                // A stored name of voice_default for this URL presets the body's isAllSelected
                // option.
                List<String> value = VoiceStoreUtil.getNameByVoice(mContext, mDataType, data.remotePath);
                if (value.contains("voice_default")) {
                    bodyInfo.isAllSelected = true;
                }
                data.addSubItem(bodyInfo);
                mVoiceList.add(data);
            }
            // The sort runs over the whole list after every append, so earlier pages are reordered
            // too, keyed on isUsing.
            Collections.sort(mVoiceList, new ListComparator("isUsing"));
            mVoiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-reads the store after a save: isUsing is set or cleared for every header, while
     * isAllSelected is only ever set here, never cleared.
     */
    private void updateListData() {
        List<String> usingVoiceList = VoiceStoreUtil.getAllVoiceUrl(mContext, mDataType);
        if (mVoiceList != null) {
            for (MultiItemEntity entity : mVoiceList) {
                if (entity instanceof VoiceMineInfo) {
                    VoiceMineInfo data = (VoiceMineInfo) entity;
                    VoiceMineBodyInfo bodyInfo = (VoiceMineBodyInfo) data.getSubItem(0);
                    List<String> value = VoiceStoreUtil.getNameByVoice(mContext, mDataType, data.remotePath);
                    if (value.contains("voice_default")) {
                        bodyInfo.isAllSelected = true;
                    }
                    if (usingVoiceList.contains(data.remotePath)) {
                        data.isUsing = true;
                    } else {
                        data.isUsing = false;
                    }
                }
            }
            mVoiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转至结果界面
     *
     * @param isAllow
     */
    private void gotoResultActivity(boolean isAllow, boolean isMonitor, String permissionName) {
        // The isMonitor argument travels under the key isNotification; the confirm handler passes
        // true for both flags.
        Intent intent = new Intent(mContext, SettingResultActivity.class);
        intent.putExtra("isAllow", isAllow);
        intent.putExtra("isNotification", isMonitor);
        intent.putExtra("permissions", permissionName);
        mContext.startActivity(intent);
    }

    /**
     * Keeps mIsSelectAll and the icon matching the rows, so the next tap on select-all flips from
     * the right state.
     */
    private void updateSelectButton(boolean isAll) {
        Drawable drawable;
        if (isAll) {
            mIsSelectAll = true;
            drawable = getDrawable(R.drawable.voice_mine_select);
        } else {
            mIsSelectAll = false;
            drawable = getDrawable(R.drawable.voice_mine_unselect);
        }
        mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * False on the first unmarked header; a list with no headers counts as all selected.
     */
    private boolean isDataSelectAll() {
        for (MultiItemEntity entity : mVoiceList) {
            if (entity instanceof VoiceMineInfo) {
                VoiceMineInfo data = (VoiceMineInfo) entity;
                if (!data.isSelected) {
                    return false;
                }
            }
        }
        return true;
    }

    private Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }


    /**
     * Handles three row buttons: the menu icon opens one body at a time, the confirm button saves
     * the chosen option, and the select icon marks a header for download.
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.ivItemVoiceSocialBody_menu) {
                // The tapped header's state is read before the loop below collapses every header.
                boolean isExpand = false;
                if (mVoiceList.get(position) instanceof VoiceMineInfo) {
                    isExpand = ((VoiceMineInfo) mVoiceList.get(position)).isExpand;
                }
                for (int i = 0; i < mVoiceList.size(); i++) {
                    if (mVoiceList.get(i) instanceof VoiceMineInfo) {
                        VoiceMineInfo data = (VoiceMineInfo) mVoiceList.get(i);
                        // Collapsing an open header above the tap removes its single body row, so
                        // the tapped index moves up by one. Example: header 0 open with its body
                        // at 1 and header 2 tapped; after the collapse the target is at 1.
                        if (data.isExpand && i < position) {
                            position--;
                        }
                        data.isExpand = false;
                        mVoiceAdapter.collapse(i, true);
                    }
                }
                if (mVoiceList.get(position) instanceof VoiceMineInfo) {
                    VoiceMineInfo data = (VoiceMineInfo) mVoiceList.get(position);
                    // The state saved before the loop is flipped, so a second tap on an open menu
                    // leaves it closed.
                    data.isExpand = !isExpand;
                    if (!data.isExpand) {
                        mVoiceAdapter.collapse(position, true);
                    } else {
                        mVoiceAdapter.expand(position, true);
                    }
                    VoiceMineBodyInfo bodyInfo = (VoiceMineBodyInfo) data.getSubItem(0);
                    // Each open or close resets the body to the specific choice, dropping any
                    // preset all option.
                    bodyInfo.isAllSelected = false;
                    bodyInfo.isSpecificSelected = true;
                    int newPosition = position;
                    if (data.isExpand) {
                        // Scrolls to the body row that now sits right below the header.
                        rcvData.scrollToPosition(++newPosition);
                    }
                }
                mVoiceAdapter.notifyDataSetChanged();
            } else if (view.getId() == R.id.tvItemSettingSocial_ok) {
                // The confirm button sits in a body row, which always follows its header, so the
                // loop walks backwards from the tapped row to find the owning VoiceMineInfo. It
                // handles only the first header whose choice can be applied, then returns; a
                // specific choice with no contacts stops there too.
                for (int i = position; i >= 0; i--) {
                    if (mVoiceList.get(i) instanceof VoiceMineInfo) {
                        VoiceMineInfo data = (VoiceMineInfo) mVoiceList.get(i);
                        List<MultiItemEntity> list = data.getSubItems();
                        if (list == null || list.isEmpty()) {
                            continue;
                        }
                        VoiceMineBodyInfo bodyInfo = (VoiceMineBodyInfo) list.get(0);
                        if (bodyInfo.isAllSelected) {
                            bodyInfo.isAllSelected = false;
                            mVoiceAdapter.collapse(i, true);
                            data.isExpand = false;
                            // The all option stores one entry with an empty name, while the
                            // specific branch stores one entry per name in nameList.
                            PersonalizeVoiceInfo voice = new PersonalizeVoiceInfo("", data.fileName, data.filePath, data.remotePath);
                            VoiceStoreUtil.storeVoice(mContext, mDataType, voice);
                            // Recomputes isUsing so the saved clip shows as in use before the
                            // result screen opens.
                            updateListData();
                            gotoResultActivity(true, true, "通知监听权限");
                            return;
                        } else if (bodyInfo.isSpecificSelected) {
                            if (bodyInfo.nameList == null || bodyInfo.nameList.isEmpty()) {
                                showToast("联系人未添加成功，请重新添加");
                                return;
                            }
                            bodyInfo.isSpecificSelected = false;
                            for (String name : bodyInfo.nameList) {
                                PersonalizeVoiceInfo voice = new PersonalizeVoiceInfo(name, data.fileName, data.filePath, data.remotePath);
                                VoiceStoreUtil.storeVoice(mContext, mDataType, voice);
                            }
                            mVoiceAdapter.collapse(i, true);
                            data.isExpand = false;
                            updateListData();
                            gotoResultActivity(true, true, "通知监听权限");
                            return;
                        }
                    }
                }
            } else if (view.getId() == R.id.ivItemVoiceSocialBody_select) {
                // Toggles this header's mark, then derives the select-all icon from all headers.
                if (mVoiceList.get(position) instanceof VoiceMineInfo) {
                    VoiceMineInfo data = (VoiceMineInfo) mVoiceList.get(position);
                    data.isSelected = !data.isSelected;
                    adapter.notifyDataSetChanged();
                    updateSelectButton(isDataSelectAll());
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFmVoiceSocial_allselect:
                // Flips the flag and copies it to every header, without first checking the rows as
                // updateSelectButton does.
                mIsSelectAll = !mIsSelectAll;
                if (!mIsSelectAll) {
                    mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.voice_mine_unselect), null, null, null);
                } else {
                    mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.voice_mine_select), null, null, null);
                }
                for (MultiItemEntity entity : mVoiceList) {
                    if (entity instanceof VoiceMineInfo) {
                        VoiceMineInfo data = (VoiceMineInfo) entity;
                        data.isSelected = mIsSelectAll;
                    }
                }
                mVoiceAdapter.notifyDataSetChanged();
                break;
            case R.id.tvFmVoiceSocial_download:
                downloadSelectData();
                break;
            case R.id.tvFmVoiceSocial_other:
                // Opens VoiceActivity with the social page type as a key and value pair.
                goToActivity(VoiceActivity.class, new KeymapInfo("type", CommonData.VOICE_PAGE_TYPE_SOCIAL));
                break;
        }
    }

    private void downloadSelectData() {
        // Collects the marked headers as BatchDownloadInfo records holding name, remote URL and
        // local path.
        List<BatchDownloadInfo> list = new ArrayList<>();
        for (MultiItemEntity entity : mVoiceList) {
            if (entity instanceof VoiceMineInfo) {
                VoiceMineInfo data = (VoiceMineInfo) entity;
                if (data.isSelected) {
                    BatchDownloadInfo info = new BatchDownloadInfo();
                    info.name = data.fileName;
                    info.url = data.remotePath;
                    info.loalPath = data.filePath;
                    list.add(info);
                }
            }
        }
        if (!list.isEmpty()) {
            // Edit mode is left here and in the host before DownloadActivity opens with the list
            // as a Serializable extra; with nothing marked, only a toast shows.
            setEditEnable(false);
            ((VoiceMineActivity) getActivity()).changeEditState();
            goToActivity(DownloadActivity.class, new KeymapInfo("data", (Serializable) list));
        } else {
            showToast("请至少选择一个音频文件");
        }
    }
}
