/*
 * Runs SoundFile decoding and WAV cutting, each on a new thread, and posts every callback through
 * a Handler on the main looper so receivers can update views. readFile posts loadStart, then
 * progress percentages without repeats, and finally loadComplete with the SoundFile or null.
 * CutReadFile posts cutStart and then cutComplete with the written path or null.
 */
package com.zenvafen.elves.view.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvafen.elves.activity.VoiceEditActivity;

import java.io.File;

/**
 * 在后台读取和剪辑音频，回调都在主线程
 */
public class SoundFilePresenter {

    public interface SoundFileCallback {
        void loadStart();

        void loadProgress(int percent);

        void loadComplete(SoundFile soundFile);

        void cutStart();

        void cutComplete(String outputFile);
    }

    private SoundFileCallback mCallback;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //源文件大小，只记下来
    private int mMax;
    private int mLastPercent;

    public SoundFilePresenter(Context context, SoundFileCallback callback) {
        mCallback = callback;
    }

    public void setMax(int max) {
        mMax = max;
    }

    /**
     * 解码音频，VoiceEditActivity.mLoadingKeepGoing变成false时停止
     */
    public void readFile(final String path) {
        // -1 makes sure the first percentage, even 0, gets reported.
        mLastPercent = -1;
        mHandler.post(() -> mCallback.loadStart());
        new Thread() {
            @Override
            public void run() {
                SoundFile soundFile = null;
                try {
                    soundFile = SoundFile.create(path, percent -> {
                        // Progress fires for every chunk read, so many calls share one percentage
                        // and only changes are posted.
                        if (percent != mLastPercent) {
                            mLastPercent = percent;
                            mHandler.post(() -> mCallback.loadProgress(percent));
                        }
                        // The activity's static flag is polled on each report; returning false
                        // makes create stop and return null.
                        return VoiceEditActivity.mLoadingKeepGoing;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final SoundFile result = soundFile;
                // Failures and cancellations both arrive as a null SoundFile.
                mHandler.post(() -> mCallback.loadComplete(result));
            }
        }.start();
    }

    /**
     * 把startFrame到endFrame写成dirPath下的新文件，文件名取时间戳后9位（同VoiceLocalFragment.createFileName）
     * 内容是WAV（16位PCM）
     */
    public void CutReadFile(String title, String dirPath, String timestampSec, final int startFrame, final int endFrame,
                            int durationSec, final SoundFile soundFile) {
        mHandler.post(() -> mCallback.cutStart());
        // Keeps only the last nine characters, e.g. "12345678901" becomes "345678901".
        String name = timestampSec.length() > 9 ? timestampSec.substring(timestampSec.length() - 9) : timestampSec;
        final File outFile = new File(dirPath, name + ".mp3");
        new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    // A missing SoundFile or an empty or reversed range writes nothing and reports
                    // null.
                    if (soundFile != null && endFrame > startFrame) {
                        soundFile.writeWav(outFile, startFrame, endFrame - startFrame);
                        result = outFile.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed write deletes the partial output file.
                    outFile.delete();
                }
                final String path = result;
                mHandler.post(() -> mCallback.cutComplete(path));
            }
        }.start();
    }
}
