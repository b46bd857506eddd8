/*
 * Runs the start screen: a three-step countdown that opens HomeActivity, a button that plays or
 * stops a bundled welcome sound, and skip and more buttons that leave at once. When
 * CommonData.ISAPPAUDIT is set, the countdown and playback start without asking. Otherwise each
 * waits until both storage permissions are granted. Every path to HomeActivity stores "isFirst" as
 * false first. Tapping the sound button cancels the countdown for good, so after that only skip or
 * more lead on.
 */
package com.zenvafen.elves.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.elves.R;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.util.MediaUtil;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvPlay;
    private TextView mTvSkip;
    private MediaUtil mMediaUtil;

    /**
     * True from the start of playback until the user stops it or the completion listener clears
     * it.
     */
    private boolean mIsVoicePlay = false;
    /**
     * Seconds left. The runnable subtracts one per one-second tick and leaves when the count
     * reaches zero.
     */
    private int mCountDownTime = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);

        mIvPlay = findViewById(R.id.ivActWelcome_voice);
        mTvSkip = findViewById(R.id.tvActWelcome_skip);
        mMediaUtil = new MediaUtil();
        // The completion callback touches views, so its work is posted to the UI thread. It hides
        // the play row and shows the more button, but doesn't reset the play icon.
        mMediaUtil.setVoicePlayListener(() -> runOnUiThread(() -> {
            mIsVoicePlay = false;
            findViewById(R.id.llActWelcome_play).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivActWelcome_more).setVisibility(View.VISIBLE);
        }));

        mIvPlay.setOnClickListener(this);
        findViewById(R.id.ivActWelcome_more).setOnClickListener(this);
        findViewById(R.id.tvActWelcome_skip).setOnClickListener(this);

        MobclickAgent.onEvent(mContext, "click_StartPage_play");


        if(CommonData.ISAPPAUDIT){
            timer();
        }else{
            // If the permissions are refused, no tick is ever scheduled and the screen waits for a
            // button tap.
            checkPermissions(granted -> {
                if (granted) {
                    timer();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Drops a pending tick so it can't open HomeActivity after this screen is destroyed.
            mHandler.removeCallbacks(runnable);
        }
        // The welcome voice stops with the screen.
        mMediaUtil.releaseMedia();
    }

    private void timer() {
        // Each call schedules exactly one tick, and the runnable calls timer again to chain the
        // next.
        mHandler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 3, the tick at one second shows 2, the tick at two seconds shows 1,
            // and the tick at three seconds reaches 0 and goes home.
            mCountDownTime--;

            if (mCountDownTime <= 0) {
                mPreferences.putBooleanValue("isFirst", false);

                goToActivity(HomeActivity.class);
                finish();
            } else {
                mTvSkip.setText("跳过|" + mCountDownTime + "秒");
                timer();
            }
        }
    };

    private void updateView() {
        mIsVoicePlay = true;
        mIvPlay.setImageResource(R.drawable.welcom_pause);
        mMediaUtil.playApkVoice(mContext, R.raw.welcome);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivActWelcome_voice) {
            if (mHandler != null) {
                // The countdown is cancelled and nothing in this class schedules it again, so the
                // label drops its seconds and automatic exit stops.
                mHandler.removeCallbacks(runnable);
            }
            mTvSkip.setText("跳过");

            if (!mIsVoicePlay) {
                MobclickAgent.onEvent(mContext, "click_StartPage_play");

                if(CommonData.ISAPPAUDIT){
                    updateView();
                }else{
                    checkPermissions(granted -> {
                        if (granted) {
                            updateView();
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }

            } else {
                mIsVoicePlay = false;
                // Stopping by hand releases the player and restores the play icon itself, since
                // the completion listener doesn't run on this path.
                mMediaUtil.releaseMedia();
                mIvPlay.setImageResource(R.drawable.welcome_play);
            }
        } else if (v.getId() == R.id.tvActWelcome_skip) {
            MobclickAgent.onEvent(mContext, "click_StartPage_skip");

            // Same exit as the end of the countdown: mark the first launch done, open HomeActivity
            // and close this screen.
            mPreferences.putBooleanValue("isFirst", false);

            goToActivity(HomeActivity.class);
            finish();
        } else if (v.getId() == R.id.ivActWelcome_more) {
            MobclickAgent.onEvent(mContext, "click_StartPage_more");

            mPreferences.putBooleanValue("isFirst", false);

            goToActivity(HomeActivity.class);
            finish();
        }
    }
}
