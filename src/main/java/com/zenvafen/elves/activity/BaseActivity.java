/*
 * Gives the other screens a shared base: onCreate sets up preferences, the HTTP helper, the
 * fragment list and registration with MyApplication, and onDestroy undoes the registration.
 * Subclasses must call super.onCreate before their own setContentView and before adding to
 * mFragments, since both rely on that setup. Fragment switching, navigation with KeymapInfo
 * extras, a reused progress dialog, toasts, keyboard hiding and a permission wrapper are offered
 * as helpers. Analytics calls are paired in onResume and onPause.
 */
package com.zenvafen.elves.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvafen.elves.BuildConfig;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.KeymapInfo;
import com.zenvafen.elves.net.HttpUtil;
import com.zenvafen.elves.util.Exit;
import com.zenvafen.elves.util.InstallUtil;
import com.zenvafen.elves.util.MyApplication;
import com.zenvafen.elves.util.PreferencesUtil;
import com.zenvafen.elves.util.StorageUtil;
import com.zenvafen.elves.view.dialog.NomalProgressDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Set to this in onCreate so anonymous classes and lambdas in subclasses can pass the activity
     * as a Context.
     */
    protected BaseActivity mContext;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so posted work runs on the UI thread.
     */
    protected Handler mHandler = new Handler();
    protected PreferencesUtil mPreferences;
    protected NomalProgressDialog mProgressDialog;
    /**
     * Null until onCreate; subclasses add fragments after super.onCreate and then pick one by
     * index with loadFragment(int, int).
     */
    protected ArrayList<Fragment> mFragments = null;
    /**
     * Saved under the key "variable" and restored from it, defaulting to 0 when nothing was saved.
     */
    private int mCustomVariable;
    private Exit mExit;
    protected HttpUtil mHttpUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExit = new Exit();
        // Requesting a window feature has to come before setContentView, which subclasses call
        // only after this method returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mContext = this;
        mPreferences = new PreferencesUtil(this);
        mFragments = new ArrayList<>();
        mHttpUtil = new HttpUtil(this);
        // Registered so MyApplication can reach every open screen; onDestroy removes it from the
        // same list.
        MyApplication.getInstance().addActivity(this);
        if (savedInstanceState != null) {
            mCustomVariable = savedInstanceState.getInt("variable", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time each visit to
        // this screen.
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putInt("variable", mCustomVariable);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here and now: a posted dismissal would run after the window is gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        MyApplication.getInstance().getActivityList().remove(this);
    }

    /**
     * The first press shows a hint toast and arms mExit through doExitInOneSecond; a press while
     * mExit.isExit() reports true closes the app through MyApplication.exit.
     */
    private void pressAgainExit() {
        if (mExit.isExit()) {
            MyApplication.getInstance().exit();
        } else {
            showToast("再按一次退出程序");
            mExit.doExitInOneSecond();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for CommonData.INSTALL_PERMISS_CODE, and hands the APK
        // to InstallUtil only if the file exists. Example: with VERSION_NAME "1.0.1" the path is
        // the SD root plus /elves/version/1.0.1.apk.
        if (resultCode == Activity.RESULT_OK && requestCode == CommonData.INSTALL_PERMISS_CODE) {
            String filePath = StorageUtil.getSDPath() + "/elves/version/" + BuildConfig.VERSION_NAME + ".apk";
            File file = new File(filePath);
            if (file.exists()) {
                InstallUtil installUtil = new InstallUtil(this, filePath);
                installUtil.install();
            }
        }
    }

    /**
     * Keeps one dialog per activity: the first call creates it so that outside touches cannot
     * cancel it, and later calls reuse it with the new message and show it again.
     */
    public void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = NomalProgressDialog.show(this, msg);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mHandler != null) {
            // Dismissal is posted to mHandler, so this can be called from any thread; exceptions
            // thrown by dismiss are caught and printed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows or hides one fragment without touching the others and without a tag. Custom animations
     * are set only when enterAnim is non-zero, so passing 0 ignores exitAnim as well. Showing adds
     * the fragment first if needed; hiding one that was never added does nothing.
     */
    protected void loadFragment(int containerViewId, Fragment fragment,
                                boolean isShow, int enterAnim,
                                int exitAnim) {
        FragmentManager fmManager = getSupportFragmentManager();
        FragmentTransaction fmTransaction = fmManager.beginTransaction();
        fmTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (enterAnim != 0)
            fmTransaction.setCustomAnimations(enterAnim, exitAnim);
        if (isShow) {
            if (!fragment.isAdded()) {
                fmTransaction.add(containerViewId, fragment);
            }
            fmTransaction.show(fragment);
        } else {
            if (fragment.isAdded()) {
                fmTransaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets this run after the state has been saved, but such a change
        // may then be missing when the activity is restored.
        fmTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment at currentIndex and hides every other added fragment in one transaction.
     * An index outside the list shows nothing and hides all added fragments. Each fragment is
     * added under its index as tag; when the system has restored one under that tag, it takes the
     * place of the new one in mFragments.
     */
    public void loadFragment(int currentIndex, int containerViewId) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        for (int index = 0; index < mFragments.size(); index++) {
            // Tags are "fragment" plus the index, such as "fragment1" for index 1, the same tag
            // used when adding below.
            Fragment restored = fManager.findFragmentByTag("fragment" + index);
            if (restored != null) mFragments.set(index, restored);
            Fragment fragment = mFragments.get(index);
            if (index == currentIndex) {
                if (!fragment.isAdded()) {
                    ft.add(containerViewId, fragment, "fragment" + index);
                }
                ft.show(fragment);
            } else {
                if (fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 跳转到其他activity
     */
    protected void goToActivity(Class<? extends Activity> cls,
                                KeymapInfo... infos) {
        // Each KeymapInfo becomes an extra under its key; if two share a key, the later one wins
        // because putExtra replaces the value.
        Intent intent = new Intent(this, cls);
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                KeymapInfo info = infos[i];
                intent.putExtra(info.key, info.value);
            }
        }
        startActivity(intent);
    }

    protected void goToActivityForResult(Class<? extends Activity> cls, int requestCode,
                                         KeymapInfo... infos) {
        Intent intent = new Intent(this, cls);
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                KeymapInfo info = infos[i];
                intent.putExtra(info.key, info.value);
            }
        }
        // The result comes back to onActivityResult with this requestCode; the override above
        // handles only CommonData.INSTALL_PERMISS_CODE.
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    protected int getResourceColor(int colorRes) {
        return getResources().getColor(colorRes);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window; flag 0 hides the
        // keyboard even if it was opened explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 检查权限
     */
    public void checkPermissions(CommonListener.IOnPermissionCallBack listener, String... permissions) {
        // Turns the XXPermissions result into one boolean: true only when onGranted reports every
        // requested permission granted, while a partial grant, a denial or a permanent denial all
        // give false. A null listener is allowed and gets no call.
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            /*全部权限申请成功*/
                            if (listener != null)
                                listener.permissionState(true);
                        } else {
                            if (listener != null)
                                listener.permissionState(false);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                        /*用户选择了拒绝并勾选不再提示*/
                            if (listener != null)
                                listener.permissionState(false);
                        } else {
                            if (listener != null)
                                listener.permissionState(false);
                        }
                    }
                });
    }

    protected void permissionState(boolean state) {

    }
}
