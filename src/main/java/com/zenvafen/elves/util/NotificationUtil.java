package com.zenvafen.elves.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.zenvafen.elves.service.MonitoringService;

/**
 * 通知监听权限与监听服务
 */
public class NotificationUtil {

    //先禁用再启用监听服务组件，促使系统重新绑定
    public static void toggleNotificationService(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, MonitoringService.class);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    //是否已开启通知监听权限
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    //打开通知监听权限设置页面
    public static void notificationAccessSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
