// Stand-in for Android's media provider (authority "media"), which the test host lacks: it answers
// MediaStore.Audio.Media queries from an SQLite table filled from a folder of audio files.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class MediaLibraryProvider extends ContentProvider {
    private SQLiteDatabase db;
    private final HashMap<String, Long> albumIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio(_id integer primary key autoincrement, _data text, title text,"
                + " artist text, album text, album_id integer, duration integer, is_music integer)");
        return true;
    }

    /**
     * Adds every file under folder: title from the file name, album from its folder, artist from
     * the folder above, duration from the size at 128 kbit/s.
     */
    public void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            String album = file.getParentFile().getName();
            File artistDir = file.getParentFile().getParentFile();
            Long albumId = albumIds.get(album);
            if (albumId == null) {
                albumId = (long) albumIds.size() + 1;
                albumIds.put(album, albumId);
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("artist", artistDir == null ? "<unknown>" : artistDir.getName());
            values.put("album", album);
            values.put("album_id", albumId);
            values.put("duration", file.length() * 8 / 128);
            values.put("is_music", 1);
            db.insert("audio", null, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every MediaStore URI reads the one audio table, unlike Android's
        // provider, which answers each URI from its own table.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds nothing and gives null, unlike Android's provider, which stores the row and returns
        // its URI; delete and update likewise change nothing.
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
