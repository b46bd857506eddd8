package com.zenvafen.elves.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 再按一次退出：调用doExitInOneSecond后约1秒内isExit为true
 */
public class Exit {

    private boolean mIsExit = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean isExit() {
        return mIsExit;
    }

    public void doExitInOneSecond() {
        mIsExit = true;
        mHandler.postDelayed(() -> mIsExit = false, 1000);
    }
}
