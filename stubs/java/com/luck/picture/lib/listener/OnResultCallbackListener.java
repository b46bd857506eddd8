// 代替 PictureSelector 图片选择库的 OnResultCallbackListener：选择结果回调
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {

    void onResult(List<T> result);

    void onCancel();
}
