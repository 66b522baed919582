/*
 * Keeps two song lists in one SQLite table, told apart by the mode column: rows with mode 0 form a
 * recently played history and rows with mode 1 form favorites. addRecent removes any history row
 * for the same path and then inserts the song. getRecentSongs reads the history newest first by id
 * and deletes rows beyond the ninth, so reading also writes. getFavoriteSongs reads favorites the
 * same way and isInFavorites scans that list by path. The two remove methods each delete by path
 * within one mode only.
 */
package selmera.appmusicfree.hdvoice.freemusic.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import selmera.appmusicfree.hdvoice.freemusic.model.Song;

import java.util.ArrayList;

public class RecentlyDatabase extends SQLiteOpenHelper {
    public RecentlyDatabase(Context context) {
        super(context, "recently.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Read methods fetch by index: id 0, title 1, artist 2, path 3, mode 4.
        db.execSQL("create table recently(id integer primary key autoincrement, title text,artist long,path text,mode integer)");
    }

    public void addRecent(Song song){
        try {
            // getRecentSongs also trims the history to nine rows, so right after the insert below
            // the table can hold ten until the next read.
            ArrayList<Song> recentSongs = getRecentSongs();
            for (int i = 0; i < recentSongs.size(); i++)
                if (song.getPath()
                        .equals(recentSongs.get(i)
                                .getPath())){
                    // The duplicate check sees only history rows; dropping the old entry and
                    // re-inserting gives the song a higher id, which moves it to the front of the
                    // history.
                    removeRecent(recentSongs.get(i).getPath());
                }
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // The mode comes from the song, so this same call stores a favorite when getMode() is
            // 1, and no path check against existing favorites is made first.
            writableDatabase.execSQL("insert into recently(title,artist,path,mode) values (?,?,?,?)",
                    new Object[]{String.valueOf(song.getTitle()), String.valueOf(song.getArtist()), String.valueOf(song.getPath()), String.valueOf(song.getMode())});

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Song> getRecentSongs() {
        ArrayList<Song> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            // Descending id puts the most recently inserted row first; mode is not copied into the
            // returned songs.
            Cursor rawQuery = readableDatabase.rawQuery("select distinct * from recently where mode='0' order by id desc", null);
            if (rawQuery.moveToFirst()) {
                do {
                    Song song = new Song();
                    song.setTitle(rawQuery.getString(1));
                    song.setArtist(rawQuery.getString(2));
                    song.setPath(rawQuery.getString(3));

                    arrayList.add(song);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            readableDatabase.close();
            // Keep only the nine newest entries, deleting the older ones
            if (arrayList.size()!=0){
                for (int i=arrayList.size()-1;i>=0;i--) {
                    if (i>=9){
                        // removeRecent deletes every history row with that path, not only the one
                        // at index i. With 12 rows, indices 11, 10 and 9 are removed and 0 through
                        // 8 remain.
                        removeRecent(arrayList.get(i).getPath());
                        arrayList.remove(i);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public ArrayList<Song> getFavoriteSongs() {
        ArrayList<Song> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor rawQuery = readableDatabase.rawQuery("select distinct * from recently where mode ='1' order by id desc", null);
            if (rawQuery.moveToFirst()) {
                do {
                    Song song = new Song();
                    song.setTitle(rawQuery.getString(1));
                    song.setArtist(rawQuery.getString(2));
                    song.setPath(rawQuery.getString(3));
                    // Unlike the history read, mode is copied here and no row limit is applied.
                    song.setMode(rawQuery.getInt(4));
                    arrayList.add(song);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            readableDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public boolean isInFavorites(Song song){
        try {
            // Membership is exact path equality over the full favorites list, re-read from the
            // database on each call; a song with a null path throws inside the try and yields
            // false.
            ArrayList<Song> songs = getFavoriteSongs();
            if(songs!=null && songs.size()!=0){
                for (int i = 0; i < songs.size(); i++){
                    if (song.getPath()
                            .equals(songs.get(i)
                                    .getPath())){
                        return true;
                    }
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }

        return false;
    }

    public void removeFavorite(Song song){
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // The mode filter leaves a history row for the same path in place.
            writableDatabase.execSQL("delete from recently where path = ? and mode ='1'", new Object[]{String.valueOf(song.getPath())});
            writableDatabase.close();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void removeRecent(String path) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // Limited to mode 0, so trimming or deduplicating the history never removes a favorite
            // with the same path.
            writableDatabase.execSQL("delete from recently where path = ? and mode='0'", new Object[]{String.valueOf(path)});
            writableDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading discards both the history and the favorites.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS recently");
        onCreate(sqLiteDatabase);
    }
}
