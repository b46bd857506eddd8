/*
 * Trim bar that maps the whole audio duration onto the view width and draws a selection frame, a
 * left and a right thumb, and a playback cursor. setDuration selects everything, and updateCursor
 * moves the cursor from playback. Touch drags move whichever target is nearest, through
 * moveTarget, which keeps the cursor inside the selection and the thumbs at least one second
 * apart. Changes are reported through OnScrollListener as ScrollInfo snapshots, and the cursor
 * rewinds to the start thumb whenever it reaches the end thumb.
 */
package com.zenvafen.elves.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvafen.elves.R;

/**
 * 裁切条：左右两个滑块和播放游标，时间单位毫秒，整个音频铺满控件宽度
 */
public class AudioEditView extends View {

    public interface OnScrollListener {
        /**
         * 滑块移动，或游标走到右滑块（此时indexPx == endPx）
         */
        void onScrollThumb(ScrollInfo scrollInfo);

        /**
         * 拖动游标
         */
        void onScrollCursor(ScrollInfo scrollInfo);
    }

    /**
     * Snapshot of the selection and cursor in milliseconds, plus the cursor and end-thumb x
     * positions in pixels at the scale current when it was built.
     */
    public static class ScrollInfo {
        private int startTime, endTime, indexTime;
        private float indexPx, endPx;

        private ScrollInfo(int startTime, int endTime, int indexTime, float indexPx, float endPx) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.indexTime = indexTime;
            this.indexPx = indexPx;
            this.endPx = endPx;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getIndexTime() {
            return indexTime;
        }

        public float getIndexPx() {
            return indexPx;
        }

        public float getEndPx() {
            return endPx;
        }
    }

    /**
     * Identifies what the current gesture is dragging. TOUCH_NONE outside a gesture makes
     * moveTarget ignore moves.
     */
    private static final int TOUCH_NONE = 0, TOUCH_LEFT = 1, TOUCH_RIGHT = 2, TOUCH_CURSOR = 3;

    private Drawable mThumbLeft, mThumbRight, mCursor;
    private Paint mStrokePaint;
    private int mThumbWidth, mCursorWidth;
    /**
     * All in milliseconds. setDuration, updateCursor and moveTarget clamp so that 0 <= start <=
     * index <= end <= duration.
     */
    private int mDuration, mStartTime, mEndTime, mIndexTime;
    private int mTouchTarget = TOUCH_NONE;
    private float mDownX;
    /**
     * The finger x and the target's time at ACTION_DOWN. Each move is applied as an offset from
     * these rather than accumulated, so int truncation does not drift during a drag.
     */
    private int mDownTime;
    private OnScrollListener mListener;

    public AudioEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbLeft = getResources().getDrawable(R.drawable.icon_thumb_left);
        mThumbRight = getResources().getDrawable(R.drawable.icon_thumb_right);
        mCursor = getResources().getDrawable(R.drawable.icon_cursor);
        // Falls back to 16 dp (and 2 dp for the cursor) when a drawable reports no intrinsic
        // width.
        mThumbWidth = mThumbLeft.getIntrinsicWidth() > 0 ? mThumbLeft.getIntrinsicWidth() : (int) (16 * density);
        mCursorWidth = mCursor.getIntrinsicWidth() > 0 ? mCursor.getIntrinsicWidth() : (int) (2 * density);
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2 * density);
        mStrokePaint.setColor(getResources().getColor(R.color.audio_edit_stroke_color));
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    /**
     * 设置总长，选中全部并回调一次onScrollThumb
     */
    public void setDuration(int ms) {
        mDuration = ms;
        mStartTime = 0;
        mEndTime = ms;
        mIndexTime = 0;
        invalidate();
        notifyThumb();
    }

    /**
     * 播放进度，走到右滑块时回调onScrollThumb
     */
    public void updateCursor(float ms) {
        if (mDuration <= 0) {
            return;
        }
        // Playback times outside the selection are pinned to its edges, e.g. 70000 ms with the end
        // thumb at 60000 becomes 60000 and triggers the rewind below.
        mIndexTime = Math.max(mStartTime, Math.min(mEndTime, (int) ms));
        invalidate();
        if (mIndexTime >= mEndTime) {
            notifyThumb();
        }
    }

    //未布局时按1毫秒1像素
    private float pxPerMs() {
        // Example: a 300 px wide view showing 60000 ms gives 0.005 px per ms.
        return getWidth() > 0 && mDuration > 0 ? (float) getWidth() / mDuration : 1;
    }

    private ScrollInfo scrollInfo() {
        // Pixel positions are derived from the times here, so listeners get values that match what
        // onDraw paints.
        return new ScrollInfo(mStartTime, mEndTime, mIndexTime, mIndexTime * pxPerMs(), mEndTime * pxPerMs());
    }

    private void notifyThumb() {
        if (mListener != null) {
            mListener.onScrollThumb(scrollInfo());
        }
        // 游标到结尾后回到开始
        if (mIndexTime >= mEndTime) {
            mIndexTime = mStartTime;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDuration <= 0) {
            return false;
        }
        float x = event.getX();
        float scale = pxPerMs();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Thumb hit centers sit half a thumb inside the selection edges, because onDraw
                // paints both thumbs inside the range.
                float left = Math.abs(x - (mStartTime * scale + mThumbWidth / 2f));
                float right = Math.abs(x - (mEndTime * scale - mThumbWidth / 2f));
                float cursor = Math.abs(x - mIndexTime * scale);
                float min = Math.min(cursor, Math.min(left, right));
                // If every target is farther than 1.5 thumb widths away, the gesture is declined,
                // so the view receives no further events for it.
                if (min > mThumbWidth * 1.5f) {
                    return false;
                }
                // Ties favor the cursor, then the left thumb. When the cursor sits on the start
                // thumb, a touch there drags the cursor.
                mTouchTarget = min == cursor ? TOUCH_CURSOR : (min == left ? TOUCH_LEFT : TOUCH_RIGHT);
                mDownTime = mTouchTarget == TOUCH_CURSOR ? mIndexTime : (mTouchTarget == TOUCH_LEFT ? mStartTime : mEndTime);
                mDownX = x;
                // Keeps a scrolling parent from intercepting the drag once a target is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // At 0.005 px per ms, a 10 px drag moves the target by 2000 ms from where it
                // started.
                moveTarget(mDownTime + (int) ((x - mDownX) / scale));
                return true;
            case MotionEvent.ACTION_UP:
                moveTarget(mDownTime + (int) ((x - mDownX) / scale));
                mTouchTarget = TOUCH_NONE;
                return true;
            default:
                // Cancel and other actions just end the drag, without applying the last position.
                mTouchTarget = TOUCH_NONE;
                return true;
        }
    }

    /**
     * 移动按下的滑块或游标，游标始终在两个滑块之间
     */
    private void moveTarget(int time) {
        if (mTouchTarget == TOUCH_CURSOR) {
            time = Math.max(mStartTime, Math.min(mEndTime, time));
            if (time != mIndexTime) {
                mIndexTime = time;
                invalidate();
                if (mListener != null) {
                    mListener.onScrollCursor(scrollInfo());
                }
            }
            return;
        }
        // 两个滑块至少隔1秒
        int gap = Math.min(1000, mDuration);
        if (mTouchTarget == TOUCH_LEFT) {
            // The gap is min(1000, duration), so a clip shorter than one second pins both thumbs
            // to its ends. Example: with the end at 5000, the start can reach at most 4000.
            time = Math.max(0, Math.min(mEndTime - gap, time));
            if (time == mStartTime) {
                return;
            }
            mStartTime = time;
        } else if (mTouchTarget == TOUCH_RIGHT) {
            // The right thumb stays at least one gap after the start and never past the duration.
            time = Math.max(mStartTime + gap, Math.min(mDuration, time));
            if (time == mEndTime) {
                return;
            }
            mEndTime = time;
        } else {
            return;
        }
        invalidate();
        // 游标被左滑块推到开始
        if (mIndexTime < mStartTime) {
            mIndexTime = mStartTime;
            if (mListener != null) {
                mListener.onScrollCursor(scrollInfo());
            }
        }
        // If the right thumb is dragged left past the cursor, the cursor lands on the end.
        // notifyThumb then reports indexPx == endPx and rewinds the cursor to the start.
        mIndexTime = Math.min(mIndexTime, mEndTime);
        // Every thumb change, including one that moved the cursor, is reported through
        // onScrollThumb.
        notifyThumb();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDuration <= 0) {
            return;
        }
        float scale = pxPerMs();
        int height = getHeight();
        int startX = (int) (mStartTime * scale);
        int endX = (int) (mEndTime * scale);
        int indexX = (int) (mIndexTime * scale);
        float half = mStrokePaint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the whole stroke inside both the selection and
        // the view bounds.
        canvas.drawRect(startX + half, half, endX - half, height - half, mStrokePaint);
        mThumbLeft.setBounds(startX, 0, startX + mThumbWidth, height);
        mThumbLeft.draw(canvas);
        mThumbRight.setBounds(endX - mThumbWidth, 0, endX, height);
        mThumbRight.draw(canvas);
        // The +1 keeps odd cursor widths intact after integer halving: width 3 spans indexX-1 to
        // indexX+2.
        mCursor.setBounds(indexX - mCursorWidth / 2, 0, indexX + mCursorWidth / 2 + 1, height);
        mCursor.draw(canvas);
    }
}
