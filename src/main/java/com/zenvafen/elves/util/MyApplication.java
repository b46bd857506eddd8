package com.zenvafen.elves.util;

import android.app.Activity;
import android.app.Application;

import com.bytedance.sdk.openadsdk.TTRewardAd;
import com.zenvafen.elves.BuildConfig;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存活动页面列表，友盟与激励广告入口
 */
public class MyApplication extends Application {

    //友盟AppKey
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static MyApplication sInstance;
    private final List<Activity> mActivityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public List<Activity> getActivityList() {
        return mActivityList;
    }

    //关闭所有页面
    public void exit() {
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        mActivityList.clear();
    }

    //用户同意隐私政策后才初始化友盟
    public void openUMConfigure() {
        UMConfigure.init(this, UMENG_APP_KEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    //激励视频广告，看完获得奖励时回调true（广告SDK在主线程回调）
    public void openAdr(Activity activity, CommonListener.IOnAdvertisePlayListener listener) {
        TTRewardAd.show(activity, CommonData.PANGLE_ADVERTISE_ID, verified -> {
            if (listener != null) listener.onPlayComplete(verified);
        });
    }
}
