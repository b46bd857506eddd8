/*
 * Base for the app's fragments that sets up shared helpers when attached and gives subclasses
 * small tools for dialogs, navigation, toasts, child-fragment switching and runtime permissions.
 * onAttach builds the preferences helper, the HTTP helper and a fresh mFragments list, so
 * subclasses may only use them from onAttach onward, typically in onCreateView. Subclasses fill
 * mFragments and then call loadFragment to show one child and hide the rest in a container.
 * onResume and onPause report page visits to the analytics agent, and onDestroy dismisses any
 * progress dialog still open.
 */
package com.zenvafen.elves.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.KeymapInfo;
import com.zenvafen.elves.net.HttpUtil;
import com.zenvafen.elves.util.PreferencesUtil;
import com.zenvafen.elves.view.dialog.NomalProgressDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"SameParameterValue", "unused"})
public class BaseFragment extends Fragment {

    protected Handler mHandler = new Handler();

    protected Context mContext;
    protected HttpUtil mHttpUtil;
    protected PreferencesUtil mPreferences;
    private NomalProgressDialog mProgressDialog;
    protected ArrayList<Fragment> mFragments = null;
    protected boolean isAllow = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The list is new on every attach, so children added by an earlier attach are not kept.
        mPreferences = new PreferencesUtil(getActivity());
        mContext = context;
        mHttpUtil = new HttpUtil(getActivity());
        mFragments = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面跳转记录start
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面跳转记录end
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        // Cleared before the dialog is dismissed; subclasses that post to mHandler after this
        // point would find it null.
        mHandler = null;
        dismissProgressDialog();
        super.onDestroy();
    }

    protected int getResourceColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * 显示进度框
     *
     * @param message 消息体文本内容
     */
    protected void showProgressDialog(String message) {
        // Before onAttach there is no context to build a dialog with, so the call does nothing.
        if (mContext == null)
            return;
        // One dialog is kept per fragment: the first call creates it, and later calls only change
        // its message and show it again.
        if (mProgressDialog == null) {
            mProgressDialog = NomalProgressDialog.show(mContext, message);
            mProgressDialog.setCanceledOnTouchOutside(true);
        } else {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.show();
    }

    // Shows the child at position inside the view with the given id and hides every other child
    // that is already added. For example, with three children and position 1, child 1 is added if
    // needed and shown, and children 0 and 2 are hidden. A position outside the list hides them
    // all.
    public void loadFragment(int position, int id) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == position) {// 需要显示
                if (!fragment.isAdded()) {// 尚未添加
                    transaction.add(id, fragment);
                }
                transaction.show(fragment);
            } else {// 需要隐藏
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        // Committing now makes isAdded correct for the next call, and allowing state loss lets the
        // switch run even after the state was saved.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * 取消进度框
     */
    protected void dismissProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already closed.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }


    /********************************
     * 功能: 跳转到指定类
     *****************************************/
    protected void goToActivity(Class<? extends Activity> activity, KeymapInfo... maps) {
        Intent intent = new Intent(getActivity(), activity);
        // Each KeymapInfo becomes one extra; if two share a key, the later one replaces the
        // earlier.
        if (maps != null && maps.length > 0) {
            KeymapInfo info;
            for (int i = 0; i < maps.length; i++) {
                info = maps[i];
                intent.putExtra(info.key, info.value);
            }
        }
        startActivity(intent);
    }

    /********************************
     * 功能：带结果跳转
     *****************************************/
    protected void goToActivityForResult(Class<? extends Activity> activity, int requestCode,
                                         KeymapInfo... maps) {
        Intent intent = new Intent(getActivity(), activity);
        if (maps != null && maps.length > 0) {
            KeymapInfo info;
            for (int i = 0; i < maps.length; i++) {
                info = maps[i];
                intent.putExtra(info.key, info.value);
            }
        }
        startActivityForResult(intent, requestCode);
    }


    /********************************
     * 功能：Toast提示
     *****************************************/
    protected void showToast(String text) {
        // Once the fragment is detached there is no activity, so the toast is dropped silently.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 动态获取权限
     *
     * @param listener    回调
     * @param permissions 需要申请的权限
     */
    public void checkPermissions(final CommonListener.IOnPermissionCallBack listener,
                                 String... permissions) {
        // Copy of the requested names; each granted batch is removed from it, so the listener
        // hears a result only once every permission has been granted.
        final List<String> permissionList = new ArrayList<>();
        for (String p : permissions) {
            permissionList.add(p);
        }
        // Reset for each request so that a partial grant from an earlier request does not carry
        // over.
        isAllow = true;
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        permissionList.removeAll(permissions);
                        if (!all) {
                            isAllow = false;
                        }
                        if (permissionList.isEmpty() && listener != null) {
                            listener.permissionState(isAllow);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Both branches report false; only a denial that can still be asked again
                        // also shows the failure toast.
                        if (never) {
                            if (listener != null) {
                                listener.permissionState(false);
                            }
                        } else {
                            if (listener != null) {
                                listener.permissionState(false);
                            }
                            showToast("获取权限失败");
                        }
                    }
                });


    }
}
