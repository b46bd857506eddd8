package com.zenvafen.elves.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenvafen.elves.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地配置存储，对象以序列化后的Base64文本保存
 */
public class PreferencesUtil {

    private final SharedPreferences mPreferences;

    public PreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(CommonData.SHARE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getStringValue(String key) {
        return mPreferences.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    //读取对象，不存在或无法读取时返回null
    public Object getObject(String key) {
        String value = mPreferences.getString(key, null);
        if (value == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //保存对象，对象(及列表内元素)须可序列化；null即删除
    public void setObject(String key, Object object) {
        if (object == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            putStringValue(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
