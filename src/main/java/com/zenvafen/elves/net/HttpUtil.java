package com.zenvafen.elves.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.common.CommonListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 网络请求：表单POST、文件上传、文件下载，回调都在主线程
 */
public class HttpUtil {

    private static final OkHttpClient sClient = new OkHttpClient();

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpUtil(Context context) {
        mContext = context;
    }

    //表单请求，自动带上token
    public void requestByPost(String url, Map<String, ?> params, CommonListener.IOnHttpCallBack callBack) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        builder.add(CommonData.VOICE_USER_TOKEN, token());
        post(url, builder.build(), callBack);
    }

    //上传单个文件
    public void uploadFile(String url, String filePath, String mimeType, Map<String, ?> params, CommonListener.IOnHttpCallBack callBack) {
        File file = new File(filePath);
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file));
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        builder.addFormDataPart(CommonData.VOICE_USER_TOKEN, token());
        post(url, builder.build(), callBack);
    }

    //下载文件到 destDir/fileName，先写临时文件，完成后改名
    public void downloadFile(String url, String destDir, String fileName, final CommonListener.IOnFileDownLoadCallBack callBack) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (final Exception e) {
            mHandler.post(() -> callBack.onError(null, e));
            return;
        }
        final File file = new File(destDir, fileName);
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                mHandler.post(() -> callBack.onError(req, e));
            }

            @Override
            public void onResponse(Response response) {
                File temp = new File(file.getPath() + ".tmp");
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("mkdirs " + dir);
                    long total = response.body().contentLength();
                    long done = 0;
                    int percent = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0 && done * 100 / total > percent) {
                                percent = (int) (done * 100 / total);
                                final float progress = done / (float) total;
                                mHandler.post(() -> callBack.inProgress(progress));
                            }
                        }
                    }
                    if (total <= 0) mHandler.post(() -> callBack.inProgress(1f));
                    if (file.exists()) file.delete();
                    if (!temp.renameTo(file)) throw new IOException("rename " + file);
                    mHandler.post(() -> callBack.onResponse(file));
                } catch (final Exception e) {
                    temp.delete();
                    mHandler.post(() -> callBack.onError(request, e));
                }
            }
        });
    }

    private String token() {
        return CommonData.sUserToken == null ? "" : CommonData.sUserToken;
    }

    //解析 {"code","msg","data"}
    private void post(String url, RequestBody body, final CommonListener.IOnHttpCallBack callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (Exception e) {
            mHandler.post(() -> callBack.onResponseFailed(-1));
            return;
        }
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                mHandler.post(() -> callBack.onResponseFailed(-1));
            }

            @Override
            public void onResponse(Response response) {
                int code = response.code();
                String data = null;
                try {
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(text);
                        code = json.optInt("code", -1);
                        Object value = json.opt("data");
                        data = value == null || value == JSONObject.NULL ? "" : value.toString();
                    }
                } catch (Exception e) {
                    code = -1;
                }
                final int resultCode = code;
                final String result = data;
                mHandler.post(() -> {
                    if (resultCode == CommonData.REQUEST_CODE_OK && result != null) callBack.onResponse(result);
                    else callBack.onResponseFailed(resultCode);
                });
            }
        });
    }
}
