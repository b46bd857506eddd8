package com.zenvafen.elves.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.entity.MediaMDL;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统音频相关：扫描手机音频、读取时长、设置系统提示音
 */
public class SoundUtils {

    //手机中的全部音频，时长单位为秒
    public static List<LocalVoiceInfo> getAllVoiceInPhone(Context context) {
        List<LocalVoiceInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_MODIFIED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(2);
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) continue;
                list.add(new LocalVoiceInfo(cursor.getLong(0), cursor.getString(1), path,
                        cursor.getLong(3) / 1000, cursor.getLong(4)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //音频时长（秒），读取失败为0
    public static long getVoiceTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    //设置系统默认提示音，ringtoneType为RingtoneManager的类型（2通知，4闹钟）：先登记到媒体库，失败时直接用文件地址
    public static void setVoice(Context context, MediaMDL media, int ringtoneType) {
        if (media == null || !StorageUtil.isFileExist(media.path)) return;
        File file = new File(media.path);
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.TITLE, TextUtils.isEmpty(media.name) ? file.getName() : media.name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtoneType == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, ringtoneType == RingtoneManager.TYPE_ALARM);
            uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    for (int len; (len = in.read(buffer)) != -1; ) out.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        if (uri == null) uri = Uri.fromFile(file);
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAlarmVoice(Context context, String path) {
        setVoice(context, new MediaMDL(path, null), RingtoneManager.TYPE_ALARM);
    }

    public static void setNotificationVoice(Context context, String path) {
        setVoice(context, new MediaMDL(path, null), RingtoneManager.TYPE_NOTIFICATION);
    }

    //isMute为false时恢复被静音的通知音量（响铃模式为正常时）
    public static void changeAudioState(Context context, boolean isMute) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (isMute) {
                am.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
            } else if (am.isStreamMute(AudioManager.STREAM_NOTIFICATION)
                    && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                am.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
