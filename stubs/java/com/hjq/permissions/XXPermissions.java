// 代替 XXPermissions 权限库：在调用方的 FragmentActivity 中挂一个无界面的 Fragment，
// 走系统的运行时权限申请；WRITE_SETTINGS 走 Settings.System.canWrite 和系统的修改设置页面
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final FragmentActivity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /** context 须是 FragmentActivity */
    public static XXPermissions with(Context context) {
        // Any context that is not a FragmentActivity throws ClassCastException here, whereas the
        // library looks up the Activity behind the context.
        return new XXPermissions((FragmentActivity) context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        boolean allGranted = true;
        for (String p : mPermissions) {
            allGranted &= isGranted(mActivity, p);
        }
        if (allGranted) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = mPermissions;
        fragment.mCallback = callback;
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitNowAllowingStateLoss();
    }

    /** 打开本应用的系统详情页，由用户手动授权 */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // permissions is ignored and the app details page always opens, whereas the library picks
        // a settings page that suits the requested permissions.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 无界面 Fragment：先申请运行时权限，再打开修改系统设置页面，最后按实际授权状态回调 */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_RUNTIME = 1;
        private static final int REQUEST_WRITE_SETTINGS = 2;

        List<String> mPermissions;
        OnPermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // 被系统重建的实例没有回调，直接移除
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> runtime = new ArrayList<>();
            for (String p : mPermissions) {
                if (!Manifest.permission.WRITE_SETTINGS.equals(p) && !isGranted(requireContext(), p)) {
                    runtime.add(p);
                }
            }
            if (runtime.isEmpty()) {
                requestWriteSettings();
            } else {
                requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_RUNTIME && mCallback != null) {
                requestWriteSettings();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_WRITE_SETTINGS && mCallback != null) {
                finishRequest();
            }
        }

        private void requestWriteSettings() {
            if (mPermissions.contains(Manifest.permission.WRITE_SETTINGS)
                    && !isGranted(requireContext(), Manifest.permission.WRITE_SETTINGS)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + requireContext().getPackageName())), REQUEST_WRITE_SETTINGS);
            } else {
                finishRequest();
            }
        }

        private void finishRequest() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : mPermissions) {
                if (isGranted(requireContext(), p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    // 拒绝后系统不再给出申请理由，说明用户勾选了不再询问；修改设置页面随时可再打开
                    never |= !Manifest.permission.WRITE_SETTINGS.equals(p) && !shouldShowRequestPermissionRationale(p);
                }
            }
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
