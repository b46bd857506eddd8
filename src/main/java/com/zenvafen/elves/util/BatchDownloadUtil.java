package com.zenvafen.elves.util;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.zenvafen.elves.common.CommonListener;
import com.zenvafen.elves.entity.BatchDownloadInfo;
import com.zenvafen.elves.net.HttpUtil;

import java.io.File;
import java.util.List;

/**
 * 批量下载：逐个下载到远程缓存目录，state 0等待 1下载中 2完成 -1失败，progress为0~100
 */
public class BatchDownloadUtil {

    public static void startDownload(List<BatchDownloadInfo> list, CommonListener.IOnBatchDownLoadListener listener) {
        if (list != null) download(list, 0, listener);
    }

    private static void download(List<BatchDownloadInfo> list, int index, CommonListener.IOnBatchDownLoadListener listener) {
        if (index >= list.size()) return;
        BatchDownloadInfo info = list.get(index);
        if (StorageUtil.isFileExist(info.loalPath)) {
            finish(list, index, info, 2, listener);
            return;
        }
        if (TextUtils.isEmpty(info.url)) {
            finish(list, index, info, -1, listener);
            return;
        }
        String tail = "";
        String last = info.url.substring(info.url.lastIndexOf('/') + 1);
        if (last.contains(".")) tail = last.substring(last.lastIndexOf('.'));
        String name = (TextUtils.isEmpty(info.name) ? String.valueOf(info.url.hashCode()) : info.name).replaceAll("[\\\\/]", "_") + tail;
        String folder = StorageUtil.getDefaultFilePath() + "remote";
        File target = new File(folder, name);
        if (target.exists()) {
            info.loalPath = target.getAbsolutePath();
            finish(list, index, info, 2, listener);
            return;
        }
        info.state = 1;
        info.progress = 0;
        report(listener, info);
        new HttpUtil(MyApplication.getInstance()).downloadFile(info.url, folder, name, new CommonListener.IOnFileDownLoadCallBack() {
            @Override
            public void onResponse(File file) {
                info.loalPath = file.getAbsolutePath();
                finish(list, index, info, 2, listener);
            }

            @Override
            public void inProgress(float progress) {
                int value = (int) (progress * 100);
                if (value != (int) info.progress) {
                    info.progress = value;
                    report(listener, info);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                finish(list, index, info, -1, listener);
            }
        });
    }

    //记录结果后开始下一个
    private static void finish(List<BatchDownloadInfo> list, int index, BatchDownloadInfo info, int state,
                               CommonListener.IOnBatchDownLoadListener listener) {
        info.state = state;
        if (state == 2) info.progress = 100;
        report(listener, info);
        download(list, index + 1, listener);
    }

    private static void report(CommonListener.IOnBatchDownLoadListener listener, BatchDownloadInfo info) {
        if (listener != null) listener.onResponse(info);
    }
}
