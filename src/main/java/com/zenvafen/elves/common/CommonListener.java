/*
 * Collects the callback interfaces through which asynchronous work reports back to its callers.
 * These cover HTTP responses, file, voice and batch downloads, payment, permission checks,
 * playback and ads, recording, audio extraction and parsing, and dialog and name changes. Each
 * interface is nested and static. A caller implements the one it needs and passes it to the
 * worker, which calls the matching method when the work ends or makes progress.
 */
package com.zenvafen.elves.common;

import com.zenvafen.elves.entity.BatchDownloadInfo;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.entity.VoiceTypeInfo;
import com.zenvafen.elves.view.voice.SoundFile;
import com.squareup.okhttp.Request;

import java.io.File;

import org.json.JSONObject;

/**
 * 公用回调函数
 */
public class CommonListener {

    //回调:--------------------------------------------------------------------------------------------------

    //***HTTP更新回调
    public interface IOnHttpUpdateCallBack {
        /**
         * Unlike IOnHttpCallBack, this hands over JSON that is already parsed and has no failure
         * method.
         */
        void onResponse(JSONObject data);
    }

    //***权限回调
    public interface IOnPermissionCallBack {
        void permissionState(boolean isHavePermission);
    }

    //***语音选择回调
    public interface IOnVoiceSelectListener {
        void onWindowDissmiss();

        void onVoiceSelect(VoiceTypeInfo voiceInfo);
    }

    //***声音播放回调
    public interface IOnVoicePlayListener {
        void onPlayComplete();
    }

    //***广告播放回调
    public interface IOnAdvertisePlayListener {
        void onPlayComplete(boolean isCanUsePanglePlayTime);
    }

    //***支付回调
    public interface IOnAliPayCallBack {

        void onPaySuccess();

        void onPayFail();
    }


    //***HTTP请求回调
    public interface IOnHttpCallBack {
        /**
         * On success the raw response body comes back as a String, and the caller parses it.
         */
        void onResponse(String data);

        /**
         * Failure carries only an int code, with no exception or body.
         */
        void onResponseFailed(int errorCode);
    }

    public interface IOnRecommendCallBack {
        void onResponseEnd();

        void onViewHeightChange(int height);
    }


    public interface IOnFileDownLoadCallBack {

        void onResponse(File file);

        void inProgress(float progress);

        /**
         * Request is the OkHttp 2 class from com.squareup.okhttp, so an implementer must import
         * that type and not the okhttp3 one.
         */
        void onError(Request request, Exception e);
    }

    //***提示对话框回调
    public interface IOnHintDialogCallBack {

        void onHintConfirm(boolean isAppSel);

        void onHintOnceAgain(boolean isAppSel);
    }

    //***用户昵称监听
    public interface IOnUserNameListener {

        void onUserNameChange(String name);
    }


    public interface IOnVoiceRecordListener {
        void onRecordComplete(LocalVoiceInfo voiceInfo);
    }

    //***批量下载回调
    public interface IOnBatchDownLoadListener {

        void onResponse(BatchDownloadInfo batchDownloadInfo);
    }

    //***语音下载回调
    public interface IOnVoiceDowanloadListener {

        void onDownloadSuccess(String path);

        void onDownloadFailed();
    }


    //***音频提取回调
    public interface IOnVedioExtractListener {

        void onVedioComplete();

        void onVedioFailed();
    }

    //***音频解析回调
    public interface IOnVoicePaserListener {

        void onPaserEnd(SoundFile file);
    }
}
