/*
 * Draws a SoundFile's waveform across the full view width, one vertical line per pixel column,
 * mirrored around a center line. setSoundFile clears the cached heights. Until recomputeHeights
 * turns the file's per-frame gains into normalized 0..1 heights, only the center line is drawn.
 * The view also converts the file's sample count to milliseconds and seconds to frame indexes for
 * the editing screen.
 */
package com.zenvafen.elves.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvafen.elves.R;

/**
 * 音频波形，整个音频铺满控件宽度
 */
public class WaveformView extends View {

    private Paint mGridPaint;
    private Paint mWavePaint;
    private SoundFile mSoundFile;
    //每帧的高度，0..1
    private float[] mHeights;
    private float mDensity = 1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridPaint = new Paint();
        mGridPaint.setColor(getResources().getColor(R.color.grid_line));
        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(false);
        mWavePaint.setColor(getResources().getColor(R.color.waveform_selected));
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        mHeights = null;
        invalidate();
    }

    /**
     * 按最大音量把每帧的音量换算成高度，相邻三帧平滑
     */
    public void recomputeHeights(float density) {
        mDensity = density;
        if (mSoundFile == null) {
            return;
        }
        int[] gains = mSoundFile.getFrameGains();
        int n = gains.length;
        float[] smooth = new float[n];
        // Starting max at 1 avoids dividing by zero on silent audio, where every height stays 0.
        float max = 1;
        for (int i = 0; i < n; i++) {
            // Each height averages a frame with its neighbours: gains 2, 8, 5 smooth the middle
            // frame to 5, and edge frames average only two values.
            int sum = gains[i], count = 1;
            if (i > 0) {
                sum += gains[i - 1];
                count++;
            }
            if (i < n - 1) {
                sum += gains[i + 1];
                count++;
            }
            smooth[i] = (float) sum / count;
            max = Math.max(max, smooth[i]);
        }
        for (int i = 0; i < n; i++) {
            smooth[i] /= max;
        }
        mHeights = smooth;
        invalidate();
    }

    /**
     * 音频总长（毫秒），没有音频时是0
     */
    public int getTotalMillisecs() {
        if (mSoundFile == null || mSoundFile.getSampleRate() <= 0) {
            return 0;
        }
        // Uses long so the product cannot overflow: 441000 samples at 44100 Hz give 10000 ms.
        return (int) ((long) mSoundFile.getNumSamples() * 1000 / mSoundFile.getSampleRate());
    }

    public int secondsToFrames(double seconds) {
        if (mSoundFile == null) {
            return 0;
        }
        // Rounds to the nearest frame: 1 s at 44100 Hz is about 43.07 frames, giving 43.
        return (int) (seconds * mSoundFile.getSampleRate() / SoundFile.SAMPLES_PER_FRAME + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center, width, center, mGridPaint);
        if (mHeights == null || mHeights.length == 0) {
            return;
        }
        // Leaves mDensity pixels of margin above and below the tallest bar.
        float half = center - mDensity;
        for (int x = 0; x < width; x++) {
            // Each column maps proportionally to a frame, so 1000 frames on 500 px take every
            // second frame. Bars are at least mDensity tall, so silence still shows as a line.
            float h = Math.max(mDensity, mHeights[(int) ((long) x * mHeights.length / width)] * half);
            canvas.drawLine(x, center - h, x, center + h, mWavePaint);
        }
    }
}
