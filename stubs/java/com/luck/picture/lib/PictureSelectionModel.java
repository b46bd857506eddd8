// 代替 PictureSelector 图片选择库的 PictureSelectionModel：选择页的选项
package com.luck.picture.lib;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public final class PictureSelectionModel {

    /** 当前打开的选择页所用的选项 */
    static PictureSelectionModel sCurrent;

    private final PictureSelector mSelector;
    final int mChooseMode;
    int mMaxSelectNum = 9;
    boolean mEnableCrop;
    int mCropWidth, mCropHeight, mAspectX, mAspectY;
    ImageEngine mImageEngine;
    OnResultCallbackListener<LocalMedia> mListener;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        mSelector = selector;
        mChooseMode = chooseMode;
    }

    /** 裁剪页的旋转手势，这里的裁剪没有手势 */
    public PictureSelectionModel rotateEnabled(boolean enabled) {
        return this;
    }

    /** 界面风格，这里只有一种 */
    public PictureSelectionModel isWeChatStyle(boolean weChatStyle) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        mEnableCrop = enableCrop;
        return this;
    }

    /** 压缩结果没有调用方读取 */
    public PictureSelectionModel isCompress(boolean compress) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    /** 裁剪结果的宽高 */
    public PictureSelectionModel cropImageWideHigh(int width, int height) {
        mCropWidth = width;
        mCropHeight = height;
        return this;
    }

    /** 裁剪框的宽高比 */
    public PictureSelectionModel withAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        mImageEngine = engine;
        return this;
    }

    /** 结果回到 onActivityResult(requestCode, RESULT_OK, data)，用 PictureSelector.obtainMultipleResult 取出 */
    public void forResult(int requestCode) {
        sCurrent = this;
        mSelector.start(requestCode);
    }

    /** 结果回到 listener（主线程） */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        mListener = listener;
        sCurrent = this;
        mSelector.start(-1);
    }
}
