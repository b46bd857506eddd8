package com.zenvafen.elves.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenvafen.elves.common.CommonListener;

/**
 * 单一播放器：本地文件、网络地址、apk内资源或系统提示音，同一时间只播放一个
 */
public class MediaUtil {

    private MediaPlayer mMediaPlayer;
    private CommonListener.IOnVoicePlayListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void setVoicePlayListener(CommonListener.IOnVoicePlayListener listener) {
        mListener = listener;
    }

    public void playVoice(String path) {
        playVoice(path, false);
    }

    //isRepeat为true时循环播放
    public void playVoice(String path, boolean isRepeat) {
        MediaPlayer player = newPlayer();
        try {
            player.setDataSource(path);
            start(player, isRepeat);
        } catch (Exception e) {
            onFailed(player, e);
        }
    }

    public void playApkVoice(Context context, int rawResId) {
        MediaPlayer player = newPlayer();
        try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            start(player, false);
        } catch (Exception e) {
            onFailed(player, e);
        }
    }

    //播放系统默认的提示音，ringtoneType为RingtoneManager的类型
    public void playNotificationVoice(Context context, int ringtoneType) {
        MediaPlayer player = newPlayer();
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
            player.setDataSource(context, uri != null ? uri : RingtoneManager.getDefaultUri(ringtoneType));
            start(player, false);
        } catch (Exception e) {
            onFailed(player, e);
        }
    }

    public void releaseMedia() {
        MediaPlayer player = mMediaPlayer;
        mMediaPlayer = null;
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
        }
    }

    private MediaPlayer newPlayer() {
        releaseMedia();
        mMediaPlayer = new MediaPlayer();
        return mMediaPlayer;
    }

    private void start(MediaPlayer player, boolean isRepeat) {
        player.setLooping(isRepeat);
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> finish(mp));
        player.setOnErrorListener((mp, what, extra) -> {
            finish(mp);
            return true;
        });
        player.prepareAsync();
    }

    private void onFailed(MediaPlayer player, Exception e) {
        e.printStackTrace();
        finish(player);
    }

    //播放结束或失败：释放播放器并在主线程通知
    private void finish(MediaPlayer player) {
        if (player != mMediaPlayer) return;
        releaseMedia();
        mHandler.post(() -> {
            if (mListener != null) mListener.onPlayComplete();
        });
    }
}
