/*
 * Shows a server-fed, paged list of voice clips for one label and page type, lets the user preview
 * one clip at a time, and applies a chosen clip in the way its page type calls for. onCreateView
 * reads the arguments that newInstance stored and wires the list. setRefreshView posts the first
 * load, and the refresh and load-more listeners set mPageNo before requestData, whose callback
 * clears or appends to mVoiceList. A row tap toggles playback through the shared MediaUtil and the
 * isPlaying flags. A tap on the setting button goes through an ad for free clips or through
 * buyVoice for paid ones before reaching setVoice, except on charge-collection pages, where both
 * kinds of tap open a ChargeWindow instead.
 */
package com.zenvafen.elves.fragment;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.LoginActivity;
import com.zenvafen.elves.activity.SettingResultActivity;
import com.zenvafen.elves.adapter.VoiceAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.MediaMDL;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.VoiceBaseInfo;
import com.zenvafen.elves.entity.VoiceInfo;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.MyApplication;
import com.zenvafen.elves.util.NotificationUtil;
import com.zenvafen.elves.util.SoundUtils;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.FooterView;
import com.zenvafen.elves.view.SpacesItemDecoration;
import com.zenvafen.elves.view.dialog.VipDialog;
import com.zenvafen.elves.view.window.ChargeWindow;
import com.zenvafen.elves.view.window.SettingWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceFragment extends BaseFragment {
    /**
     * Backing list that the adapter holds by reference through setNewData, so clear and addAll
     * here followed by notifyDataSetChanged update the screen; click positions index straight into
     * it.
     */
    private List<VoiceInfo> mVoiceList;
    private SwipeRefreshLayout mSrlRefresh;
    private VoiceAdapter mVoiceAdapter;
    /**
     * One player for the whole fragment: it is released before each new preview, before applying a
     * clip, and in onDestroy, so at most one clip sounds at a time.
     */
    private MediaUtil mMediaUtil;

    private int mLabelId;
    /**
     * One-based page number; refresh resets it to 1, load-more increments it before requesting,
     * and a failed request steps it back so a retry asks for the same page.
     */
    private int mPageNo = 1;
    /**
     * Selects the request endpoint, the analytics event names, the click behaviour and how
     * setVoice applies a clip.
     */
    private int mPageType;
    private String mLabelName;

    /**
     * Page type, label name and label id go in the arguments, so a fragment the system recreates
     * still has them.
     */
    public static VoiceFragment newInstance(int pageType, String title, int id) {
        VoiceFragment fragment = new VoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putString("labelName", title);
        bundle.putInt("labelId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume so that, after the user returns, a new alarm-permission denial
        // can open the result screen again.
        isShow = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        mPageType = getArguments().getInt("pageType");
        mLabelName = getArguments().getString("labelName");
        mLabelId = getArguments().getInt("labelId");
        View view = inflater.inflate(R.layout.fm_voice,container,false);
        // The shared layout's bottom bar is not used on this screen.
        view.findViewById(R.id.llFmVoice_bottom).setVisibility(View.GONE);
        mMediaUtil = new MediaUtil();
        mSrlRefresh = view.findViewById(R.id.srlFmVoice_refresh);
        mVoiceList = new ArrayList<>();
        mVoiceAdapter = new VoiceAdapter(mPageType);
        RecyclerView rcvVoice = view.findViewById(R.id.rcvFmVoice_data);
        rcvVoice.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is handed the same list object, which is why later changes to mVoiceList
        // need only a notify call.
        mVoiceAdapter.setNewData(mVoiceList);
        mVoiceAdapter.setLoadMoreView(new FooterView());
        int spacesInPixels = (int) getResources().getDimension(R.dimen.px10);
        rcvVoice.addItemDecoration(new SpacesItemDecoration(spacesInPixels));
        mVoiceAdapter.setOnLoadMoreListener(moreListener,rcvVoice);
        rcvVoice.setAdapter(mVoiceAdapter);
        // Sets the adapter's automatic load-more threshold to one item, so the next page is
        // requested only when the end of the list is nearly reached.
        mVoiceAdapter.setAutoLoadMoreSize(1);
        mVoiceAdapter.setOnItemClickListener(itemClickListener);
        mVoiceAdapter.setOnItemChildClickListener(childClickListener);
        // Starts the first page load as well as setting up pull-to-refresh.
        setRefreshView();
        return view;
    }

    /**
     * Handles taps on child views inside a row; only the setting button does anything.
     */
    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.tvItemVoice_setting) {
                // Stops any preview and clears this row's playing flag before a window or ad
                // opens, so no clip keeps sounding behind it.
                mMediaUtil.releaseMedia();
                VoiceInfo voiceInfo = mVoiceList.get(position);
                voiceInfo.isPlaying = false;
                mVoiceAdapter.notifyDataSetChanged();
                if (mPageType == CommonData.VOICE_PAGE_TYPE_CHARGE_ALL) {
                    MobclickAgent.onEvent(mContext,"click_ChargeList_set", "提示音合集+"+mLabelName+"+"+voiceInfo.audioName + "+" +voiceInfo.id);
                    ChargeWindow chargeWindow = new ChargeWindow(getActivity(),mLabelName,voiceInfo);
                    chargeWindow.showAtLocation(mSrlRefresh, Gravity.BOTTOM, 0, 0);
                } else {
                    maidian(voiceInfo);
                    // Clips whose iffree is not 1 need a purchase request: a user without a token
                    // is sent to login, and otherwise buyVoice decides from the server's reply
                    // whether setVoice runs.
                    if (voiceInfo.iffree != 1) {
                        if (TextUtils.isEmpty(CommonData.sUserToken)) {
                            showToast("请登录后访问");
                            goToActivity(LoginActivity.class);
                        } else {
                            showProgressDialog("加载中...");
                            buyVoice(voiceInfo,CommonData.REQUEST_BUY_TYPE_VOICE);
                        }
                    } else {
                        showProgressDialog("加载中...");
                        // Free clips show an ad first; the progress dialog closes either way, but
                        // setVoice runs only when the ad reports it was completed.
                        MyApplication.getInstance().openAdr(getActivity(), new CommonListener.IOnAdvertisePlayListener() {
                            @Override
                            public void onPlayComplete(boolean isComplete) {
                                dismissProgressDialog();
                                if (isComplete) {
                                    dismissProgressDialog();
                                    setVoice(voiceInfo);
                                }
                            }
                        });
                    }
                }
            }
        }
    };


    /**
     * A row tap previews the clip, except on charge-collection pages, where it opens the same
     * ChargeWindow as the setting button.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            VoiceInfo voiceInfo = mVoiceList.get(position);
            if (mPageType != CommonData.VOICE_PAGE_TYPE_CHARGE_ALL) {
                maidianPlay(voiceInfo);
                mMediaUtil.releaseMedia();
                // Every row except the tapped one is set to not playing, and the tapped one flips.
                // For example, if row 2 is playing and row 2 is tapped, it flips to false and
                // nothing plays; if row 3 is tapped instead, row 2 is cleared and row 3 starts.
                for (int i = 0; i < mVoiceList.size(); i++) {
                    VoiceInfo voice = mVoiceList.get(i);
                    if (i != position) {
                        voice.isPlaying = false;
                    } else {
                        voice.isPlaying = !voice.isPlaying;
                        if (voice.isPlaying) {
                            // The completion callback is posted to the UI thread, where it clears
                            // the flag and redraws, so the row's icon returns to idle when the
                            // clip ends on its own.
                            mMediaUtil.setVoicePlayListener(() -> getActivity().runOnUiThread(() -> {
                                voice.isPlaying = false;
                                adapter.notifyDataSetChanged();
                            }));
                            mMediaUtil.playVoice(voice.audioUrl);
                        }
                    }
                }
                // One redraw after the loop makes every row's icon match its flag.
                adapter.notifyDataSetChanged();
            } else {
                MobclickAgent.onEvent(mContext,"click_ChargeList_set", "提示音合集+"+mLabelName+"+"+voiceInfo.audioName + "+" +voiceInfo.id);
                ChargeWindow chargeWindow = new ChargeWindow(getActivity(),mLabelName,voiceInfo);
                chargeWindow.showAtLocation(mSrlRefresh, Gravity.BOTTOM, 0, 0);
            }
        }
    };


    /**
     * Logs the "set" analytics event for the current page type, with the clip name and id, and the
     * label as well for the charge, uncharge and collection types; page types not listed log
     * nothing.
     */
    private void maidian(VoiceInfo voiceInfo) {
        if (CommonData.VOICE_PAGE_TYPE_BANNER == mPageType) {// Banner事件
            MobclickAgent.onEvent(mContext,"click_BannerList_set", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_HOT_ALL == mPageType) {// 更多合集
            MobclickAgent.onEvent(mContext,"click_MoreList_set", voiceInfo.audioName + "+" + voiceInfo.id);
        }  else if (CommonData.VOICE_PAGE_TYPE_SOCIAL == mPageType) {// 社交
            MobclickAgent.onEvent(mContext,"click_SocialList_set", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_ALARM == mPageType) {// 闹钟
            MobclickAgent.onEvent(mContext,"click_ClockList_set", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_MSG == mPageType) {// 短信
            MobclickAgent.onEvent(mContext,"click_MessageList_set", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_CHARGE == mPageType) {// 充电音
            MobclickAgent.onEvent(mContext,"click_ChargeList_set", "充电音+"+mLabelName+"+"+voiceInfo.audioName + "+" +voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_UNCHARGE == mPageType) {// 断电音
            MobclickAgent.onEvent(mContext,"click_ChargeList_set", "断电音+"+mLabelName+"+"+voiceInfo.audioName + "+" +voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_COLLECTION == mPageType) {// 合集
            MobclickAgent.onEvent(mContext,"click_CollectionDetails_set", mLabelName+ "+"+voiceInfo.audioName+"+" +voiceInfo.id);
        }
    }

    /**
     * Logs the "play" analytics event for the current page type, with the same payload layout as
     * maidian.
     */
    private void maidianPlay(VoiceInfo voiceInfo) {
        if (CommonData.VOICE_PAGE_TYPE_BANNER == mPageType) {// Banner事件
            MobclickAgent.onEvent(mContext,"click_BannerList_paly", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_HOT_ALL == mPageType) {// 更多合集
            MobclickAgent.onEvent(mContext,"click_MoreList_paly", voiceInfo.audioName + "+" + voiceInfo.id);
        }  else if (CommonData.VOICE_PAGE_TYPE_SOCIAL == mPageType) {// 社交
            MobclickAgent.onEvent(mContext,"click_SocialList_paly", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_ALARM == mPageType) {// 闹钟
            MobclickAgent.onEvent(mContext,"click_ClockList_paly", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_MSG == mPageType) {// 短信
            MobclickAgent.onEvent(mContext,"click_MessageList_paly", voiceInfo.audioName + "+" + voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_CHARGE_ALL == mPageType) {// 提示音合集
            MobclickAgent.onEvent(mContext,"click_ChargeList_paly", "提示音合集+"+mLabelName+"+"+voiceInfo.audioName + "+" +voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_CHARGE == mPageType) {// 充电音
            MobclickAgent.onEvent(mContext,"click_ChargeList_paly", "充电音+"+mLabelName+"+"+voiceInfo.audioName + "+" +voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_UNCHARGE == mPageType) {// 断电音
            MobclickAgent.onEvent(mContext,"click_ChargeList_paly", "断电音+"+mLabelName+"+"+voiceInfo.audioName + "+" +voiceInfo.id);
        } else if (CommonData.VOICE_PAGE_TYPE_COLLECTION == mPageType) {// 合集
            MobclickAgent.onEvent(mContext,"click_CollectionDetails_play", mLabelName+ "+"+voiceInfo.audioName+"+" +voiceInfo.id);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player before the fragment is torn down, so a preview does not outlive the
        // screen.
        mMediaUtil.releaseMedia();
        super.onDestroy();
    }

    /**
     * Builds a stored record from the clip. Only the charge and uncharge branches store this
     * record directly; the alarm and message branches build their own once the download has
     * produced a local path.
     */
    private void setVoice(VoiceInfo voiceInfo) {
        PersonalizeVoiceInfo personalizeVoiceInfo = new PersonalizeVoiceInfo();
        personalizeVoiceInfo.fileName = voiceInfo.audioName;
        personalizeVoiceInfo.filePath = voiceInfo.audioPath;
        personalizeVoiceInfo.remotePath = voiceInfo.audioUrl;
        personalizeVoiceInfo.fileDuration = voiceInfo.audioDuration;
        personalizeVoiceInfo.voiceEnable = true;
        personalizeVoiceInfo.audioPictureUrl = voiceInfo.audioPictureUrl;
        // Alarm clips need the settings and storage permissions before they can be downloaded. On
        // denial the result screen opens at most once per resume, guarded by isShow.
        if (mPageType == CommonData.VOICE_PAGE_TYPE_ALARM) {// 用于闹钟
            checkPermissions(granted -> {
                if (granted) {
                    downloadVoice("voice_type_alarm", voiceInfo);
                } else {
                    if(!isShow){
                        isShow=true;
                        gotoResultActivity(false,false,"闹钟权限");
                    }
                }
            }, Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (mPageType == CommonData.VOICE_PAGE_TYPE_CHARGE) { // 充电音
            // Charge and uncharge clips are stored as they are, with no download, and the result
            // screen opens straight away.
            VoiceStoreUtil.storeVoice(mContext,"voice_type_charge",personalizeVoiceInfo);
            gotoResultActivity(true,true,"通知监听权限");
        } else if (mPageType == CommonData.VOICE_PAGE_TYPE_UNCHARGE) { // 断电音
            VoiceStoreUtil.storeVoice(mContext,"voice_type_uncharge",personalizeVoiceInfo);
            gotoResultActivity(true,true,"通知权限");
        } else if (mPageType == CommonData.VOICE_PAGE_TYPE_MSG) {// 用于短信
            checkPermissions(granted -> {
                if (granted) {
                    downloadVoice("voice_type_ring", voiceInfo);
                } else {
                    gotoResultActivity(false,true,"通知/短信权限");
                }
            }, Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            // Every other page type hands the clip to SettingWindow.
            SettingWindow settingWindow = new SettingWindow(getActivity(), mPageType, mLabelName, voiceInfo);
            settingWindow.showAtLocation(mSrlRefresh, Gravity.BOTTOM, 0, 0);
        }
        // Runs for every branch as soon as that branch has started, before any permission answer
        // or download finishes, enabling the ring flag and toggling the notification service.
        mPreferences.putBooleanValue("isRingEnable", true);
        NotificationUtil.toggleNotificationService(mContext);
    }

    /**
     * Passes the outcome flags and a permission label to SettingResultActivity, started from the
     * fragment's context.
     */
    private void gotoResultActivity(boolean isAllow,boolean isNotification,String permission){
        Intent intent = new Intent(mContext,SettingResultActivity.class);
        intent.putExtra("isAllow",isAllow);
        intent.putExtra("isNotification",isNotification);
        intent.putExtra("permissions",permission);
        mContext.startActivity(intent);
    }

    /**
     * Downloads the clip, writes the local path back onto the caller's VoiceInfo, stores a record
     * under the given type key, then sets it as the system alarm or notification sound and opens
     * the result screen. On failure it closes the progress dialog and shows a toast.
     */
    private void downloadVoice(String type, VoiceBaseInfo voiceInfo) {
        VoiceStoreUtil.downloadVoice(mContext, voiceInfo, new CommonListener.IOnVoiceDowanloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                voiceInfo.audioPath = path;
                PersonalizeVoiceInfo personalizeVoiceInfo = new PersonalizeVoiceInfo("",voiceInfo.audioName,voiceInfo.audioPath,voiceInfo.audioUrl);
                personalizeVoiceInfo.audioPictureUrl = voiceInfo.audioPictureUrl;
                personalizeVoiceInfo.fileDuration = voiceInfo.audioDuration;
                VoiceStoreUtil.storeVoice(mContext,type,personalizeVoiceInfo);
                // These keys must match the strings that setVoice passes in; any other type is
                // stored but sets no system sound.
                if (type.equals("voice_type_alarm")) {
                    MobclickAgent.onEvent(mContext,"ClockList_SetOk", mLabelName+"+"+ voiceInfo.audioName+"+" + voiceInfo.id);
                    SoundUtils.setVoice(mContext, new MediaMDL(voiceInfo.audioPath, voiceInfo.audioName), RingtoneManager.TYPE_ALARM);
                    gotoResultActivity(true,false,"闹钟权限");
                } else if (type.equals("voice_type_ring")) {
                    MobclickAgent.onEvent(mContext,"MessageList_SetOk", mLabelName+"+"+ voiceInfo.audioName+"+" + voiceInfo.id);
                    SoundUtils.setVoice(mContext, new MediaMDL(voiceInfo.audioPath, voiceInfo.audioName), RingtoneManager.TYPE_NOTIFICATION);
                    gotoResultActivity(true,true,"通知/短信权限");
                }

            }

            @Override
            public void onDownloadFailed() {
                dismissProgressDialog();
                showToast("设置失败，请稍后重试");
            }
        });
    }

    private void setRefreshView() {
        mSrlRefresh.setColorSchemeResources(R.color.theme_bg);
        mSrlRefresh.setOnRefreshListener(refreshListener);
        // Posting to the layout lets the spinner show once the view is attached, then page 1 is
        // requested.
        mSrlRefresh.post(() -> {
            mSrlRefresh.setRefreshing(true);  // 显示加载
            mPageNo = 1;
            requestData();
        });
    }

    /**
     * Set when the alarm-denial result screen has been opened, and cleared in onResume.
     */
    private boolean isShow=false;
    /**
     * 购买提示音
     */
    private void buyVoice(VoiceInfo voiceInfo,int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id",voiceInfo.id);
        params.put("type",type);
        // A success body is ignored: the purchase is taken as granted and the clip is applied.
        mHttpUtil.requestByPost(CommonData.sServerUrl + "/userandaudio/payChargeIntersection", params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String data) {
                dismissProgressDialog();
                setVoice(voiceInfo);
            }

            @Override
            public void onResponseFailed(int code) {
                dismissProgressDialog();
                // Code 4000 shows an ad and then applies the clip, whatever the ad reports. Codes
                // 4002 and 4003 open VipDialog with the page tag and mode 3 or 2. Any other code
                // only closes the progress dialog.
                if(code==4000){ //未看广告
                    showToast("需要看广告");
                    MyApplication.getInstance().openAdr(getActivity(), new CommonListener.IOnAdvertisePlayListener() {
                        @Override
                        public void onPlayComplete(boolean isComplete) {
                            setVoice(voiceInfo);
                        }
                    });
                }else if(code==4002) {
                    VipDialog.show(getActivity(), getTag(voiceInfo),3);
                }else if(code==4003) {
                    VipDialog.show(getActivity(), getTag(voiceInfo),2);
                }
            }
        });

    }

    /**
     * Builds the VipDialog tag as page-type name, label and clip id joined by "+"; it is empty for
     * page types not listed.
     */
    private String getTag(VoiceInfo voiceInfo){
        String tag="";
        if (CommonData.VOICE_PAGE_TYPE_BANNER == mPageType) {// Banner事件
            tag = "banner列表"+"+"+mLabelName+"+"+ voiceInfo.id;
        } else if (CommonData.VOICE_PAGE_TYPE_HOT_ALL == mPageType) {// 更多合集
            tag = "更多列表"+"+"+mLabelName+"+"+ voiceInfo.id;
        }  else if (CommonData.VOICE_PAGE_TYPE_SOCIAL == mPageType) {// 社交
            tag = "社交"+"+"+mLabelName+"+"+ voiceInfo.id;
        } else if (CommonData.VOICE_PAGE_TYPE_ALARM == mPageType) {// 闹钟
            tag = "闹钟"+"+"+mLabelName+"+"+ voiceInfo.id;
        } else if (CommonData.VOICE_PAGE_TYPE_MSG == mPageType) {// 短信
            tag = "短信"+"+"+mLabelName+"+"+ voiceInfo.id;
        } else if (CommonData.VOICE_PAGE_TYPE_CHARGE_ALL == mPageType) {// 提示音合集
            tag = "提示音合集"+"+"+mLabelName+"+"+ voiceInfo.id;
        } else if (CommonData.VOICE_PAGE_TYPE_CHARGE == mPageType) {// 充电音
            tag = "充电音"+"+"+mLabelName+"+"+ voiceInfo.id;
        } else if (CommonData.VOICE_PAGE_TYPE_UNCHARGE == mPageType) {// 断电音
            tag = "断电音"+"+"+mLabelName+"+"+ voiceInfo.id;
        } else if (CommonData.VOICE_PAGE_TYPE_COLLECTION == mPageType) {// 合集
            tag = "合集"+"+"+mLabelName+"+"+ voiceInfo.id;
        }
        return tag;
    }



    /**
     * 下拉刷新
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        // Pull-to-refresh always restarts from page 1, which also makes the callback replace the
        // list instead of appending to it.
        mPageNo = 1;
        requestData();
    };


    /**
     * 上滑加载
     */
    BaseQuickAdapter.RequestLoadMoreListener moreListener = () -> {
        // Increments before requesting, so requestData asks for the next page; the failure
        // callback undoes this.
        mPageNo++;
        requestData();
    };

    /**
     * 请求数据
     */
    private void requestData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", CommonData.REQUEST_PAGE_SIZE);
        // pageNum is sent as a string, while pageSize, id and type go as numbers.
        params.put("pageNum", mPageNo + "");
        params.put("id", mLabelId);
        params.put("type",mPageType);
        String url = CommonData.sServerUrl ;
        // Charge-collection pages use their own endpoint; every other type asks for audio by tag
        // id.
        if(mPageType==CommonData.VOICE_PAGE_TYPE_CHARGE_ALL) { // 是否合集（10）
            url += "/getChargeIntersection";
        }else{
            url += "/audioandtag/getAudioByTagIds";
        }
        mHttpUtil.requestByPost(url, params, new CommonListener.IOnHttpCallBack() {
            @Override
            public void onResponse(String data) {
                mSrlRefresh.setRefreshing(false);
                // The first page replaces the list, and later pages append to it.
                if (mPageNo == 1) {
                    mVoiceList.clear();
                }
                try {
                    List<VoiceInfo> lstTemp = new Gson().fromJson(data, new TypeToken<List<VoiceInfo>>() {
                    }.getType());
                    if (lstTemp != null) {
                        mVoiceList.addAll(lstTemp);
                        // A page shorter than REQUEST_PAGE_SIZE ends paging. For example, with a
                        // page size of 20, a reply of 12 items makes the footer show the end
                        // state, while a reply of 20 leaves load-more armed.
                        if (lstTemp.size() < CommonData.REQUEST_PAGE_SIZE) {
                            mVoiceAdapter.loadMoreEnd();
                        } else {
                            mVoiceAdapter.loadMoreComplete();
                        }
                    } else {
                        // A null parse result, such as an empty body, also ends paging.
                        mVoiceAdapter.loadMoreEnd();
                    }
                    mVoiceAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(int code) {
                // The spinner stops and the footer switches to its failed state, so the user can
                // retry loading; the page goes back one, so the retry asks for the failed page again.
                if (mPageNo > 1) mPageNo--;
                mVoiceAdapter.loadMoreFail();
                mSrlRefresh.setRefreshing(false);
            }
        });
    }
}
