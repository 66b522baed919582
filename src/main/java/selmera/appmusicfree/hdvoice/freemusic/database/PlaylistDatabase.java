/*
 * Stores playlists in one SQLite table where each row pairs a playlist name with one song's title,
 * artist and file path, so a playlist exists only as the set of rows sharing a name. Callers add
 * songs one row at a time and read them back by name or all at once. They rename or delete a
 * playlist by rewriting or removing every row with that name. Reads drop rows whose file is gone
 * from disk without deleting them, and each method catches and prints its own exceptions instead
 * of passing them on.
 */
package selmera.appmusicfree.hdvoice.freemusic.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import selmera.appmusicfree.hdvoice.freemusic.model.PlaylistItem;

import java.io.File;
import java.util.ArrayList;

public class PlaylistDatabase extends SQLiteOpenHelper {
    public PlaylistDatabase(Context context) {
        // Version 1 of "playlist.db"; raising this number makes onUpgrade discard all stored
        // playlists.
        super(context, "playlist.db", null, 1);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // The read methods fetch columns by index (id 0, name 1, time_create 2, title 3, artist 4,
        // path 5), so this column order must not change.
        db.execSQL("create table playlist(id integer primary key autoincrement, name text,time_create long,title_song text,artist_song text,path_song text)");
    }

    public void insertSong(PlaylistItem song){
        try {
            SQLiteDatabase sQLiteDatabase = getWritableDatabase();
            // Each value goes through String.valueOf, so a null field is stored as the text "null"
            // rather than SQL NULL; a null path then makes the later existence check look for a
            // file named "null".
            sQLiteDatabase.execSQL("insert into playlist(name,time_create,title_song,artist_song,path_song) values (?,?,?,?,?)",
                    new Object[]{String.valueOf(song.getName()), String.valueOf(song.getTimeCreate()), String.valueOf(song.getTitle()), String.valueOf(song.getArtist()), String.valueOf(song.getPath())});
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<PlaylistItem> getSongsByName(String name){
        ArrayList<PlaylistItem> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            // Matching is exact and case-sensitive, so "Rock" and "rock" are separate playlists.
            Cursor rawQuery = readableDatabase.rawQuery("select * from playlist where name=?", new String[]{String.valueOf(name)});
            if (rawQuery.moveToFirst()) {
                do {
                    PlaylistItem item = new PlaylistItem();
                    item.setId(rawQuery.getInt(0));
                    item.setName(rawQuery.getString(1));
                    item.setTimeCreate(rawQuery.getLong(2));
                    item.setTitle(rawQuery.getString(3));
                    item.setArtist(rawQuery.getString(4));
                    item.setPath(rawQuery.getString(5));
                    // Skip entries whose file no longer exists
                    if (new File(item.getPath()).exists()) {
                        arrayList.add(item);
                    }
                } while (rawQuery.moveToNext());
            }
            // Closing happens only on the success path; if reading a row throws, the catch returns
            // whatever rows were added before the failure.
            rawQuery.close();
            readableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public ArrayList<PlaylistItem> getAllSongs() {
        ArrayList<PlaylistItem> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            // Rows from every playlist come back in one list, each still carrying its name, so
            // callers can group them by getName().
            Cursor rawQuery = readableDatabase.rawQuery("select * from playlist", null);
            if (rawQuery.moveToFirst()) {
                do {
                    PlaylistItem item = new PlaylistItem();
                    item.setId(rawQuery.getInt(0));
                    item.setName(rawQuery.getString(1));
                    item.setTimeCreate(rawQuery.getLong(2));
                    item.setTitle(rawQuery.getString(3));
                    item.setArtist(rawQuery.getString(4));
                    item.setPath(rawQuery.getString(5));
                    if (new File(item.getPath()).exists()) {
                        arrayList.add(item);
                    }
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            readableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public void deleteByName(String name) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // Removes every row sharing the name, which deletes the whole playlist.
            writableDatabase.execSQL("delete from playlist where name = ?", new Object[]{String.valueOf(name)});
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void renamePlaylist(String oldName,String newName){
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // If newName already names a playlist, both sets of rows end up under one name and
            // read back as a single merged playlist.
            writableDatabase.execSQL("update playlist set name=? where name=?", new Object[]{String.valueOf(newName), String.valueOf(oldName)});
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Dropping the table loses every playlist; onCreate then recreates it empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS playlist");
        onCreate(sqLiteDatabase);
    }
}
