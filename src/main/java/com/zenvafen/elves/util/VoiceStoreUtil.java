/*
 * Keeps voice settings in preferences through PreferencesUtil, which stores whole objects under
 * string keys. The VOICE_TYPE_QQ_MSG and VOICE_TYPE_WEIXIN_MSG keys each hold a list of
 * PersonalizeVoiceInfo told apart by remindName, with an empty name standing for "voice_default".
 * Every other type, such as charge and uncharge, holds one object. Local recordings are kept as a
 * LocalVoiceInfo list under a key the caller gives. Writers read the stored value, change it in
 * memory, then remove the key and set it again; most of them drop the key when a list ends up
 * empty. downloadVoice resolves a voice to a local file, preferring an existing or cached copy
 * over an HTTP fetch.
 */
package com.zenvafen.elves.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.entity.PersonalizeVoiceInfo;
import com.zenvafen.elves.entity.VoiceBaseInfo;
import com.zenvafen.elves.net.HttpUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceStoreUtil {

    /**
     * These are the preference keys. The first two hold lists and the other two hold single
     * objects.
     */
    private static final String VOICE_TYPE_WEIXIN_MSG = "voice_type_weixin_msg";
    private static final String VOICE_TYPE_QQ_MSG = "voice_type_qq_msg";
    private static final String VOICE_TYPE_UNCHARGE = "voice_type_uncharge";
    private static final String VOICE_TYPE_CHARGE = "voice_type_charge";

    public static void saveWeixinMsgVoice(Context context,
                                          PersonalizeVoiceInfo voiceInfo) {
        storeVoice(context, VOICE_TYPE_WEIXIN_MSG, voiceInfo);
    }

    public static PersonalizeVoiceInfo getWeixinMsgVoice(Context context,
                                                         String remindName) {
        return getVoice(context, VOICE_TYPE_WEIXIN_MSG, remindName);
    }

    public static void saveQQMsgVoice(Context context,
                                      PersonalizeVoiceInfo voiceInfo) {
        storeVoice(context, VOICE_TYPE_QQ_MSG, voiceInfo);
    }

    public static PersonalizeVoiceInfo getQQMsgVoice(Context context,
                                                     String remindName) {
        return getVoice(context, VOICE_TYPE_QQ_MSG, remindName);
    }

    public static void saveUnchaegeVoice(Context context,
                                         PersonalizeVoiceInfo voiceInfo) {
        storeVoice(context, VOICE_TYPE_UNCHARGE, voiceInfo);
    }

    /**
     * Single-object types ignore the name, so an empty one is passed.
     */
    public static PersonalizeVoiceInfo getUnchargeVoice(Context context) {
        return getVoice(context, VOICE_TYPE_UNCHARGE, "");
    }

    public static void saveChargeVoice(Context context,
                                       PersonalizeVoiceInfo voiceInfo) {
        storeVoice(context, VOICE_TYPE_CHARGE, voiceInfo);
    }

    public static PersonalizeVoiceInfo getChargeVoice(Context context) {
        return getVoice(context, VOICE_TYPE_CHARGE, "");
    }

    /**
     * A save for a list type replaces the first stored entry with the same remindName and then
     * appends the new one, so a replaced voice moves to the end. An empty remindName is changed to
     * "voice_default" on the caller's object as well. Any other type overwrites its single stored
     * object. In every case the "isRingEnable" flag is set to true and the notification service is
     * toggled.
     */
    @SuppressWarnings("unchecked")
    public static void storeVoice(Context context, String type,
                                  PersonalizeVoiceInfo voiceInfo) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        if (VOICE_TYPE_QQ_MSG.equals(type)
                || VOICE_TYPE_WEIXIN_MSG.equals(type)) {
            if (TextUtils.isEmpty(voiceInfo.remindName)) {
                voiceInfo.remindName = "voice_default";
            }
            List<PersonalizeVoiceInfo> list = (List<PersonalizeVoiceInfo>) preferencesUtil
                    .getObject(type);
            if (list == null) {
                list = new ArrayList<PersonalizeVoiceInfo>();
            }
            for (PersonalizeVoiceInfo storedInfo : list) {
                if (storedInfo.remindName.equals(voiceInfo.remindName)) {
                    list.remove(storedInfo);
                    // The break ends the loop right after the removal, so the for-each never steps
                    // on over the changed list.
                    break;
                }
            }

            list.add(voiceInfo);
            preferencesUtil.remove(type);
            // After the add the list holds at least one entry, so here it is always written back.
            if (!list.isEmpty()) {
                preferencesUtil.setObject(type, list);
            }
        } else {
            preferencesUtil.remove(type);
            preferencesUtil.setObject(type, voiceInfo);
        }

        preferencesUtil.putBooleanValue("isRingEnable", true);
        NotificationUtil.toggleNotificationService(context);
    }

    /**
     * Returns the remindNames of list-type entries whose remotePath equals url, leaving out the
     * default entry. With entries (friend1, u1), (voice_default, u1) and (friend2, u2), a url of
     * u1 gives [friend1]. An empty url, a single-object type or nothing stored gives an empty
     * list.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getNameByVoice(Context context, String type,
                                              String url) {

        List<String> list = new ArrayList<String>();
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        if (VOICE_TYPE_QQ_MSG.equals(type)
                || VOICE_TYPE_WEIXIN_MSG.equals(type)) {
            List<PersonalizeVoiceInfo> storedList = (List<PersonalizeVoiceInfo>) preferencesUtil
                    .getObject(type);
            if (storedList != null) {
                for (PersonalizeVoiceInfo voiceInfo : storedList) {
                    if (!TextUtils.isEmpty(url)) {
                        if (url.equals(voiceInfo.remotePath)) {
                            if (!"voice_default".equals(voiceInfo.remindName)) {
                                list.add(voiceInfo.remindName);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Removes the first list entry named name, then writes the list back, or drops the key if the
     * list became empty. An empty name or a single-object type changes nothing. Returning right
     * after the removal keeps the for-each from going on over the changed list.
     */
    @SuppressWarnings("unchecked")
    public static void deleteConfigByName(Context context, String type,
                                          String name) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        if (VOICE_TYPE_QQ_MSG.equals(type)
                || VOICE_TYPE_WEIXIN_MSG.equals(type)) {
            List<PersonalizeVoiceInfo> list = (List<PersonalizeVoiceInfo>) preferencesUtil
                    .getObject(type);
            if (list != null) {
                for (PersonalizeVoiceInfo voiceInfo : list) {
                    if (!TextUtils.isEmpty(name)) {
                        if (name.equals(voiceInfo.remindName)) {
                            list.remove(voiceInfo);
                            preferencesUtil.remove(type);
                            if (!list.isEmpty()) {
                                preferencesUtil.setObject(type, list);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every list entry whose remotePath equals url, and rewrites the key even when nothing
     * matched.
     */
    @SuppressWarnings("unchecked")
    public static void deleteConfigByPath(Context context, String type,
                                          String url) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        if (VOICE_TYPE_QQ_MSG.equals(type)
                || VOICE_TYPE_WEIXIN_MSG.equals(type)) {
            List<PersonalizeVoiceInfo> list = (List<PersonalizeVoiceInfo>) preferencesUtil
                    .getObject(type);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PersonalizeVoiceInfo voiceInfo = list.get(i);
                    if (url.equals(voiceInfo.remotePath)) {
                        list.remove(i);
                        // Stepping i back after remove(i) makes the entry that shifted into slot i
                        // get checked too. With paths [a, a, b] and url a, both a entries are
                        // removed.
                        i--;
                    }
                }
                preferencesUtil.remove(type);
                if (!list.isEmpty()) {
                    preferencesUtil.setObject(type, list);
                }
            }
        }
    }

    /**
     * Appends with no duplicate check, so saving the same audioPath twice stores two entries.
     */
    @SuppressWarnings("unchecked")
    public static void saveLocalVoice(Context context, String type,
                                      LocalVoiceInfo localVoiceInfo) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        List<LocalVoiceInfo> list = (List<LocalVoiceInfo>) preferencesUtil.getObject(type);
        if (list == null) {
            list = new ArrayList<LocalVoiceInfo>();
        }

        list.add(localVoiceInfo);
        preferencesUtil.remove(type);
        preferencesUtil.setObject(type, list);
    }

    /**
     * Removes the first entry with the same audioPath. The key is dropped when nothing was stored
     * or the list becomes empty.
     */
    @SuppressWarnings("unchecked")
    public static void removeLocalVoice(Context context, String type,
                                        LocalVoiceInfo localVoiceInfo) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        List<LocalVoiceInfo> list = (List<LocalVoiceInfo>) preferencesUtil.getObject(type);

        if (list != null) {
            for (LocalVoiceInfo voiceInfo : list) {
                if (localVoiceInfo.audioPath.equals(voiceInfo.audioPath)) {
                    list.remove(voiceInfo);
                    break;
                }
            }
        }

        preferencesUtil.remove(type);
        if (list != null && !list.isEmpty()) {
            preferencesUtil.setObject(type, list);
        }
    }

    /**
     * Returns a new list, empty rather than null, holding only the entries whose audioPath is
     * non-empty and names an existing file. The stored list itself is not rewritten. isPlaying is
     * cleared on each returned entry, so every returned entry starts as not playing.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalVoiceInfo> getLocalVoice(Context context, String type) {
        List<LocalVoiceInfo> list = new ArrayList<LocalVoiceInfo>();
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        List<LocalVoiceInfo> storedList = (List<LocalVoiceInfo>) preferencesUtil.getObject(type);
        if (storedList != null && !storedList.isEmpty()) {
            for (LocalVoiceInfo voiceInfo : storedList) {
                if (voiceInfo != null && !TextUtils.isEmpty(voiceInfo.audioPath)) {
                    if (new File(voiceInfo.audioPath).exists()) {
                        voiceInfo.isPlaying = false;
                        list.add(voiceInfo);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the stored value as it is, which is null when the key has never been set.
     */
    @SuppressWarnings("unchecked")
    public static List<PersonalizeVoiceInfo> getPromptVoiceList(Context context,
                                                                String type) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        return (List<PersonalizeVoiceInfo>) preferencesUtil
                .getObject(type);
    }

    /**
     * List types match remindName exactly, with an empty name meaning "voice_default", and give
     * null when nothing matches or nothing is stored. Other types return their one stored object,
     * or null.
     */
    @SuppressWarnings("unchecked")
    public static PersonalizeVoiceInfo getVoice(Context context, String type,
                                                String remindName) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        if (VOICE_TYPE_QQ_MSG.equals(type)
                || VOICE_TYPE_WEIXIN_MSG.equals(type)) {
            if (TextUtils.isEmpty(remindName)) {
                remindName = "voice_default";
            }
            List<PersonalizeVoiceInfo> list = (List<PersonalizeVoiceInfo>) preferencesUtil
                    .getObject(type);
            if (list != null) {
                for (PersonalizeVoiceInfo voiceInfo : list) {
                    if (voiceInfo.remindName.equals(remindName)) {
                        return voiceInfo;
                    }
                }
            }
        } else {
            return (PersonalizeVoiceInfo) preferencesUtil.getObject(type);
        }
        return null;
    }

    /**
     * Collects remotePath from every list entry, or from the single stored object, into a new
     * list. The list is empty rather than null when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public static List<String> getAllVoiceUrl(Context context, String type) {
        List<String> list = new ArrayList<String>();
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        if (VOICE_TYPE_QQ_MSG.equals(type)
                || VOICE_TYPE_WEIXIN_MSG.equals(type)) {
            List<PersonalizeVoiceInfo> storedList = (List<PersonalizeVoiceInfo>) preferencesUtil
                    .getObject(type);
            if (storedList != null) {
                for (PersonalizeVoiceInfo voiceInfo : storedList) {
                    list.add(voiceInfo.remotePath);
                }
            }
        } else {
            PersonalizeVoiceInfo voiceInfo = (PersonalizeVoiceInfo) preferencesUtil
                    .getObject(type);
            if (voiceInfo != null) {
                list.add(voiceInfo.remotePath);
            }
        }
        return list;
    }

    public static void removeWeixinMsgVoice(Context context, String remindName) {
        removeVoice(context, VOICE_TYPE_WEIXIN_MSG, remindName);
    }

    public static void removeQQMsgVoice(Context context, String remindName) {
        removeVoice(context, VOICE_TYPE_QQ_MSG, remindName);
    }

    /**
     * For list types, the first entry with the given remindName is removed and the list is written
     * back as it is, even when it is empty or null. Other types simply drop their key.
     */
    @SuppressWarnings("unchecked")
    public static void removeVoice(Context context, String type, String remindName) {
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);

        if (VOICE_TYPE_QQ_MSG.equals(type)
                || VOICE_TYPE_WEIXIN_MSG.equals(type)) {
            if (TextUtils.isEmpty(remindName)) {
                remindName = "voice_default";
            }
            List<PersonalizeVoiceInfo> list = (List<PersonalizeVoiceInfo>) preferencesUtil
                    .getObject(type);
            if (list != null) {
                for (PersonalizeVoiceInfo voiceInfo : list) {
                    if (voiceInfo.remindName.equals(remindName)) {
                        list.remove(voiceInfo);
                        break;
                    }
                }
            }

            preferencesUtil.remove(type);
            preferencesUtil.setObject(type, list);
        } else {
            preferencesUtil.remove(type);
        }
    }

    /**
     * Reports the local path of the voice file through the listener. A null info returns with no
     * callback, and so does an info that has no existing local file and an empty audioUrl. An
     * existing audioPath is used first, then a cached file in the remote folder, and only then an
     * HTTP download, whose result comes back through the callback.
     */
    public static void downloadVoice(Context context, final VoiceBaseInfo voiceBaseInfo,
                                     final CommonListener.IOnVoiceDowanloadListener listener) {
        if (voiceBaseInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(voiceBaseInfo.audioPath)
                && new File(voiceBaseInfo.audioPath).exists()) {
            listener.onDownloadSuccess(voiceBaseInfo.audioPath);
        } else {
            if (!TextUtils.isEmpty(voiceBaseInfo.audioUrl)) {
                String tail = "";
                // The suffix comes from the last path segment only, never from the host.
                if (voiceBaseInfo.audioUrl.lastIndexOf(".") > voiceBaseInfo.audioUrl.lastIndexOf("/")) {
                    // For an audioUrl ending in /voice/b.mp3 the tail is .mp3; for one ending in
                    // /voice it stays empty, even when the host has dots.
                    int startIndex = voiceBaseInfo.audioUrl.lastIndexOf(".");
                    tail = voiceBaseInfo.audioUrl.substring(startIndex);
                }
                // Cached downloads live in a "remote" folder under the default storage path, named
                // as audioName plus the tail.
                String folderPath = StorageUtil.getDefaultFilePath()
                        + "remote";
                File file = new File(folderPath + File.separator
                        + voiceBaseInfo.audioName + tail);
                // audioName can contain separators or "..", so a name that resolves outside the
                // remote folder is reported as a failure instead of being read or written.
                if (!isInsideFolder(new File(folderPath), file)) {
                    listener.onDownloadFailed();
                    return;
                }
                if (!file.exists()) {
                    HttpUtil httpUtil = new HttpUtil(context);
                    // The downloaded file is reported through onResponse, and progress updates are
                    // ignored.
                    httpUtil.downloadFile(voiceBaseInfo.audioUrl, folderPath,
                            voiceBaseInfo.audioName + tail,
                            new CommonListener.IOnFileDownLoadCallBack() {
                                @Override
                                public void onResponse(File file) {
                                    listener.onDownloadSuccess(file
                                            .getAbsolutePath());
                                }

                                @Override
                                public void inProgress(float progress) {

                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    listener.onDownloadFailed();
                                }
                            });
                } else {
                    listener.onDownloadSuccess(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. The trailing
     * separator stops a sibling such as remote2 from passing as inside remote. An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
