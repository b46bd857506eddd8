/*
 * Lists one kind of locally stored voice clip, chosen by the "type" argument: recordings, clips
 * added from storage, or audio taken from a video. onCreateView reads the type and builds the
 * bottom button and the list. The button checks permissions and then opens the record window, the
 * add activity or the video picker. Results return through onActivityResult, are stored with
 * VoiceStoreUtil and are put at the top of mVoiceList, the same list object the adapter shows. Row
 * clicks toggle a per-row menu. Child clicks play, cut, set or delete a clip, and mVoiceInfo keeps
 * the row acted on so a later cut result can replace it.
 */
package com.zenvafen.elves.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.VoiceAddActivity;
import com.zenvafen.elves.activity.VoiceEditActivity;
import com.zenvafen.elves.adapter.VoiceLocalAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.KeymapInfo;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.util.FileUtils;
import com.zenvafen.elves.util.GlideEngine;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.SoundUtils;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VedioUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.zenvafen.elves.view.dialog.HintDialog;
import com.zenvafen.elves.view.window.RecordWindow;
import com.zenvafen.elves.view.window.SettingWindow;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static android.app.Activity.RESULT_OK;

public class VoiceLocalFragment extends BaseFragment {

    /**
     * One of "voice_type_record", "voice_type_local_add" or "voice_type_extract"; it picks the
     * button's label, icon and action, and it is also the key for loading and removing clips in
     * VoiceStoreUtil.
     */
    private String mDataType;
    /**
     * The adapter holds this same list object, so edits here show on screen after
     * notifyDataSetChanged.
     */
    private List<LocalVoiceInfo> mVoiceList;
    private RecyclerView mRcvData;
    private VoiceLocalAdapter mVoiceAdapter;
    /**
     * A single player for the whole fragment, so at most one clip plays; it is released before
     * each new play, cut or delete and in onDestroy.
     */
    private MediaUtil mMediaUtil;
    /**
     * The row most recently clicked; saveCutData and the delete dialog act on it after the user
     * returns.
     */
    private LocalVoiceInfo mVoiceInfo;
    private View mParentView;
    /**
     * Request codes that onActivityResult uses to send each result to its save method.
     */
    private static final int REQUEST_CODE_VOICE_CUT = 12;
    private static final int REQUEST_CODE_LOCAL_ADD = 11;
    private static final int REQUEST_CODE_CHOOSE_VEDIO = 10;


    /**
     * The type goes in the arguments, so a fragment the system recreates still has it.
     */
    public static VoiceLocalFragment newInstance(String voiceType){
        VoiceLocalFragment voiceLocalFragment = new VoiceLocalFragment();
        Bundle args = new Bundle();
        args.putString("type", voiceType);
        voiceLocalFragment.setArguments(args);
        return voiceLocalFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws if the fragment was not built through newInstance, since getArguments would then
        // be null.
        mDataType = getArguments().getString("type");
        mParentView = inflater.inflate(R.layout.fm_voice_local, container,false);
        mMediaUtil = new MediaUtil();
        // Must run after mDataType is read, because the label and icon depend on it.
        iniBottomButton(mParentView);
        iniListView(mParentView);
        View tvFmVoiceLocal_menu = mParentView.findViewById(R.id.tvFmVoiceLocal_menu);
        tvFmVoiceLocal_menu.setOnClickListener(view -> {
            // Recording also needs the microphone, while adding and extracting only need storage;
            // a type that matches none of the three strings only triggers the storage permission
            // request.
            if ("voice_type_record".equals(mDataType)){
                MobclickAgent.onEvent(mContext,"click_button_record");
                checkPermissions(result->{
                   if (result){
                       showRecordWindow();
                   }
                },Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
            }else {
                if ("voice_type_local_add".equals(mDataType)){
                    MobclickAgent.onEvent(mContext,"click_button_local");
                }else if ("voice_type_extract".equals(mDataType)){
                    MobclickAgent.onEvent(mContext,"click_button_draw");
                }
                checkPermissions(result->{
                    if (result){
                        if ("voice_type_local_add".equals(mDataType)){
                            goToActivityForResult(VoiceAddActivity.class, REQUEST_CODE_LOCAL_ADD);
                        }else if ("voice_type_extract".equals(mDataType)){
                            selectVideo();
                        }
                    }
                },Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        return mParentView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so the list and the store stay unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_CHOOSE_VEDIO){
                saveVedioExtractData(data);
            }else if (requestCode == REQUEST_CODE_LOCAL_ADD){
                saveLocalAddData(data);
            }else if (requestCode == REQUEST_CODE_VOICE_CUT){
                saveCutData(data);
            }
        }
    }

    private void saveVedioExtractData(Intent data) {
        List<LocalMedia> listSelect = PictureSelector.obtainMultipleResult(data);
        if (listSelect != null){
            // Only the first selected video is used.
            String videoPath = listSelect.get(0).getRealPath();
            showProgressDialog("提取中...");
            extractVideoFile(videoPath,createFileName()+".mp3");
        }
    }

    /**
     * Takes the last nine digits of the current time in seconds; for 1234567890 seconds it returns
     * "234567890", so two extractions within one second get the same name.
     */
    public static String createFileName(){
        String time = System.currentTimeMillis()/1000+"";
        return time.substring(time.length()-9);
    }

    private void saveLocalAddData(Intent data) {
        // The selected clips are inserted at index 0 in the order received, each is saved under
        // the local-add key, then every menu is closed and only the first row's menu is opened.
        List<LocalVoiceInfo> listSelect = (List<LocalVoiceInfo>) data.getSerializableExtra("selectData");
        mVoiceList.addAll(0,listSelect);
        for (LocalVoiceInfo voiceInfo : listSelect) {
            VoiceStoreUtil.saveLocalVoice(mContext, "voice_type_local_add",voiceInfo);
        }
        for (LocalVoiceInfo localVoiceInfo : mVoiceList) {
            localVoiceInfo.isMenuShow = false;
        }
        mVoiceList.get(0).isMenuShow = true;
        mVoiceAdapter.notifyDataSetChanged();
    }

    /**
     * 视频提取音频
     */
    private void extractVideoFile(final String videoPath, String fileName) {
        // Extracted audio is written to a "muxerdata" folder under the default storage path;
        // saveVoice later joins this folder with the file name to rebuild the full path.
        final String savePath = StorageUtil.getDefaultFilePath()+"muxerdata";
        // Extraction runs off the main thread. Both callbacks switch back to the UI thread because
        // they touch the dialog, the list and the adapter; the activity is taken now, as the user
        // may have left by the time extraction ends.
        final Activity activity = getActivity();
        new Thread(){
            @Override
            public void run() {
                VedioUtil.muxerdata(videoPath, savePath, fileName, new CommonListener.IOnVedioExtractListener() {
                    @Override
                    public void onVedioComplete() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                MobclickAgent.onEvent(mContext,"draw_SaveOk");
                                saveVoice(savePath, fileName);
                            }
                        });
                    }

                    @Override
                    public void onVedioFailed() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showToast("提取失败");
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * 保存音频
     */
    private void saveVoice(String dirPath, String fileName) {
        LocalVoiceInfo voiceInfo = new LocalVoiceInfo();
        // The display name is the file name with its extension part removed, so "234567890.mp3"
        // becomes "234567890".
        voiceInfo.audioName = fileName.replaceAll(".mp3","");
        voiceInfo.audioPath = dirPath+ File.separator+fileName;
        // The duration is read from the written file; the setting handler later compares it with
        // 60.
        voiceInfo.audioDuration = SoundUtils.getVoiceTime(voiceInfo.audioPath);
        voiceInfo.updateTime = System.currentTimeMillis() / 1000;
        voiceInfo.isMenuShow = false;
        // For local clips the URL field holds the same value as the file path.
        voiceInfo.audioUrl = voiceInfo.audioPath;
        // Stored under the extract key directly, because this path is only reached from the
        // extract button.
        VoiceStoreUtil.saveLocalVoice(mContext, "voice_type_extract",voiceInfo);
        updateListView(voiceInfo);
    }


    /**
     * 刷新列表
     */
    private void updateListView(LocalVoiceInfo voiceInfo) {
        // Only the new clip shows its menu, and it goes in at index 0, so it appears at the top of
        // the list.
        for (LocalVoiceInfo localVoiceInfo : mVoiceList) {
            localVoiceInfo.isMenuShow = false;
        }
        voiceInfo.isMenuShow = true;
        mVoiceList.add(0,voiceInfo);
        mVoiceAdapter.notifyDataSetChanged();
    }


    /**
     * 选择视频
     */
    private void selectVideo() {
        // Opens the gallery filtered to MP4 video; the choice returns through onActivityResult
        // under REQUEST_CODE_CHOOSE_VEDIO.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.getMimeType(PictureMimeType.ofMP4()))
                .isWeChatStyle(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_VEDIO);
    }


    private void showRecordWindow() {
        // The window hands back the finished recording, and the callback only adds it to the top
        // of the list.
        RecordWindow recordWindow = new RecordWindow(getActivity(), localVoiceInfo -> {
            updateListView(localVoiceInfo);
        });
        recordWindow.showAtLocation(mParentView,Gravity.BOTTOM,0,0);
    }


    /**
     * 底部按钮
     */
    private void iniBottomButton(View parentView) {
        // Sets the label, adds the icon above the text and logs a visit analytics event for the
        // current type.
        TextView tvMenu = parentView.findViewById(R.id.tvFmVoiceLocal_menu);
        Drawable menuDrawable = null;
        if ("voice_type_record".equals(mDataType)){
            menuDrawable = getResources().getDrawable(R.drawable.voice_local_record);
            tvMenu.setText("录音");
            MobclickAgent.onEvent(mContext,"visit_custom_record");
        }else if ("voice_type_local_add".equals(mDataType)){
            tvMenu.setText("本地添加");
            MobclickAgent.onEvent(mContext,"visit_custom_local");
             menuDrawable = getResources().getDrawable(R.drawable.voice_local_add);
        }else if ("voice_type_extract".equals(mDataType)){
            tvMenu.setText("视频提取");
            MobclickAgent.onEvent(mContext,"visit_custom_draw");
            menuDrawable = getResources().getDrawable(R.drawable.voice_local_extract);
        }
        // If the type is unknown the drawable stays null and no top icon is drawn.
        tvMenu.setCompoundDrawablesWithIntrinsicBounds(null, menuDrawable, null, null);
    }

    /**
     * 列表
     */
    private void iniListView(View parentView) {
        mVoiceAdapter = new VoiceLocalAdapter();
        // The loaded list is reversed in place; because new clips are inserted at index 0, the
        // display order stays consistent with the reversed stored order.
        mVoiceList = VoiceStoreUtil.getLocalVoice(mContext, mDataType);
        Collections.reverse(mVoiceList);
        mVoiceAdapter.setNewData(mVoiceList);
        mRcvData = parentView.findViewById(R.id.rcvFmVoiceLocal_data);
        mRcvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcvData.setAdapter(mVoiceAdapter);
        // Shown by the adapter while the list is empty.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.item_empty_local, null, false);
        mVoiceAdapter.setEmptyView(emptyView);
        mVoiceAdapter.setOnItemChildClickListener(childClickListener);
        mVoiceAdapter.setOnItemClickListener(itemClickListener);
    }

    BaseQuickAdapter.OnItemChildClickListener childClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Set before the branches, so cut, setting and delete all act on this row.
            mVoiceInfo = mVoiceList.get(position);
            if (view.getId() == R.id.rlItemVoiceLocal_logo){
                // Any playing clip is stopped first. The other rows are marked not playing and the
                // tapped row's flag flips, so tapping a playing row only stops it. When the flag
                // turns true, the completion listener clears it on the UI thread.
                mMediaUtil.releaseMedia();
                for (int i = 0; i < mVoiceList.size(); i++) {
                    LocalVoiceInfo info = mVoiceList.get(i);
                    if (i != position){
                        info.isPlaying = false;
                    }else {
                        info.isPlaying = !info.isPlaying;
                        if (info.isPlaying){
                            mMediaUtil.setVoicePlayListener(()->{
                                getActivity().runOnUiThread(()->{
                                    info.isPlaying = false;
                                    adapter.notifyDataSetChanged();
                                });
                            });
                            mMediaUtil.playVoice(info.audioPath);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }else if (view.getId() == R.id.tvItemVoiceLocal_cut){
                // Playback stops before the edit screen opens with the path, duration and name;
                // the result comes back to saveCutData, which replaces mVoiceInfo.
                mMediaUtil.releaseMedia();
                mVoiceInfo.isPlaying = false;
                goToActivityForResult(VoiceEditActivity.class,REQUEST_CODE_VOICE_CUT,new KeymapInfo("path",mVoiceInfo.audioPath),new KeymapInfo("duration",mVoiceInfo.audioDuration),new KeymapInfo("fileName",mVoiceInfo.audioName));
            }else if (view.getId() == R.id.tvItemVoiceLocal_setting){
                // Clips with a duration over 60 are refused with a toast, and nothing else
                // happens.
                if (mVoiceInfo.audioDuration > 60){
                    showToast("请选择小于1分钟的音频文件");
                    return;
                }
                // All six setting types are set on the clip before it is given to the setting
                // window.
                mVoiceInfo.audioType = new int[]{CommonData.VOICE_SETTING_TYPE_WEIXIN, CommonData.VOICE_SETTING_TYPE_QQ,
                        CommonData.VOICE_SETTING_TYPE_ALARM, CommonData.VOICE_SETTING_TYPE_CHARGE,
                        CommonData.VOICE_SETTING_TYPE_UNCHARGE, CommonData.VOICE_SETTING_TYPE_MSG};
                SettingWindow window = new SettingWindow(getActivity(),5,"",mVoiceInfo);
                window.showAtLocation(mParentView,Gravity.BOTTOM,0,0);
            }else if (view.getId() == R.id.tvItemVoiceLocal_delete){
                // The delete itself happens only in the dialog's confirm callback.
                showHintDialog(position);
            }
            // Refreshes the rows after every child click, including the play toggle, which already
            // refreshed.
            mVoiceAdapter.notifyDataSetChanged();
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            mVoiceInfo = mVoiceList.get(position);
            // The old state must be read before the loop clears every flag; otherwise the toggle
            // would always open the menu.
            boolean isMenuShow = mVoiceInfo.isMenuShow;
            for (LocalVoiceInfo voiceInfo : mVoiceList) {
                voiceInfo.isMenuShow = false;
            }
            mVoiceInfo.isMenuShow = !isMenuShow;
            mVoiceAdapter.notifyDataSetChanged();
            if (mVoiceInfo.isMenuShow){
                // An opened menu is scrolled into view.
                mRcvData.scrollToPosition(position);
            }
        }
    };

    private void showHintDialog(int position) {
        HintDialog hintDialog = new HintDialog(mContext, new CommonListener.IOnHintDialogCallBack() {
            @Override
            public void onHintConfirm(boolean clickConfirm) {
                // Playback stops before the file is deleted. Then the stored entry and the list
                // row are removed, using the position taken when the dialog was created.
                mVoiceInfo.isPlaying = false;
                mMediaUtil.releaseMedia();
                FileUtils.deleteFile(mVoiceInfo.audioPath);
                VoiceStoreUtil.removeLocalVoice(mContext,mDataType,mVoiceInfo);
                mVoiceList.remove(position);
                mVoiceAdapter.notifyDataSetChanged();
            }
            @Override
            public void onHintOnceAgain(boolean onceAgain) {
            }
        });
        hintDialog.show();
        hintDialog.setButtonText("取消","确认");
        hintDialog.setTitle("确定删除？");
    }

    @Override
    public void onDestroy() {
        // Stops playback so the player does not outlive the fragment.
        mMediaUtil.releaseMedia();
        super.onDestroy();
    }

    private void saveCutData(Intent data) {
        // The old entry is removed from the list and the store while it still has its old fields.
        // The same object then takes the edited name, path and duration (0 if the extra is
        // missing), is saved again and goes to the top.
        mVoiceList.remove(mVoiceInfo);
        VoiceStoreUtil.removeLocalVoice(mContext,mDataType,mVoiceInfo);
        mVoiceInfo.audioName = data.getStringExtra("fileName");
        mVoiceInfo.audioPath = data.getStringExtra("path");
        mVoiceInfo.audioDuration = data.getIntExtra("cutDuration",0);
        mVoiceInfo.updateTime = System.currentTimeMillis() / 1000;
        mVoiceInfo.audioUrl = mVoiceInfo.audioPath;
        mVoiceInfo.isMenuShow = false;
        VoiceStoreUtil.saveLocalVoice(mContext,mDataType,mVoiceInfo);
        updateListView(mVoiceInfo);
    }
}
