// 代替 PictureSelector 图片选择库的 ImageEngine：选择页显示缩略图所用的图片加载
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    /** 把 path（图片或视频文件的绝对路径）的缩略图显示到 imageView */
    void loadImage(Context context, String path, ImageView imageView);
}
