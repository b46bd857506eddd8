/*
 * Static helpers for external storage: they return the storage root, the app's "elves" folder
 * beneath it, whether that storage is mounted, and whether a given path exists.
 */
package com.zenvafen.elves.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 存储路径工具
 */
public class StorageUtil {

    //外部存储根目录，末尾不带分隔符
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    //应用文件目录，末尾带分隔符
    public static String getDefaultFilePath() {
        return getSDPath() + "/elves/";
    }

    public static boolean sdCardIsAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFileExist(String path) {
        // A null or empty path returns false before any File is built.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
