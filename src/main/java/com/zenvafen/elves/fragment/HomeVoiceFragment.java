/*
 * Lists one tag's voice clips, plays a clip when its row is tapped, and opens a setting window for
 * a clip once it is free, watched through an ad, or bought. onCreateView reads the tag from the
 * arguments, wires the list and its click handlers, and asks for page 1; requestData posts to the
 * server and fills the shared mVoiceList that the adapter shows. Each clip's isPlaying flag is
 * kept in step with the single MediaUtil player, which is released before any new play or setting
 * action. After each layout the list's scroll height is reported to the recommend listener, and
 * setRcvViewHeight later fixes the list to that height.
 */
package com.zenvafen.elves.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.LoginActivity;
import com.zenvafen.elves.adapter.VoiceAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.VoiceInfo;
import com.zenvafen.elves.entity.VoiceTypeInfo;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.MyApplication;
import com.zenvafen.elves.view.FooterView;
import com.zenvafen.elves.view.SpacesItemDecoration;
import com.zenvafen.elves.view.dialog.VipDialog;
import com.zenvafen.elves.view.window.SettingWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeVoiceFragment extends BaseFragment {

    /**
     * Same list instance the adapter shows; page 1 clears it and later pages append, so a position
     * from a click callback indexes straight into it.
     */
    private List<VoiceInfo> mVoiceList;
    private VoiceAdapter mVoiceAdapter;
    private RecyclerView mRcvData;
    private MediaUtil mMediaUtil;
    private VoiceTypeInfo mTypeInfo;
    /**
     * Last height recorded, either from computeVerticalScrollRange after a layout or from the view
     * height after page 1; 0 until the first of these runs.
     */
    private int mRcvViewHeight = 0;
    /**
     * May be null, for example in a recreated fragment, so every use is null-checked.
     */
    private CommonListener.IOnRecommendCallBack mRecommendListener;
    //最近请求的页
    int mPageNo;

    /**
     * The tag goes in the arguments, so a fragment the system recreates still has it; the listener
     * lives only in its field and is null in a recreated fragment.
     */
    public static HomeVoiceFragment newInstance(VoiceTypeInfo typeInfo, CommonListener.IOnRecommendCallBack recommendListener) {
        HomeVoiceFragment fragment = new HomeVoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeInfo", typeInfo);
        fragment.mRecommendListener = recommendListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag must be read before requestData and the click handlers run, since they use its
        // id and tagName.
        mTypeInfo = (VoiceTypeInfo) getArguments().getSerializable("typeInfo");
        View view = inflater.inflate(R.layout.fm_voice_home, container, false);
        mMediaUtil = new MediaUtil();
        mVoiceList = new ArrayList<>();
        mVoiceAdapter = new VoiceAdapter(CommonData.VOICE_PAGE_TYPE_HOT);
        mRcvData = view.findViewById(R.id.rcvFmVoiceHome_data);
        mRcvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        int spacesSize = (int) getResources().getDimension(R.dimen.px5);
        mRcvData.addItemDecoration(new SpacesItemDecoration(spacesSize));
        // Giving the adapter this same list lets later clear/addAll plus notifyDataSetChanged
        // update the rows without calling setNewData again.
        mVoiceAdapter.setNewData(mVoiceList);
        mVoiceAdapter.setLoadMoreView(new FooterView());
        mVoiceAdapter.setOnLoadMoreListener(moreListener, mRcvData);
        mRcvData.setAdapter(mVoiceAdapter);
        mVoiceAdapter.setAutoLoadMoreSize(1);
        // Settings tap: any playing clip is stopped and its flag cleared first, so the setting
        // window never opens over running audio. A clip whose iffree is not 1 needs a login token
        // and then goes through buyVoice; a clip with iffree 1 plays an ad and opens the window
        // only if the ad completes.
        mVoiceAdapter.setOnItemChildClickListener((adpater, view1, position) -> {
            if (view1.getId() == R.id.tvItemVoice_setting) {
                final VoiceInfo voiceInfo = mVoiceList.get(position);
                mMediaUtil.releaseMedia();
                voiceInfo.isPlaying = false;
                mVoiceAdapter.notifyDataSetChanged();
                if (voiceInfo.iffree != 1) {
                    if (TextUtils.isEmpty(CommonData.sUserToken)) {
                        showToast("请登录后访问");
                        goToActivity(LoginActivity.class);
                    } else {
                        MobclickAgent.onEvent(mContext, "click_collection_hot_set", mTypeInfo.tagName + "+" + voiceInfo.audioName + "+" + voiceInfo.id);
                        showProgressDialog("加载中...");
                        buyVoice(voiceInfo);
                    }
                } else {
                    showProgressDialog("加载中...");
                    MyApplication.getInstance().openAdr(getActivity(), new CommonListener.IOnAdvertisePlayListener() {
                        @Override
                        public void onPlayComplete(boolean isPlayComplete) {
                            // The dialog is dismissed before the result is checked, so it closes
                            // whether or not the ad finished.
                            dismissProgressDialog();
                            if (isPlayComplete) {
                                new SettingWindow(getActivity(), CommonData.VOICE_PAGE_TYPE_HOT, mTypeInfo.tagName, voiceInfo).showAtLocation(mRcvData, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });
                }
            }
        });
        mVoiceAdapter.setOnItemClickListener(itemClickListener);
        // First page is asked for right away; page numbers start at 1.
        requestData(1);

        // Runs after every layout pass, but only a changed scroll range is stored and reported,
        // and only while the fragment is visible. Example: page 2 adds rows and the range grows
        // from 1200 to 2400, so the listener gets 2400 once; later layouts with 2400 report
        // nothing.
        mRcvData.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int newHeight = mRcvData.computeVerticalScrollRange();
                if (mRcvViewHeight != newHeight) {
                    mRcvViewHeight = newHeight;
                    if (mRecommendListener != null && isVisible()) {
                        mRecommendListener.onViewHeightChange(mRcvViewHeight);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops audio when the fragment goes away.
        mMediaUtil.releaseMedia();
        super.onDestroy();
    }

    /**
     * Closes the adapter's load-more footer state and sets the list to full width and the last
     * recorded mRcvViewHeight using LinearLayout params.
     */
    public void setRcvViewHeight() {
        mVoiceAdapter.loadMoreComplete();
        mRcvData.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRcvViewHeight));
    }

    //点击播放
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            mMediaUtil.releaseMedia();
            for (int i = 0; i < mVoiceList.size(); i++) {
                final VoiceInfo voiceInfo = mVoiceList.get(i);
                if (i != position) {
                    voiceInfo.isPlaying = false;
                } else {
                    MobclickAgent.onEvent(mContext, "click_collection_hot_paly", mTypeInfo.tagName + "+" + voiceInfo.audioName + "+" + voiceInfo.id);
                    voiceInfo.isPlaying = !voiceInfo.isPlaying;
                    if (voiceInfo.isPlaying) {
                        mMediaUtil.setVoicePlayListener(() ->
                                getActivity().runOnUiThread(() -> {
                                    voiceInfo.isPlaying = false;
                                    adapter.notifyDataSetChanged();
                                })
                        );
                        mMediaUtil.playVoice(voiceInfo.audioUrl);
                    }
                }
            }
            // A single refresh after the loop redraws every row's play state.
            adapter.notifyDataSetChanged();
        }
    };

    //加载更多
    BaseQuickAdapter.RequestLoadMoreListener moreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {

        }
    };

    //请求数据
    public void requestData(final int page) {
        mPageNo = page;
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", CommonData.REQUEST_PAGE_SIZE);
        params.put("pageNum", page + "");
        params.put("id", mTypeInfo.id);
        params.put("type", CommonData.VOICE_PAGE_TYPE_HOT);
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/audioandtag/getAudioByTagIds", params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String data) {
                // Response end is signalled before parsing, so the caller hears it even if parsing
                // fails.
                if (mRecommendListener != null) {
                    mRecommendListener.onResponseEnd();
                }
                if (page == 1) {
                    mVoiceList.clear();
                }
                try {
                    List<VoiceInfo> voiceList = new Gson().fromJson(data, new TypeToken<List<VoiceInfo>>() {
                    }.getType());
                    if (voiceList != null) {
                        mVoiceList.addAll(voiceList);
                        mVoiceAdapter.notifyDataSetChanged();
                        // A page shorter than the page size means the server has no more: with a
                        // page size of 20, 20 items keep load-more open while 7 end it.
                        if (voiceList.size() < CommonData.REQUEST_PAGE_SIZE) {
                            mVoiceAdapter.loadMoreEnd();
                        } else {
                            mVoiceAdapter.loadMoreComplete();
                        }
                    } else {
                        // A null parse result also ends loading.
                        mVoiceAdapter.loadMoreEnd();
                    }
                    if (page == 1) {
                        //获取View高度
                        mHandler.post(() -> mRcvViewHeight = mRcvData.getHeight());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(int statusCode) {
                // Failure only signals response end; the list and load-more state stay as they
                // were.
                if (mRecommendListener != null) {
                    mRecommendListener.onResponseEnd();
                }
            }
        });

    }

    //购买语音
    private void buyVoice(final VoiceInfo voiceInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", voiceInfo.id);
        params.put("type", CommonData.REQUEST_BUY_TYPE_VOICE);
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/userandaudio/payChargeIntersection", params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String data) {
                dismissProgressDialog();
                new SettingWindow(getActivity(), CommonData.VOICE_PAGE_TYPE_HOT, mTypeInfo.tagName, voiceInfo).showAtLocation(mRcvData, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onResponseFailed(int statusCode) {
                dismissProgressDialog();
                if (statusCode == 4000) {
                    showToast("需要看广告");
                    MyApplication.getInstance().openAdr(getActivity(), new CommonListener.IOnAdvertisePlayListener() {
                        @Override
                        public void onPlayComplete(boolean isPlayComplete) {
                            if (isPlayComplete) {
                                new SettingWindow(getActivity(), CommonData.VOICE_PAGE_TYPE_HOT, mTypeInfo.tagName, voiceInfo).showAtLocation(mRcvData, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });
                } else if (statusCode == 4002) {
                    VipDialog.show(getActivity(), "首页推荐+" + mTypeInfo.tagName + "+" + voiceInfo.id, 3);
                } else if (statusCode == 4003) {
                    VipDialog.show(getActivity(), "首页推荐+" + mTypeInfo.tagName + "+" + voiceInfo.id, 2);
                }
            }
        });
    }
}
