/*
 * Shows a user's voices of one kind (alarm, ring, charge or uncharge, chosen by mDataType): either
 * the single voice stored on the device or pages of the user's voices fetched from the server.
 * onCreateView reads the arguments and builds the list, and the first load starts on a posted
 * runnable. refreshData either builds one row from VoiceStoreUtil or calls requestData, which
 * parses the JSON reply, marks the rows whose URL is already stored, sorts the list, sets the
 * load-more state and tells the host activity whether to hide its edit button. The rows live in
 * mVoiceList, which the adapter displays; handlers change it in place and then notify the adapter.
 * The host calls setEditEnable to switch to a selection mode, where rows can be selected and sent
 * to the download screen.
 */
package com.zenvafen.elves.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.ChargeActivity;
import com.zenvafen.elves.activity.DownloadActivity;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.activity.VoiceActivity;
import com.zenvafen.elves.activity.VoiceMineActivity;
import com.zenvafen.elves.adapter.VoiceMineAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.BatchDownloadInfo;
import com.zenvafen.elves.entity.KeymapInfo;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.VoiceInfo;
import com.zenvafen.elves.util.ListComparator;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.SoundUtils;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.FooterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Comes from the arguments; 0 shows only the one locally stored voice with load-more ended,
     * any other value pages through server data and shows the link to the full voice list.
     */
    private int mPageType = 0;
    /**
     * One of the "voice_type_*" keys; it picks the VoiceStoreUtil slot, which system sound is set,
     * which screen the link opens, and, through CommonData.changeDataType, the server's type
     * number.
     */
    private String mDataType;
    private View mLlBottom;
    private TextView mTvSelectAll;
    /**
     * Mirrors the icon on the select-all text; updateSelectButton sets it and the select-all tap
     * flips it, so the next tap starts from the state shown.
     */
    private boolean mIsSelectAll = false;
    /**
     * Handed to the adapter in iniListView, so rows are added, cleared and flagged in place and
     * then the adapter is notified.
     */
    private List<VoiceInfo> mVoiceList;
    private VoiceMineAdapter mVoiceMineAdapter;
    /**
     * One-based page; pull-to-refresh sets it to 1 and load-more adds one, and requestData clears
     * the list only when it is 1.
     */
    private int mPageNo = 1;
    private SwipeRefreshLayout mSrlRefresh;
    private TextView mTvOther;
    /**
     * Plays previews by URL; released before each item tap and when the fragment is destroyed.
     */
    private MediaUtil mMediaUtil;

    public static VoiceMineFragment newInstance(int pageType, String dataType) {
        // pageType and dataType go in the arguments, so a fragment the system recreates still has
        // them.
        VoiceMineFragment fragment = new VoiceMineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putString("dataType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads arguments that only newInstance sets, so the fragment must be created through it.
        mPageType = getArguments().getInt("pageType");
        mDataType = getArguments().getString("dataType");
        View contentView = inflater.inflate(R.layout.fm_voice, container, false);
        mSrlRefresh = contentView.findViewById(R.id.srlFmVoice_refresh);

        mTvOther = contentView.findViewById(R.id.tvFmVoice_other);
        mMediaUtil = new MediaUtil();
        // Must come after mSrlRefresh is found, because iniListView ends in setRefreshView, which
        // uses it and posts the first load.
        iniListView(contentView);
        mLlBottom = contentView.findViewById(R.id.llFmVoice_down);
        mTvSelectAll = contentView.findViewById(R.id.tvFmVoice_allselect);
        //（0：个人中心默认铃声、其他：我的所有铃声）
        if (mPageType != 0) {
            mTvOther.setVisibility(View.VISIBLE);
        } else {
            mTvOther.setVisibility(View.INVISIBLE);
        }
        mTvSelectAll.setOnClickListener(this);
        contentView.findViewById(R.id.tvFmVoice_download).setOnClickListener(this);
        mTvOther.setOnClickListener(this);
        return contentView;
    }

    //初始化列表
    private void iniListView(View contentView) {
        //默认显示数据
        mVoiceList = new ArrayList<>();
        mVoiceMineAdapter = new VoiceMineAdapter(mPageType);
        RecyclerView rcvVoice = contentView.findViewById(R.id.rcvFmVoice_data);
        rcvVoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvVoice.setNestedScrollingEnabled(false);
        mVoiceMineAdapter.setNewData(mVoiceList);
        mVoiceMineAdapter.setLoadMoreView(new FooterView());
        // Load-more is tied to this RecyclerView; scrolling near the end calls moreListener.
        mVoiceMineAdapter.setOnLoadMoreListener(moreListener, rcvVoice);
        rcvVoice.setAdapter(mVoiceMineAdapter);
        //item点击事件
        mVoiceMineAdapter.setOnItemChildClickListener(childClickListener);
        mVoiceMineAdapter.setOnItemClickListener(itemClickListener);
        //设置下拉刷新
        setRefreshView();
    }

    /**
     * Builds a stored record from the row, keeping its enabled flag, starts the download and
     * stores the record at once under mDataType; a successful download stores a new record with
     * the local path.
     */
    private void saveData(VoiceInfo voiceInfo) {
        PersonalizeVoiceInfo personalizeInfo = new PersonalizeVoiceInfo();
        personalizeInfo.fileName = voiceInfo.audioName;
        personalizeInfo.filePath = voiceInfo.audioPath;
        personalizeInfo.remotePath = voiceInfo.audioUrl;
        personalizeInfo.fileDuration = voiceInfo.audioDuration;
        personalizeInfo.voiceEnable = voiceInfo.isEnale;
        personalizeInfo.audioPictureUrl = voiceInfo.audioPictureUrl;
        downloadVoice(mDataType, voiceInfo);
        VoiceStoreUtil.storeVoice(mContext, mDataType, personalizeInfo);
    }

    /**
     * Opens the result screen; isAllow says whether the permission was granted, isNotify selects
     * the notification variant, and permission is the label shown.
     */
    private void gotoResultActivity(boolean isAllow, boolean isNotify, String permission) {
        Intent intent = new Intent(mContext, SettingResultActivity.class);
        intent.putExtra("isAllow", isAllow);
        intent.putExtra("isNotification", isNotify);
        intent.putExtra("permissions", permission);
        mContext.startActivity(intent);
    }

    //下载声音
    private void downloadVoice(String dataType, VoiceInfo voiceInfo) {
        VoiceStoreUtil.downloadVoice(mContext, voiceInfo, new CommonListener.IOnVoiceDowanloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // Clearing every row first leaves exactly this row marked in use after a
                // successful download.
                for (VoiceInfo voice : mVoiceList) {
                    voice.isUsing = false;
                }
                voiceInfo.audioPath = path;
                // Rebuilt from the row after audioPath was set to the downloaded path, so the
                // stored record points at the local file.
                PersonalizeVoiceInfo personalizeInfo = new PersonalizeVoiceInfo("",
                        voiceInfo.audioName, voiceInfo.audioPath, voiceInfo.audioUrl);
                personalizeInfo.audioPictureUrl = voiceInfo.audioPictureUrl;
                personalizeInfo.fileDuration = voiceInfo.audioDuration;
                VoiceStoreUtil.storeVoice(mContext, dataType, personalizeInfo);
                voiceInfo.isUsing = true;
                mVoiceMineAdapter.notifyDataSetChanged();

                //设置声音
                if (dataType.equals("voice_type_alarm")) {
                    // The result screen is started before the system sound is set; alarm passes
                    // isNotify false and ring passes true, while other types only store the record
                    // and refresh the rows.
                    gotoResultActivity(true, false, "闹钟权限");
                    SoundUtils.setAlarmVoice(mContext, voiceInfo.audioPath);
                } else if (dataType.equals("voice_type_ring")) {
                    gotoResultActivity(true, true, "通知/短信权限");
                    SoundUtils.setNotificationVoice(mContext, voiceInfo.audioPath);
                }
            }

            @Override
            public void onDownloadFailed() {
                // A failed download stores nothing new here; it dismisses the progress dialog and
                // shows a retry toast.
                dismissProgressDialog();
                showToast("设置失败，请稍后重试");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops any preview before the fragment goes away.
        mMediaUtil.releaseMedia();
        super.onDestroy();
    }

    //更新选择按钮
    private void updateSelectButton(boolean isAllSelect) {
        // Keeps mIsSelectAll in step with the icon so a later select-all tap toggles from the
        // state the user sees.
        Drawable right;
        if (isAllSelect) {
            mIsSelectAll = true;
            right = getDrawable(R.drawable.voice_mine_select);
        } else {
            mIsSelectAll = false;
            right = getDrawable(R.drawable.voice_mine_unselect);
        }
        mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
    }

    //判断数据是否全选
    private boolean isDataSelectAll() {
        // Returns true for an empty list, since no row fails the check.
        for (VoiceInfo voiceInfo : mVoiceList) {
            if (!voiceInfo.isSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called by the host; edit mode hides the link and shows the bottom bar, and leaving it makes
     * the link VISIBLE whatever mPageType is.
     */
    public void setEditEnable(boolean enable) {
        mVoiceMineAdapter.setShowSelect(enable);
        if (enable) {
            mTvOther.setVisibility(View.GONE);
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mTvOther.setVisibility(View.VISIBLE);
            mLlBottom.setVisibility(View.GONE);
        }
        mVoiceMineAdapter.notifyDataSetChanged();
    }

    /***
     * item点击事件
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes mVoiceList directly because it holds the adapter's rows.
            VoiceInfo voiceInfo = mVoiceList.get(position);
            //设置点击
            if (view.getId() == R.id.tvItemVoiceMine_setting) {
                // Alarm and ring need the settings and storage permissions before the download; a
                // refusal opens the result screen with isAllow false.
                if ("voice_type_alarm".equals(mDataType)) {
                    checkPermissions(hasPermission -> {
                        if (hasPermission) {
                            downloadVoice("voice_type_alarm", voiceInfo);
                        } else {
                            gotoResultActivity(false, false, "闹钟权限");
                        }
                    }, Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                } else if ("voice_type_charge".equals(mDataType) || "voice_type_uncharge".equals(mDataType)) {
                    // Charge and uncharge skip the permission check and report success right after
                    // saveData starts the download.
                    saveData(voiceInfo);
                    gotoResultActivity(true, true, "通知权限");
                } else if ("voice_type_ring".equals(mDataType)) {
                    checkPermissions(hasPermission -> {
                        if (hasPermission) {
                            downloadVoice("voice_type_ring", voiceInfo);
                        } else {
                            gotoResultActivity(false, true, "通知/短信权限");
                        }
                    }, Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            //开关点击
            else if (view.getId() == R.id.ivItemVoiceMine_switch) {
                // Flips the row's enabled flag and stores the whole record again under mDataType,
                // so the choice is kept.
                voiceInfo.isEnale = !voiceInfo.isEnale;
                PersonalizeVoiceInfo personalizeInfo = new PersonalizeVoiceInfo();
                personalizeInfo.fileName = voiceInfo.audioName;
                personalizeInfo.filePath = voiceInfo.audioPath;
                personalizeInfo.remotePath = voiceInfo.audioUrl;
                personalizeInfo.fileDuration = voiceInfo.audioDuration;
                personalizeInfo.voiceEnable = voiceInfo.isEnale;
                personalizeInfo.audioPictureUrl = voiceInfo.audioPictureUrl;
                VoiceStoreUtil.storeVoice(mContext, mDataType, personalizeInfo);
                adapter.notifyDataSetChanged();
            }
            //选中
            else if (view.getId() == R.id.ivItemVoice_select) {
                // Recomputes select-all after each toggle; with three rows and two selected,
                // selecting the third makes isDataSelectAll true and the icon switches to
                // selected.
                voiceInfo.isSelected = !voiceInfo.isSelected;
                adapter.notifyDataSetChanged();
                updateSelectButton(isDataSelectAll());
            }
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            //播放
            mMediaUtil.releaseMedia();
            for (int i = 0; i < mVoiceList.size(); i++) {
                VoiceInfo voiceInfo = mVoiceList.get(i);
                if (i != position) {
                    voiceInfo.isPlaying = false;
                    continue;
                }
                voiceInfo.isPlaying = !voiceInfo.isPlaying;
                if (voiceInfo.isPlaying) {
                    // The end-of-playback listener runs on the UI thread because it changes row
                    // state and the adapter.
                    mMediaUtil.setVoicePlayListener(() -> getActivity().runOnUiThread(() -> {
                        voiceInfo.isPlaying = false;
                        adapter.notifyDataSetChanged();
                    }));
                    mMediaUtil.playVoice(voiceInfo.audioUrl);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 加载更多监听
     */
    BaseQuickAdapter.RequestLoadMoreListener moreListener = () -> {
        // Asks for the next page; requestData appends because mPageNo is then above 1.
        mPageNo++;
        requestData(CommonData.changeDataType(mDataType));
    };


    /**
     * 下拉刷新监听
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        // A pull restarts from page 1 so the reply replaces the list.
        mPageNo = 1;
        refreshData();
    };

    private void setRefreshView() {
        mSrlRefresh.setColorSchemeResources(R.color.theme_bg);
        mSrlRefresh.setOnRefreshListener(refreshListener);

        // Posted so the first load runs after the layout is attached, without a swipe.
        mSrlRefresh.post(() -> refreshData());
    }

    /**
     * 刷新
     */
    private void refreshData() {
        // Page type 0 shows at most the one stored voice; when nothing is stored the list is left
        // as it was, and load-more is ended either way.
        if (mPageType == 0) {
            PersonalizeVoiceInfo voice = VoiceStoreUtil.getVoice(mContext, mDataType, "");
            if (voice != null) {
                mVoiceList.clear();
                //由本地保存的声音生成列表项
                VoiceInfo voiceInfo = new VoiceInfo();
                voiceInfo.audioPath = voice.filePath;
                voiceInfo.audioUrl = voice.remotePath;
                voiceInfo.audioName = voice.fileName;
                voiceInfo.isEnale = voice.voiceEnable;
                voiceInfo.audioPictureUrl = voice.audioPictureUrl;
                voiceInfo.audioDuration = voice.fileDuration;
                mVoiceList.add(voiceInfo);
                mVoiceMineAdapter.notifyDataSetChanged();
            }
            mSrlRefresh.setRefreshing(false);
            mVoiceMineAdapter.loadMoreEnd(true);
        } else {
            requestData(CommonData.changeDataType(mDataType));
        }
    }

    /**
     * 获取数据
     */
    public void requestData(int type) {
        // pageNo is sent as a string, while pageSize and type are sent as they are.
        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", CommonData.REQUEST_PAGE_SIZE);
        param.put("pageNo", mPageNo + "");
        param.put("type", type);

        mHttpUtil.requestByPost(CommonData.sServerUrl + "/userandaudio/getUserAndAudioByUser", param, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String result) {
                mSrlRefresh.setRefreshing(false);
                // Only the first page clears the list, so a refresh replaces the rows and
                // load-more appends.
                if (mPageNo == 1) {
                    mVoiceList.clear();
                }
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VoiceInfo>>() {
                }.getType();
                List<VoiceInfo> listData = gson.fromJson(result, listType);
                // URLs already stored for this data type mark the matching server rows as in use.
                List<String> addedUrlList = VoiceStoreUtil.getAllVoiceUrl(mContext, mDataType);
                if (listData == null || listData.isEmpty()) {
                    mVoiceMineAdapter.loadMoreEnd(true);
                } else {
                    for (VoiceInfo voiceInfo : listData) {
                        if (addedUrlList.contains(voiceInfo.audioUrl)) {
                            voiceInfo.isUsing = true;
                        }
                        // Every row from the server is shown as enabled.
                        voiceInfo.isEnale = true;
                    }
                    mVoiceList.addAll(listData);
                    // Sorts the whole accumulated list, earlier pages included, by the isUsing
                    // field.
                    Collections.sort(mVoiceList, new ListComparator("isUsing"));
                    mVoiceMineAdapter.notifyDataSetChanged();
                    // A short page is the last; with a page size of 20, 7 rows end load-more,
                    // while exactly 20 asks for one more page, which ends it if it comes back
                    // empty.
                    if (listData.size() < CommonData.REQUEST_PAGE_SIZE) {
                        mVoiceMineAdapter.loadMoreEnd(true);
                    } else {
                        mVoiceMineAdapter.loadMoreComplete();
                    }
                }
                hideEditButton();
            }

            @Override
            public void onResponseFailed(int code) {
                // A failure stops the spinner and ends load-more without stepping mPageNo back.
                mSrlRefresh.setRefreshing(false);
                mVoiceMineAdapter.loadMoreEnd(true);
                hideEditButton();
            }
        });
    }

    /**
     * The cast requires the fragment to be hosted by VoiceMineActivity. The edit button is hidden
     * whenever the list is empty; an answer that comes after the screen is gone has no button to
     * update.
     */
    private void hideEditButton() {
        // The cast requires the fragment to be hosted by VoiceMineActivity. The edit button is
        // hidden whenever the list is empty; an answer that comes after the screen is gone has no
        // button to update.
        VoiceMineActivity activity = (VoiceMineActivity) getActivity();
        if (activity == null) return;
        if (mVoiceList == null || mVoiceList.isEmpty()) {
            activity.hideEditButton(true);
        } else {
            activity.hideEditButton(false);
        }
    }

    private Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFmVoice_allselect:
                // Flips the state, sets the matching icon and copies the state onto every row.
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    Drawable select = getDrawable(R.drawable.voice_mine_select);
                    mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(select, null, null, null);
                } else {
                    Drawable unselect = getDrawable(R.drawable.voice_mine_unselect);
                    mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(unselect, null, null, null);
                }
                for (VoiceInfo voiceInfo : mVoiceList) {
                    voiceInfo.isSelected = mIsSelectAll;
                }
                mVoiceMineAdapter.notifyDataSetChanged();
                break;
            case R.id.tvFmVoice_download:
                //下载
                List<BatchDownloadInfo> downloadList = new ArrayList<>();
                for (VoiceInfo voiceInfo : mVoiceList) {
                    if (voiceInfo.isSelected) {
                        BatchDownloadInfo downloadInfo = new BatchDownloadInfo();
                        downloadInfo.name = voiceInfo.audioName;
                        downloadInfo.url = voiceInfo.audioUrl;
                        downloadInfo.loalPath = voiceInfo.audioPath;
                        downloadList.add(downloadInfo);
                    }
                }
                if (downloadList.isEmpty()) {
                    showToast("请至少选择一个音频文件");
                } else {
                    //退出编辑模式
                    ((VoiceMineActivity) getActivity()).changeEditState();
                    setEditEnable(false);
                    goToActivity(DownloadActivity.class, new KeymapInfo("data", (Serializable) downloadList));
                }
                break;
            case R.id.tvFmVoice_other:
                //跳转到对应类型的声音列表
                if ("voice_type_alarm".equals(mDataType)) {
                    goToActivity(VoiceActivity.class, new KeymapInfo("type", CommonData.VOICE_PAGE_TYPE_ALARM));
                } else if ("voice_type_ring".equals(mDataType)) {
                    goToActivity(VoiceActivity.class, new KeymapInfo("type", CommonData.VOICE_PAGE_TYPE_MSG));
                } else if ("voice_type_charge".equals(mDataType)) {
                    goToActivity(ChargeActivity.class, new KeymapInfo("page", 1));
                } else if ("voice_type_uncharge".equals(mDataType)) {
                    goToActivity(ChargeActivity.class, new KeymapInfo("page", 2));
                }
                break;
        }
    }
}
