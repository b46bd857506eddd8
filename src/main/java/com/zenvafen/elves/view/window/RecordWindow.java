/*
 * Shows a bottom popup that records the microphone into a 16-bit mono 16 kHz WAV file and reports
 * the saved clip. The play button toggles between startRecord and stopRecord. startRecord opens an
 * AudioRecord and hands it to a worker thread running writeFile, while mDurationRunnable updates
 * the elapsed time on the main thread from the shared mDataSize byte count. When the worker ends
 * it posts onRecordEnd, which either saves and reports a LocalVoiceInfo or shows a failure.
 * Closing the window while the worker is alive sets mIsDiscard, so the file is deleted and nothing
 * is reported.
 */
package com.zenvafen.elves.view.window;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.elves.R;
import com.zenvafen.elves.adapter.VoiceAdapter;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.LocalVoiceInfo;
import com.zenvafen.elves.fragment.VoiceLocalFragment;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.util.VoiceStoreUtil;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * @desc 录音弹窗：麦克风录音保存为WAV（16位单声道）
 */
public class RecordWindow extends PopupWindow implements View.OnClickListener {
    private static final int SAMPLE_RATE = 16000;
    private static final int WAV_HEADER_SIZE = 44;

    private Activity mContext;
    private CommonListener.IOnVoiceRecordListener mRecordListener;
    private TextView mTvDuration;
    private TextView mTvPlay;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set and cleared on the main thread and polled by the worker loop in writeFile; clearing it
     * is what ends a recording.
     */
    private volatile boolean mIsRecording = false;
    /**
     * Set by dismiss only while a worker thread exists; it makes writeFile delete the file and
     * onRecordEnd return without saving.
     */
    private volatile boolean mIsDiscard = false;
    /**
     * PCM bytes written so far; the worker updates it and the main thread reads it for the live
     * and final duration.
     */
    private volatile long mDataSize = 0;
    /**
     * Non-null from startRecord until onRecordEnd runs, so it also covers the time after
     * stopRecord while the worker is still finishing the file.
     */
    private Thread mRecordThread;
    private String mFileName;
    private File mFile;

    public RecordWindow(Activity context, CommonListener.IOnVoiceRecordListener listener) {
        super();
        this.mContext = context;
        this.mRecordListener = listener;
        View contentView = View.inflate(context, R.layout.window_record, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.BottomMoveStyle);
        mTvDuration = contentView.findViewById(R.id.tvWindowRecord_duration);
        mTvPlay = contentView.findViewById(R.id.tvWindowRecord_play);
        mTvPlay.setOnClickListener(this);
        contentView.findViewById(R.id.ivWindowRecord_close).setOnClickListener(this);
        mTvDuration.setText(VoiceAdapter.getAudioTime(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvWindowRecord_play) {
            // A click after stop but before onRecordEnd matches neither branch and is ignored, so
            // two workers never overlap.
            if (mIsRecording) {
                stopRecord();
            } else if (mRecordThread == null) {
                startRecord();
            }
        } else if (v.getId() == R.id.ivWindowRecord_close) {
            dismiss();
        }
    }

    private void startRecord() {
        File dir = new File(StorageUtil.getDefaultFilePath() + CommonData.VOICE_LOCAL_TYPE_RECORD);
        dir.mkdirs();
        mFileName = VoiceLocalFragment.createFileName();
        mFile = new File(dir, mFileName + ".wav");
        // The buffer is at least 4096 bytes; a negative error code from getMinBufferSize is also
        // replaced by 4096.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                showToast("录音失败");
                return;
            }
            audioRecord.startRecording();
        } catch (Exception e) {
            showToast("录音失败");
            return;
        }
        // State changes only once recording has really started, so a failed start leaves the
        // button ready for another try.
        mIsRecording = true;
        mDataSize = 0;
        mTvPlay.setBackgroundResource(R.drawable.window_record_pause);
        mRecordThread = new Thread(() -> writeFile(audioRecord, bufferSize));
        mRecordThread.start();
        // The first refresh comes one second after the start, and the runnable then schedules
        // itself again.
        mHandler.postDelayed(mDurationRunnable, 1000);
    }

    /**
     * 录音线程：写入PCM数据，结束后补写WAV头
     */
    private void writeFile(AudioRecord audioRecord, int bufferSize) {
        boolean isSuccess = false;
        try (RandomAccessFile raf = new RandomAccessFile(mFile, "rw")) {
            // Any old file under this name is truncated, then 44 zero bytes reserve room for the
            // header so the PCM data begins right after it.
            raf.setLength(0);
            raf.write(new byte[WAV_HEADER_SIZE]);
            byte[] buffer = new byte[bufferSize];
            while (mIsRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A negative value is an AudioRecord error code, not a length; it ends the loop,
                // and the header is still written for what was captured.
                if (read < 0) {
                    break;
                }
                raf.write(buffer, 0, read);
                mDataSize += read;
            }
            // The header needs the final data size, so it overwrites the placeholder last; for
            // example, 32000 data bytes give a RIFF size of 32036 and one second of audio.
            raf.seek(0);
            raf.write(wavHeader(mDataSize));
            // An empty recording counts as failure, as does any exception above, because isSuccess
            // then stays false.
            isSuccess = mDataSize > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // stop has its own guard so that a failure there never skips release.
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
        }
        // Failed or discarded files are deleted on the worker thread, and the result is posted so
        // onRecordEnd touches views only on the main thread.
        final boolean result = isSuccess && !mIsDiscard;
        if (!result) {
            mFile.delete();
        }
        mHandler.post(() -> onRecordEnd(result));
    }

    private void stopRecord() {
        // This only signals the worker; the file is finished and reported later through
        // onRecordEnd.
        mIsRecording = false;
        mHandler.removeCallbacks(mDurationRunnable);
        mTvPlay.setBackgroundResource(R.drawable.window_record_play);
    }

    private void onRecordEnd(boolean isSuccess) {
        // Clearing the thread lets the play button start a new recording.
        mRecordThread = null;
        if (mIsDiscard) {
            return;
        }
        if (!isSuccess) {
            showToast("录音失败");
            mTvDuration.setText(VoiceAdapter.getAudioTime(0));
            return;
        }
        LocalVoiceInfo voiceInfo = new LocalVoiceInfo();
        voiceInfo.audioName = mFileName;
        voiceInfo.audioPath = mFile.getAbsolutePath();
        voiceInfo.audioUrl = voiceInfo.audioPath;
        // Duration and updateTime are both whole seconds.
        voiceInfo.audioDuration = getSeconds();
        voiceInfo.updateTime = System.currentTimeMillis() / 1000;
        VoiceStoreUtil.saveLocalVoice(mContext, CommonData.VOICE_CUSTOM_TYPE_RECORD, voiceInfo);
        if (null != mRecordListener) {
            mRecordListener.onRecordComplete(voiceInfo);
        }
        dismiss();
    }

    private long getSeconds() {
        // 16000 samples at 2 bytes each make 32000 bytes per second, and integer division rounds
        // down, so 47999 bytes count as 1 second.
        return mDataSize / (SAMPLE_RATE * 2);
    }

    private Runnable mDurationRunnable = new Runnable() {
        @Override
        public void run() {
            mTvDuration.setText(VoiceAdapter.getAudioTime(getSeconds()));
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Bytes that are not set stay zero, which completes the two-byte little-endian fields, such as
     * format 1 at offset 20.
     */
    private static byte[] wavHeader(long dataSize) {
        long byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putString(h, 0, "RIFF");
        // The RIFF size is the file length minus 8: the 36 header bytes after this field plus the
        // data.
        putInt(h, 4, 36 + dataSize);
        putString(h, 8, "WAVE");
        putString(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // 单声道
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2; // 每帧字节数
        h[34] = 16; // 位深
        putString(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    /**
     * Copies exactly four characters as single bytes, so s must have at least four characters.
     */
    private static void putString(byte[] b, int offset, String s) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the low 32 bits little-endian; 16000 (0x3E80) becomes 0x80, 0x3E, 0, 0.
     */
    private static void putInt(byte[] b, int offset, long v) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (v >> (8 * i));
        }
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the host activity while the popup is shown; dismiss restores full opacity.
        backgroundAlpha(0.5f);
    }

    /**
     * 未结束的录音关闭窗口时丢弃
     */
    @Override
    public void dismiss() {
        if (mRecordThread != null) {
            mIsDiscard = true;
        }
        // Clearing the flag ends the worker loop, and the worker then deletes the file because
        // mIsDiscard was set above.
        mIsRecording = false;
        mHandler.removeCallbacks(mDurationRunnable);
        super.dismiss();
        backgroundAlpha(1f);
    }

    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
