// 代替 PictureSelector 图片选择库的入口：从 Activity 或 Fragment 打开选择页，取回选择结果
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class PictureSelector {

    static final String EXTRA_RESULT = "selectList";

    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    /** 结果回到这个 Fragment 的 onActivityResult */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity(), fragment);
    }

    /** chooseMode 为 PictureMimeType.ofImage() 或视频类型 */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** 选择页返回的结果，没有时为 null */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Null here stands where the library's obtainMultipleResult gives an empty list for a
        // missing or empty result.
        List<LocalMedia> list = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        return list == null || list.isEmpty() ? null : list;
    }

    void start(int requestCode) {
        Intent intent = new Intent(mActivity, PictureSelectorActivity.class);
        if (requestCode < 0) {
            mActivity.startActivity(intent);
        } else if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
