/*
 * Glide bitmap transformation that center-crops to the target size and then rounds the corners.
 * The radius is given in dp and converted to pixels once, at construction. The disk cache key,
 * equality and hash all come from a fixed ID string plus that pixel radius, so instances with
 * equal pixel radii share cached results.
 */
package com.zenvafen.elves.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide圆角（半径单位dp）
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.zenvafen.elves.view.GlideRoundTransform";
    private int mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        // For example, 10 dp at density 3.0 gives a 30 px radius.
        mRadius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, mRadius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius goes in as four big-endian bytes, so each radius yields a different cache
        // key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mRadius;
    }
}
