// 代替 PictureSelector 图片选择库的 PictureMimeType：选择类型与 MIME 类型的换算
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static String ofMP4() {
        return "video/mp4";
    }

    /** MIME 类型换成选择类型：视频为 ofVideo()，其余为 ofImage() */
    public static int getMimeType(String mimeType) {
        return mimeType != null && mimeType.startsWith("video") ? ofVideo() : ofImage();
    }
}
