/*
 * Copies the audio or video tracks of a media file into a new MPEG-4 file with rebuilt, evenly
 * spaced timestamps, and turns a content, file or schemeless Uri into a filesystem path. muxerdata
 * first prepares an empty output file. It then walks the source's tracks with one MediaExtractor.
 * For each audio or video track it opens a MediaMuxer on that same output path, copies every
 * sample, and stops and releases it. The listener hears once at the end. getRealFilePath works on
 * its own and falls back to the Pictures folders when no path can be read from the Uri.
 */
package com.zenvafen.elves.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvafen.elves.common.CommonListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VedioUtil {


    /**
     * Blocks the calling thread until all samples are copied. The listener may be null. It gets
     * onVedioComplete after the track loop, even when the source has no audio or video track. It
     * gets onVedioFailed only for an IOException from the extractor or muxer.
     */
    public static void muxerdata(final String originVedio, String path,
                                 String fileName, CommonListener.IOnVedioExtractListener onVedioExtractListener) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Any earlier file of that name is deleted so the output starts empty. An IOException here
        // is only printed, and the copy still goes ahead.
        File file = new File(path, fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String newPath = file.getAbsolutePath();
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(originVedio);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks are told apart by MIME prefix, and tracks that are neither audio nor
                // video are skipped.
                if (mime.startsWith("audio")) {
                    // Each sample is read into this 4 MiB (4,194,304 byte) buffer at offset 0, so
                    // one sample must fit in it.
                    ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024 * 4);

                    // sample interval from the first two samples, then restart the track
                    extractor.selectTrack(i);
                    extractor.readSampleData(inputBuffer, 0);
                    long firstSampleTime = extractor.getSampleTime();
                    extractor.advance();
                    long secondSampleTime = extractor.getSampleTime();
                    // Audio gets a fixed step. If the first two samples sit at 0 and 23,219 µs,
                    // every written sample is stamped 23,219 µs after the one before. Math.abs
                    // keeps the step positive if the two times come back in reverse order.
                    long sampleTime = Math.abs(secondSampleTime - firstSampleTime);
                    extractor.unselectTrack(i);
                    extractor.selectTrack(i);

                    MediaMuxer mediaMuxer = new MediaMuxer(newPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    // The source track's format is reused unchanged, and addTrack has to come
                    // before start.
                    int trackIndex = mediaMuxer.addTrack(format);
                    mediaMuxer.start();
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // Because the step is added before each write, the first sample is stamped one
                    // step in rather than at 0.
                    bufferInfo.presentationTimeUs = 0;

                    int sampleSize = 0;
                    // The loop ends as soon as readSampleData returns 0 or less, which it does at
                    // the end of the track.
                    while ((sampleSize = extractor.readSampleData(inputBuffer, 0)) > 0) {
                        bufferInfo.offset = 0;
                        bufferInfo.size = sampleSize;
                        // Sample flags, such as sync frames, pass through from the source
                        // unchanged.
                        bufferInfo.flags = extractor.getSampleFlags();
                        bufferInfo.presentationTimeUs += sampleTime;
                        mediaMuxer.writeSampleData(trackIndex, inputBuffer, bufferInfo);
                        extractor.advance();    //get 下一帧数据
                    }
                    // Stopping finishes the MPEG-4 file at newPath, and release frees the muxer
                    // before the next track is handled.
                    mediaMuxer.stop();
                    mediaMuxer.release();
                } else if (mime.startsWith("video")) {
                    extractor.selectTrack(i);
                    // Video frames are spaced by the declared frame rate rather than by measured
                    // sample times.
                    int frame = format.getInteger(MediaFormat.KEY_FRAME_RATE);  //get FPS
                    MediaMuxer mediaMuxer = new MediaMuxer(newPath,
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    int trackIndex = mediaMuxer.addTrack(format);
                    mediaMuxer.start();

                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    bufferInfo.presentationTimeUs = 0;

                    int sampleSize = 0;
                    ByteBuffer inputBuffer = ByteBuffer.allocate(1024 * 1024 * 4);
                    while ((sampleSize = extractor.readSampleData(inputBuffer, 0)) > 0) {
                        bufferInfo.offset = 0;
                        bufferInfo.size = sampleSize;
                        bufferInfo.flags = extractor.getSampleFlags();
                        // This is integer division in microseconds. At 30 fps each frame is
                        // 1,000,000 / 30 = 33,333 µs after the one before, so the first frame is
                        // stamped 33,333.
                        bufferInfo.presentationTimeUs += 1000 * 1000 / frame;
                        mediaMuxer.writeSampleData(trackIndex, inputBuffer, bufferInfo);
                        extractor.advance();    //get 下一帧数据
                    }
                    mediaMuxer.stop();
                    mediaMuxer.release();
                }
            }
            if (onVedioExtractListener != null) {
                onVedioExtractListener.onVedioComplete();
            }

        } catch (IOException e) {
            if (onVedioExtractListener != null) {
                onVedioExtractListener.onVedioFailed();
            }
            e.printStackTrace();
        } finally {
            // The extractor is released whether the copy finished or failed.
            if (extractor != null) {
                extractor.release();
            }
        }
    }


    /**
     * Returns null for a null Uri. File and schemeless Uris give their path directly. Content Uris
     * are looked up in the media DATA column, and any other scheme goes straight to the fallback
     * below.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the first row is read. A null cursor, an empty result or a missing column
            // leaves data null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(data)) {
            if (uri != null) {
                String filePath = uri.toString();
                String fileName = filePath.substring(filePath.lastIndexOf("/"));
                File pictureFile = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                File file = new File(pictureFile, fileName);
                if (file.exists()) {
                    data = file.getAbsolutePath();
                } else {
                    // If the public copy does not exist, the path in the app's own Pictures folder
                    // is returned without checking that the file is there.
                    pictureFile = context.getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES);
                    file = new File(pictureFile, fileName);
                    data = file.getAbsolutePath();
                }
            }
        }
        return data;
    }
}
