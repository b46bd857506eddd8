/*
 * Listens to posted and removed status-bar notifications and to power connect and disconnect
 * broadcasts, and plays a stored personalized voice for each. Notifications from two fixed package
 * names go through dispostNotification. It cleans the title, resolves a per-sender or common voice
 * through getVoicePath, and plays it through the shared MediaUtil, keeping a minimum gap between
 * plays. Other non-system packages play the default notification sound when the ring voice is
 * enabled. Charge events play through the service's own MediaPlayer. A voice that has only a
 * remote path is downloaded in the background, and its local path is stored for later calls.
 */
package com.zenvafen.elves.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.net.HttpUtil;
import com.zenvafen.elves.util.MediaUtil;
import com.zenvafen.elves.util.PreferencesUtil;
import com.zenvafen.elves.util.SoundUtils;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;
import com.squareup.okhttp.Request;

import java.io.File;

public class MonitoringService extends NotificationListenerService {

    /**
     * Plays message voices and notification sounds; each playback path releases it first, so two
     * sounds never overlap.
     */
    private MediaUtil mMediaUtil = new MediaUtil();

    /**
     * Minimum gap in milliseconds between two message voices. Example: with the last play at 10000
     * ms, a message at 12500 ms gives a gap of 2500, which is not above 3000, so it is skipped;
     * one at 13001 ms plays. Charge voices and default sounds ignore this gap.
     */
    private final static long PLAY_VOICE_SPACE = 3000;
    /**
     * Static, so the gap holds across service instances. It starts at 0, so the first message
     * passes the check, and only dispostNotification sets it, right after a play.
     */
    private static long mLastPlayTime;

    /**
     * Player for charge voices only. It is static and replaced by each playVoice call, so callers
     * release the old one first, as the charge receiver does.
     */
    private static MediaPlayer mMediaPlayer;

    private boolean mIsRingEnable = false;

    @Override
    public void onListenerConnected() {
        mIsRingEnable = new PreferencesUtil(getBaseContext()).getBooleanValue("isRingEnable", false);
        SoundUtils.changeAudioState(getBaseContext(), false);
        // Charge events are heard only once the listener has connected; onDestroy unregisters this
        // same receiver.
        registerChargeStateReceiver();
    }

    public void playVoice(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // A new player is made per call; the earlier one must already be released, because
            // this overwrites the field.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setLooping(false);
            // Preparation runs in the background and the prepared listener starts playback, so
            // this method returns before any sound plays. The path may be a local file or the
            // remote path that getVoicePath returns while a download runs.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                }
            });
            // Frees the player as soon as playback ends, so a finished player is not kept in the
            // static field.
            mMediaPlayer.setOnCompletionListener(player -> releaseMedia());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and frees the charge player. With no player it does nothing, so it can be called
     * before every play.
     */
    public void releaseMedia() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            // A player still preparing can't stop; it is released all the same.
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void registerChargeStateReceiver() {
        IntentFilter chargeFilter = new IntentFilter();
        chargeFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        chargeFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(mChargeStateReceiver, chargeFilter);
    }

    private BroadcastReceiver mChargeStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                PersonalizeVoiceInfo voiceInfo = VoiceStoreUtil.getChargeVoice(context);
                // A charge voice plays only when one is stored and enabled. Both players are
                // released first, so it cuts off any message voice or earlier charge voice.
                if (voiceInfo != null && voiceInfo.voiceEnable) {
                    // Charge voices have no sender title, so this uses the info overload directly.
                    String path = getVoicePath("voice_type_charge", voiceInfo);
                    mMediaUtil.releaseMedia();
                    releaseMedia();
                    playVoice(path);
                }
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                PersonalizeVoiceInfo voiceInfo = VoiceStoreUtil.getUnchargeVoice(context);
                // Same steps as for connecting, using the uncharge voice.
                if (voiceInfo != null && voiceInfo.voiceEnable) {
                    String path = getVoicePath("voice_type_uncharge", voiceInfo);
                    mMediaUtil.releaseMedia();
                    releaseMedia();
                    playVoice(path);
                }
            }
        }
    };

    /**
     * 收到通知栏消息
     *
     * @param statusBarNotification statusBarNotification
     */
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        SoundUtils.changeAudioState(getBaseContext(), false);
        String packageName = statusBarNotification.getPackageName();
        // The two package names checked first get per-sender voices. Their MediaUtil playback is
        // released before handling, even if no new voice then plays.
        if ("com.tencent.mm".equals(packageName)) {//微信
            mMediaUtil.releaseMedia();
            dispostNotification(statusBarNotification, "voice_type_weixin_msg", false);
        } else if ("com.tencent.mobileqq".equals(packageName)) {//qq
            mMediaUtil.releaseMedia();
            dispostNotification(statusBarNotification, "voice_type_qq_msg", false);
        } else if (!"android".equals(packageName)) {//其他应用
            PersonalizeVoiceInfo ringInfo = VoiceStoreUtil.getVoice(getBaseContext(), "voice_type_ring", "");
            if (ringInfo != null && ringInfo.voiceEnable) {
                mMediaUtil.releaseMedia();
                mMediaUtil.playNotificationVoice(getBaseContext(), RingtoneManager.TYPE_NOTIFICATION);
            }
        }
    }

    private void dispostNotification(StatusBarNotification statusBarNotification, String voiceType, boolean isRepeat) {
        Bundle extras = statusBarNotification.getNotification().extras;
        String title = extras.getString(Notification.EXTRA_TITLE);
        String content = extras.getString(Notification.EXTRA_TEXT);
        // Strips a trailing count so the per-sender lookup matches. For "Team (3)", lastIndexOf("
        // (") is 4 and lastIndexOf(")") is 7, so the title becomes "Team". The start < end check
        // leaves a title like "a) (b" unchanged.
        if (!TextUtils.isEmpty(title) && title.contains(" (") && title.contains(")")) {//个人消息会有 (5) (3)这种,去掉即可
            int start = title.lastIndexOf(" (");
            int end = title.lastIndexOf(")");
            if (start < end) {
                title = title.substring(0, start);
            }
        }
        // An empty path means neither a per-sender nor a common voice is usable, which falls back
        // to the default sound below.
        String path = getVoicePath(voiceType, title);
        if (!TextUtils.isEmpty(path)) {
            // A voice plays only for non-empty content that passes four fixed text checks, one of
            // them a prefix built from the title. More than PLAY_VOICE_SPACE must also have passed
            // since the last voice. Otherwise nothing plays, not even the default sound.
            if (!TextUtils.isEmpty(content) && !content.contains("\u901a\u8bdd\u4e2d")
                    && !content.startsWith(title + "\u9080\u8bf7\u4f60") && !content.contains("\u547c\u53eb\u4f60")
                    && !content.contains("\u8bed\u97f3\u901a\u8bdd")
                    && System.currentTimeMillis() - mLastPlayTime > PLAY_VOICE_SPACE) {
                mMediaUtil.releaseMedia();
                mMediaUtil.playVoice(path, isRepeat);
                mLastPlayTime = System.currentTimeMillis();
            }
        } else {
            // No gap check applies on this fallback.
            mMediaUtil.playNotificationVoice(getBaseContext(), RingtoneManager.TYPE_NOTIFICATION);
        }
    }

    /**
     * Only the two message voice types resolve an info here; any other type gets null and so an
     * empty path.
     */
    private String getVoicePath(String voiceType, String title) {
        PersonalizeVoiceInfo personalizeVoiceInfo = null;
        if ("voice_type_weixin_msg".equals(voiceType)) {
            personalizeVoiceInfo = getWeinxinInfo(title);
        } else if ("voice_type_qq_msg".equals(voiceType)) {
            personalizeVoiceInfo = getQQInfo(title);
        }
        return getVoicePath(voiceType, personalizeVoiceInfo);
    }

    /**
     * Returns the local file when it exists. Otherwise, for an enabled voice with a remote path,
     * it starts a download and returns the remote path for this play. In every other case it
     * returns an empty string.
     */
    private String getVoicePath(String voiceType, PersonalizeVoiceInfo voiceInfo) {
        if (voiceInfo != null && voiceInfo.voiceEnable) {
            if (!TextUtils.isEmpty(voiceInfo.filePath) && StorageUtil.isFileExist(voiceInfo.filePath)) {
                return voiceInfo.filePath;
            }
            if (!TextUtils.isEmpty(voiceInfo.remotePath)) {
                String suffix = "";
                // The suffix comes from the last path segment only, never from the host.
                if (voiceInfo.remotePath.lastIndexOf(".") > voiceInfo.remotePath.lastIndexOf("/")) {
                    // For a remote path ending in /v/a.mp3 the suffix is .mp3. For one ending in
                    // /v/voice, with a dot only in the host, the suffix stays empty.
                    suffix = voiceInfo.remotePath.substring(voiceInfo.remotePath.lastIndexOf("."));
                }
                // The file is saved under the default storage path plus "remote", named by the
                // voice's fileName plus the suffix.
                String localPath = StorageUtil.getDefaultFilePath() + "remote";
                CommonListener.IOnFileDownLoadCallBack callBack = new CommonListener.IOnFileDownLoadCallBack() {
                    @Override
                    public void inProgress(float progress) {
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(File file) {
                        // Records the local file and stores the info under voiceType, so later
                        // calls find the file and skip the download. Until this runs, each call
                        // starts a new download.
                        voiceInfo.filePath = file.getAbsolutePath();
                        VoiceStoreUtil.storeVoice(getBaseContext(), voiceType, voiceInfo);
                    }

                };
                HttpUtil httpUtil = new HttpUtil(getBaseContext());
                httpUtil.downloadFile(voiceInfo.remotePath, localPath, voiceInfo.fileName + suffix, callBack);
                // The caller plays the remote path while the file downloads.
                return voiceInfo.remotePath;
            }
        }
        return "";
    }

    /**
     * Prefers the voice stored for this sender title, then the common one stored under the empty
     * title. Either counts only if it is enabled and has a non-empty remote path; null means
     * neither does.
     */
    private PersonalizeVoiceInfo getWeinxinInfo(String title) {
        PersonalizeVoiceInfo voiceInfo = VoiceStoreUtil.getWeixinMsgVoice(getBaseContext(), title);
        if (voiceInfo != null && voiceInfo.voiceEnable && !TextUtils.isEmpty(voiceInfo.remotePath)) {
            return voiceInfo;
        }
        PersonalizeVoiceInfo commonInfo = VoiceStoreUtil.getWeixinMsgVoice(getBaseContext(), "");
        if (commonInfo != null && commonInfo.voiceEnable && !TextUtils.isEmpty(commonInfo.remotePath)) {
            return commonInfo;
        }
        return null;
    }

    /**
     * Same two-step lookup as getWeinxinInfo, for the other message type.
     */
    private PersonalizeVoiceInfo getQQInfo(String title) {
        PersonalizeVoiceInfo voiceInfo = VoiceStoreUtil.getQQMsgVoice(getBaseContext(), title);
        if (voiceInfo != null && voiceInfo.voiceEnable && !TextUtils.isEmpty(voiceInfo.remotePath)) {
            return voiceInfo;
        }
        PersonalizeVoiceInfo commonInfo = VoiceStoreUtil.getQQMsgVoice(getBaseContext(), "");
        if (commonInfo != null && commonInfo.voiceEnable && !TextUtils.isEmpty(commonInfo.remotePath)) {
            return commonInfo;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        mMediaUtil.releaseMedia();
        // Pairs with registerChargeStateReceiver, which is called from onListenerConnected.
        unregisterReceiver(mChargeStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        // Any removed notification, from any app, cuts off the current MediaUtil playback.
        mMediaUtil.releaseMedia();
    }
}
