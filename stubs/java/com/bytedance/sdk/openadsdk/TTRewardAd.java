// 代替激励视频广告 SDK（不是真的广告服务）：不播放广告，在主线程报告广告已看完
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class TTRewardAd {

    public interface RewardListener {
        void onRewardVerify(boolean verified);
    }

    public static void show(Activity activity, String codeId, RewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardVerify(true));
    }
}
