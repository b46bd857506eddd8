/*
 * A test ContentProvider under the MediaStore authority that serves media rows from a static
 * in-memory table. Tests call install, then call add to write real files on external storage and
 * register one row per file. query builds a cursor over the rows for a uri with whatever columns
 * are requested.
 */
package com.zenvafen.elves;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测试里的手机媒体库（代替系统的 MediaStore 提供者）：文件放在外部存储，按 uri 登记，
 * 查询时按所问的列返回登记的行
 */
public class PhoneMedia extends ContentProvider {

    /**
     * Static so rows added by test code reach the provider instance Robolectric creates; install
     * empties it.
     */
    private static final Map<Uri, List<ContentValues>> sRows = new HashMap<>();

    public static void install() {
        sRows.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** 在外部存储的 dir 下写一个文件，并登记到 uri 对应的表 */
    public static File add(Uri uri, String dir, String name, long durationMs, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(dir), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ContentValues row = new ContentValues();
        // The id is 100 times the number of uris registered so far plus the path hash modulo 100;
        // for example, a first uri with hash 1234 gives 34. Java's % keeps the sign, so a negative
        // hash gives a negative part.
        row.put(MediaStore.MediaColumns._ID, (long) (sRows.size() * 100 + file.hashCode() % 100));
        // Only the last extension is dropped: ring.tone.mp3 becomes ring.tone.
        row.put(MediaStore.MediaColumns.TITLE, name.replaceAll("\\.\\w+$", ""));
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DURATION, durationMs);
        // lastModified is in milliseconds, so dividing by 1000 stores the dates in seconds.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        sRows.computeIfAbsent(uri, k -> new ArrayList<>()).add(row);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection must be non-null. Columns missing from a row come back null, selection
        // and sort order are ignored, and an unregistered uri gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : sRows.getOrDefault(uri, new ArrayList<>())) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert, delete and update change nothing; only add fills the table.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
