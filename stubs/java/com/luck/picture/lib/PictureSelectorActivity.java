// 代替 PictureSelector 图片选择库的选择页：列出本机 MediaStore 里的图片或视频，返回用户选中的文件
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    private PictureSelectionModel mModel;
    private boolean mIsVideo;
    private final List<String> mPaths = new ArrayList<>();
    private final List<String> mSelected = new ArrayList<>();
    private TextView mTvDone;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = PictureSelectionModel.sCurrent;
        if (mModel == null) {
            finish();
            return;
        }
        mIsVideo = mModel.mChooseMode == PictureMimeType.ofVideo();
        setTitle(mIsVideo ? "选择视频" : "选择图片");
        queryMedia();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTvDone = new TextView(this);
        mTvDone.setGravity(Gravity.CENTER);
        mTvDone.setPadding(0, dp(12), 0, dp(12));
        mTvDone.setOnClickListener(v -> {
            if (!mSelected.isEmpty()) done();
        });
        // 只能选一个时点一下即返回，不需要完成按钮
        mTvDone.setVisibility(mModel.mMaxSelectNum > 1 ? View.VISIBLE : View.GONE);
        root.addView(mTvDone);
        // Media is shown as a one-column list of thumbnails with file names, whereas the library's
        // page is a thumbnail grid with four columns by default.
        ListView listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText(mIsVideo ? "没有找到视频" : "没有找到图片");
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(empty);
        mAdapter = new MediaAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onPick(mPaths.get(position)));
        setContentView(root);
        updateDone();
    }

    /**
     * Without read permission the list just stays empty, whereas the library's page requests
     * storage permission itself.
     */
    private void queryMedia() {
        Uri uri = mIsVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) mPaths.add(path);
            }
        } catch (SecurityException e) {
            // 没有读取权限时列表为空
        }
    }

    private void onPick(String path) {
        if (mModel.mMaxSelectNum <= 1) {
            mSelected.add(path);
            done();
            return;
        }
        if (!mSelected.remove(path)) {
            if (mSelected.size() >= mModel.mMaxSelectNum) {
                Toast.makeText(this, "最多选择" + mModel.mMaxSelectNum + "个", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(path);
        }
        updateDone();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        mTvDone.setText("完成(" + mSelected.size() + "/" + mModel.mMaxSelectNum + ")");
    }

    private void done() {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (String path : mSelected) {
            LocalMedia media = new LocalMedia(path);
            // Cropping happens with no crop screen: the image centre is cut to the aspect ratio at
            // once, whereas the library opens a crop page where the user adjusts the frame.
            if (mModel.mEnableCrop && !mIsVideo) media.setCutPath(crop(path));
            result.add(media);
        }
        OnResultCallbackListener<LocalMedia> listener = mModel.mListener;
        if (listener != null) {
            mModel.mListener = null;
            listener.onResult(result);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
        }
        finish();
    }

    /** 按宽高比居中裁剪，缩放到给定宽高，存成 png，返回文件路径 */
    private String crop(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int target = Math.max(mModel.mCropWidth, mModel.mCropHeight);
        options.inSampleSize = 1;
        while (target > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        if (mModel.mAspectX > 0 && mModel.mAspectY > 0) {
            if (w * mModel.mAspectY > h * mModel.mAspectX) w = h * mModel.mAspectX / mModel.mAspectY;
            else h = w * mModel.mAspectY / mModel.mAspectX;
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        if (mModel.mCropWidth > 0 && mModel.mCropHeight > 0) {
            out = Bitmap.createScaledBitmap(out, mModel.mCropWidth, mModel.mCropHeight, true);
        }
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没选就离开（返回键）时告诉 listener 取消了
        if (mModel != null && mModel.mListener != null && isFinishing()) {
            OnResultCallbackListener<LocalMedia> listener = mModel.mListener;
            mModel.mListener = null;
            listener.onCancel();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(PictureSelectorActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(8), dp(4), dp(8), dp(4));
                ImageView iv = new ImageView(PictureSelectorActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(iv, new LinearLayout.LayoutParams(dp(64), dp(64)));
                TextView tv = new TextView(PictureSelectorActivity.this);
                tv.setPadding(dp(12), 0, 0, 0);
                row.addView(tv);
            }
            String path = mPaths.get(position);
            if (mModel.mImageEngine != null) {
                mModel.mImageEngine.loadImage(PictureSelectorActivity.this, path, (ImageView) row.getChildAt(0));
            }
            ((TextView) row.getChildAt(1)).setText(new File(path).getName());
            row.setBackgroundColor(mSelected.contains(path) ? Color.parseColor("#3300A0E9") : Color.TRANSPARENT);
            return row;
        }
    }
}
