// 代替 PictureSelector 图片选择库的 LocalMedia：选中的一个媒体文件
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String mRealPath;
    private String mCutPath;

    public LocalMedia(String realPath) {
        mRealPath = realPath;
    }

    /** 文件的绝对路径 */
    public String getRealPath() {
        return mRealPath;
    }

    /** 裁剪后图片的绝对路径，未裁剪时为 null */
    public String getCutPath() {
        return mCutPath;
    }

    public void setCutPath(String cutPath) {
        mCutPath = cutPath;
    }
}
