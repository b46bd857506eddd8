/*
 * Reads an audio file's title tag into the public mTitle field at construction. Retriever failures
 * are printed and ignored, and an empty or missing title falls back to the file name without its
 * last extension.
 */
package com.zenvafen.elves.view.voice;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * 读取音频的标题，没有时用不带扩展名的文件名
 */
public class SongMetadataReader {

    public String mTitle;

    public SongMetadataReader(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            mTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the native retriever is freed even when reading fails.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(mTitle)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps names that start with a dot whole, e.g. ".hidden", while "song.v2.wav"
            // becomes "song.v2".
            mTitle = dot > 0 ? name.substring(0, dot) : name;
        }
    }
}
