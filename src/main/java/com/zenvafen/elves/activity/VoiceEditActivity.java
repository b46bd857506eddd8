/*
 * Trims one audio file: it loads the file, draws its waveform, plays it with a moving cursor, and
 * lets the user choose start and end points and a name before saving. onCreate reads the path,
 * name and duration extras and asks SoundFilePresenter to read the file. The presenter reports
 * back through loadStart, loadProgress and loadComplete, and later through cutStart and
 * cutComplete. The AudioEditView thumbs keep currentStartTime and currentEndTime in milliseconds,
 * which the back, save and cut paths turn into whole seconds. Saving returns the kept path, the
 * edited name and the span length in seconds to the caller.
 */
package com.zenvafen.elves.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.fragment.VoiceLocalFragment;
import com.zenvafen.elves.util.FileUtils;
import com.zenvafen.elves.view.dialog.HintDialog;
import com.zenvafen.elves.view.dialog.LoadVoiceDialog;
import com.zenvafen.elves.view.voice.AudioEditView;
import com.zenvafen.elves.view.voice.SongMetadataReader;
import com.zenvafen.elves.view.voice.SoundFile;
import com.zenvafen.elves.view.voice.SoundFilePresenter;
import com.zenvafen.elves.view.voice.WaveformView;

import java.io.File;
import java.io.IOException;

/**
 * 语音编辑
 */
public class VoiceEditActivity extends BaseActivity implements SoundFilePresenter.SoundFileCallback {

    /**
     * Does the reading and cutting; this activity serves as both its context and its callback.
     */
    SoundFilePresenter presenter = null;

    /**
     * 裁切条
     */
    private AudioEditView mAudioEdit;
    /**
     * 名字
     */
    private EditText mEdtName;
    /**
     * 显示音频波形
     */
    private WaveformView waveView;
    AudioTrack mAudioTrack = null;
    // 滑动条开始显示游标的位置
    private int virtualPosition = 0;

    /**
     * Total length in milliseconds, read from the waveform after loading; zero or less means the
     * file could not be shown.
     */
    private int mPlayEndMsec = 0;
    //音频是否播放中
    private boolean isRun = false;
    /**
     * Milliseconds between cursor updates, and also the amount added to the estimated play
     * position on each tick.
     */
    private int refreshInterval = 20;

    String originalPath = null;
    private String mFileName;
    SoundFile mSoundFile = null;
    /**
     * Static, so every instance shares it. The loading dialog's dismissal sets it false, and
     * setTrack checks it before showing the waveform.
     */
    public static boolean mLoadingKeepGoing;

    private TextView tvDuration, tvSave, mTvPlay;
    private ImageView mIvPlay;
    private MediaPlayer voicePlayer = null;

    //当前滑到的开始时间
    private int currentStartTime = 0;
    //当前滑到的结束时间
    private int currentEndTime = 0;
    private LoadVoiceDialog loadVoiceDialog;
    /**
     * Length in whole seconds. It starts as the passed duration extra (0 if absent), is compared
     * with the selected span to decide whether anything changed, and is overwritten with the span
     * by cutAudio.
     */
    private long mFileDuration = -1;

    private float mDensity = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_edit);

        originalPath = getIntent().getStringExtra("path");
        mFileName = getIntent().getStringExtra("fileName");
        mFileDuration = getIntent().getLongExtra("duration",0);

        initView();
        readFile();
    }

    private void initView() {
        presenter = new SoundFilePresenter(this, this);
        waveView = findViewById(R.id.waveview);
        mAudioEdit = findViewById(R.id.audio_edit_view);
        mEdtName = findViewById(R.id.edtActVoiceEdit_name);
        mIvPlay = findViewById(R.id.iv_play_status);
        mTvPlay = findViewById(R.id.tv_play_status);
        tvDuration = findViewById(R.id.tv_duration);
        tvSave = findViewById(R.id.tv_save);

        mEdtName.setText(mFileName);
        // Places the caret after the existing name.
        Selection.setSelection(mEdtName.getText(),mEdtName.getText().toString().length());
        mIvPlay.setOnClickListener((view) -> {
            // The icon's tag holds the play state, "0" for paused and "1" for playing;
            // startPlayVoice and stopPlay set it.
            if ("0".equals(mIvPlay.getTag())) {
                startPlayVoice(false);
            } else {
                stopPlay();
            }
        });


        mAudioEdit.setOnScrollListener(new AudioEditView.OnScrollListener() {
            @Override
            public void onScrollThumb(AudioEditView.ScrollInfo scrollInfo) {
                currentStartTime = scrollInfo.getStartTime();
                currentEndTime = scrollInfo.getEndTime();

                // Integer division truncates; for example, a span from 1200 to 4900 ms gives 3
                // seconds.
                int duration = (currentEndTime - currentStartTime) / 1000;
                tvDuration.setText(intToTime(duration));

                // When the play cursor reaches the end thumb, playback pauses and rewinds to the
                // start thumb; the player is rewound only once it exists.
                if (scrollInfo.getIndexPx() == scrollInfo.getEndPx()) {
                    stopPlay();
                    virtualPosition = scrollInfo.getStartTime();
                    if (voicePlayer != null) {
                        voicePlayer.seekTo(scrollInfo.getStartTime());
                    }
                }
            }

            @Override
            public void onScrollCursor(AudioEditView.ScrollInfo scrollInfo) {
                // Dragging the cursor seeks only once a player exists. It also moves the estimated
                // position, so the next tick continues from there.
                if (voicePlayer != null) {
                    voicePlayer.seekTo(scrollInfo.getIndexTime());
                    virtualPosition = scrollInfo.getIndexTime();
                }
            }
        });

        findViewById(R.id.iv_name_clear).setOnClickListener((view) -> {
            mEdtName.setText("");
        });

        findViewById(R.id.iv_back).setOnClickListener((view) -> {
            // Leaves without asking only when the span in whole seconds equals the known duration;
            // any other span is treated as unsaved work.
            int duration = (currentEndTime - currentStartTime)/1000;
            if (duration == mFileDuration){
                finish();
            } else {
                showHintDialog();
            }
        });

        tvSave.setOnClickListener((view) -> {
            int duration = (currentEndTime - currentStartTime)/1000;

            // A blank or whitespace-only name blocks saving before any cutting starts.
            if (TextUtils.isEmpty(mEdtName.getText().toString().trim())){
                showToast("文件名不能为空");
                return;
            }

            // An unchanged length returns the original file without cutting.
            if (duration == mFileDuration){
                finishEdit(originalPath);
            } else {
                cutAudio();
            }
        });
    }

    @Override
    public void onBackPressed() {
        int duration = (currentEndTime - currentStartTime)/1000;
        if (duration == mFileDuration){
            finish();
        } else {
            showHintDialog();
        }
    }

    /**
     * 放弃制作弹窗
     */
    private void showHintDialog() {
        HintDialog dialog = new HintDialog(mContext,new CommonListener.IOnHintDialogCallBack() {

            // Confirming discards the edit and closes the screen; the other callback does nothing.
            @Override
            public void onHintConfirm(boolean isHint) {
                finish();
            }

            @Override
            public void onHintOnceAgain(boolean isHint) {

            }
        });
        dialog.show();
        dialog.setButtonText("取消","确认");
        dialog.setTitle("放弃正在制作的提示音吗");
    }

    /**
     * 读取文件
     */
    private void readFile() {
        mLoadingKeepGoing = true;
        if (originalPath == null){
            showToast("传入参数错误");
            finish();
            return;
        }
        originalPath = originalPath.replaceFirst("file://", "");
        originalPath = originalPath.replaceAll("%20", " ");
        presenter.readFile(originalPath);
    }

    private void setTrack() {
        // Skips showing the waveform if loading was cancelled. runOnUiThread lets this be called
        // from any thread while the view work runs on the main thread.
        if (mLoadingKeepGoing) {
            runOnUiThread(() -> {
                finishOpeningSoundFile();
                waveView.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * 裁剪音频
     */
    private void cutAudio() {
        String path = "";

        // Output goes in the same folder as the original; path stays empty if that folder does not
        // exist.
        File root = new File(originalPath);
        if (root.getParentFile().exists()) {
            path = root.getParentFile().getAbsolutePath();
        }

        String timestamp = System.currentTimeMillis()/1000+"";
        FileUtils.deleteFile(path + "/"+VoiceLocalFragment.createFileName()+".mp3");

        SongMetadataReader metadataReader = new SongMetadataReader(this, originalPath);

        // Thumb times are in milliseconds and are converted to seconds before secondsToFrames; for
        // example, 1500 ms becomes 1.5 s.
        final int startPosition = waveView.secondsToFrames((currentStartTime / 1000.0));
        final int endPosition = waveView.secondsToFrames((currentEndTime / 1000.0));
        int duration = (currentEndTime - currentStartTime) / 1000;

        // Stored now so that finishEdit reports the cut length as cutDuration.
        mFileDuration = duration;
        // The new title is the source's metadata title with _2 appended.
        String title = metadataReader.mTitle + "_2";
        presenter.CutReadFile(title, path, timestamp, startPosition, endPosition, duration, mSoundFile);
    }

    /**
     * 加载运行
     */
    private void finishOpeningSoundFile() {
        waveView.setSoundFile(mSoundFile);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Display density scales the waveform heights.
        mDensity = metrics.density;

        waveView.recomputeHeights(mDensity);
    }

    /**
     * 开始播放
     *
     * @param isBottom 是否是从移动条拖拽
     */
    private void startPlayVoice(boolean isBottom) {
        // The play button passes false, so playback resumes from wherever the player paused; true
        // would also jump to the start thumb.
        if (voicePlayer != null) {
            voicePlayer.start();
            if (isBottom) {
                voicePlayer.seekTo(currentStartTime);
            }
        }

        isRun = true;
        mIvPlay.setTag("1");
        mIvPlay.setImageResource(R.drawable.icon_voice_edit_pause);
        mTvPlay.setText("暂停");
        // Removing pending callbacks first keeps a single tick loop, so repeated presses do not
        // make the cursor run faster.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, refreshInterval);
    }

    /**
     * 暂停
     */
    private void stopPlay() {
        isRun = false;
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.pause();
        }

        mIvPlay.setTag("0");
        mIvPlay.setImageResource(R.drawable.icon_voice_edit_play);
        mTvPlay.setText("播放");
    }

    /**
     * 循环显示音频播放进度
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once playback stops or no player exists; starting playback
            // again reposts it.
            if (!isRun || (voicePlayer == null)) {
                return;
            }

            // The cursor position is estimated from elapsed time, not read from the player; for
            // example, after 50 ticks of 20 ms it has moved 1000 ms.
            virtualPosition += refreshInterval;
            handler.sendEmptyMessage(virtualPosition);
            handler.postDelayed(this, refreshInterval);
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message code carries the estimated position in milliseconds, which is passed to
            // the edit view as a float.
            mAudioEdit.updateCursor(Float.parseFloat(msg.what + ""));
        }
    };

    /**
     * 播放当前音频
     *
     * @param path 音频地址
     */
    private void playVoice(String path) {
        // The first call creates the player at half volume. Later calls stop and reset the same
        // player so it can take a new data source.
        if (voicePlayer == null) {
            voicePlayer = new MediaPlayer();
            voicePlayer.setVolume(0.5f, 0.5f);

        } else {
            voicePlayer.stop();
            voicePlayer.reset();
        }
        voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            voicePlayer.setDataSource(path);
            // Preparation runs in the background and playback starts in onPrepared, while the
            // controls switch to the pause state straight away.
            voicePlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        isRun = true;
        mIvPlay.setTag("1");
        mIvPlay.setImageResource(R.drawable.icon_voice_edit_pause);
        mTvPlay.setText("暂停");
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, refreshInterval);
    }

    private void release() {
        if (voicePlayer != null) {
            voicePlayer.release();
            // Nulling the field makes later play and seek calls skip the player.
            voicePlayer = null;
        }
    }

    @Override
    public void loadStart() {
        // Dismissing this dialog clears mLoadingKeepGoing, which stops setTrack from showing the
        // waveform.
        loadVoiceDialog = new LoadVoiceDialog(this);
        loadVoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mLoadingKeepGoing = false;
            }
        });
        loadVoiceDialog.show();
    }

    @Override
    public void loadProgress(int pressent) {
        loadVoiceDialog.setProgress(pressent);
    }

    @Override
    public void loadComplete(SoundFile soundFile) {
        loadVoiceDialog.dismiss();
        // A null result ends here with a toast, leaving the screen open with no waveform.
        if (soundFile == null) {
            showToast("加载失败");
            return;
        }

        presenter.setMax(soundFile.getFileSizeBytes());
        this.mSoundFile = soundFile;
        // Set true again after the dismiss above, so the setTrack call that follows goes on to
        // show the waveform.
        mLoadingKeepGoing = true;
        setTrack();

        mPlayEndMsec = waveView.getTotalMillisecs();
        // A usable length sets the duration label and the thumbs' range, then playback starts from
        // the original path; otherwise the screen closes.
        if (mPlayEndMsec > 0) {
            tvDuration.setText(intToTime(mPlayEndMsec / 1000));
            mAudioEdit.setDuration(mPlayEndMsec);

            playVoice(originalPath);
        } else {
            showToast("加载失败");
            finish();
        }
    }

    @Override
    public void cutStart() {
        showProgressDialog("编辑中，请稍后");
    }

    @Override
    public void cutComplete(String outputFile) {
        dismissProgressDialog();
        if (outputFile == null) {
            showToast("剪辑失败");
        } else {
            // On success the temp directory is deleted before the cut file is returned.
            FileUtils.deleteDir(FileUtils.getTempDir().getAbsolutePath());
            finishEdit(outputFile);
        }
    }

    private void finishEdit(String path) {
        Intent data = getIntent();
        data.putExtra("path", path);
        data.putExtra("fileName", mEdtName.getText().toString());
        // mFileDuration is a long but is sent as an int extra. The caller gets the original
        // duration when nothing was cut, or the span that cutAudio stored.
        data.putExtra("cutDuration", (int)mFileDuration);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * 秒数转时分秒
     *
     * @param secondNum 秒数
     * @return String
     */
    public static String intToTime(int secondNum) {
        // Zero and negative inputs both give 00:00:00. For example, 3725 s gives 62 whole minutes,
        // so hour 1, minute 2 and second 5, printed as "01:02:05". Hours of 10 or more print
        // without padding.
        if (secondNum <= 0) {
            return "00:00:00";
        }
        int timeNum = secondNum / 60;
        int hour = timeNum / 60;
        String result = "";
        if (hour < 10) {
            result += "0" + hour + ":";
        } else {
            result += "" + hour + ":";
        }
        int minute = timeNum - hour * 60;
        if (minute < 10) {
            result += "0" + minute + ":";
        } else {
            result += "" + minute + ":";
        }
        int second = secondNum - timeNum * 60;
        if (second < 10) {
            result += "0" + second;
        } else {
            result += "" + second;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground pauses the audio and ends the cursor loop.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mAudioTrack.pause();
            mAudioTrack.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopPlay();
        // Releases the player so it is not held after the screen closes.
        release();
    }

}
