/*
 * Reads the device's music through the media provider and the app's two databases, and wraps
 * intents for feedback, sharing, store pages, ringtones and song sharing. Every library query
 * passes through queryRows, which returns raw title-sorted rows; querySongs turns them into Song
 * objects, and group folds them into per-artist or per-album counts. Intents go out through
 * startSafely, so a missing handler is logged rather than thrown. The theme helpers read the saved
 * theme index from InterstitialHelper.
 */
package selmera.appmusicfree.hdvoice.freemusic.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.database.PlaylistDatabase;
import selmera.appmusicfree.hdvoice.freemusic.database.RecentlyDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.Album;
import selmera.appmusicfree.hdvoice.freemusic.model.Artist;
import selmera.appmusicfree.hdvoice.freemusic.model.PlaylistItem;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Device-library queries, theme and store helpers shared by the screens.
 */
public class AppUtils {
    /**
     * Prefix of the web store page; the package name or app id is appended to it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    /**
     * Indexed by the saved theme index, so only indexes 0 to 10 are valid.
     */
    private static final int[] BACKGROUNDS = {
            R.drawable.background_0, R.drawable.background_1, R.drawable.background_2,
            R.drawable.background_3, R.drawable.background_4, R.drawable.background_5,
            R.drawable.background_6, R.drawable.background_7, R.drawable.background_8,
            R.drawable.background_9, R.drawable.background_10
    };

    public static void setStatusBarColor(Activity activity, int colorId) {
        // Window.setStatusBarColor exists only from API 21, so on older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    /** Sets the background of the saved theme on a screen's root layout or the drawer. */
    public static void applyTheme(View view, Context context) {
        // A saved index outside BACKGROUNDS throws ArrayIndexOutOfBoundsException; with nothing
        // saved the index is 0.
        view.setBackgroundResource(BACKGROUNDS[InterstitialHelper.getThemeIndex(context)]);
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAdsEnabled(Context context) {
        // Ads stay on until the remove-ads flag has been saved as true.
        return !InterstitialHelper.isRemoveAdsPurchased(context);
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        startSafely(context, intent);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.getPackageName());
        startSafely(context, Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    public static void openPlayStore(Context context, String id) {
        openStore(context, "market://details?id=" + id, STORE_PAGE + id);
    }

    public static void openDeveloperPage(Context context, String name) {
        openStore(context, "market://search?q=pub:" + name, "https://play.google.com/store/apps/developer?id=" + name);
    }

    /** The store app's page, or the web page when no store app answers. */
    private static void openStore(Context context, String marketUri, String webUri) {
        try {
            // Started directly rather than through startSafely, so that ActivityNotFoundException
            // reaches the catch below and triggers the web fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    private static void startSafely(Context context, Intent intent) {
        try {
            // A context that is not an Activity can only start an activity in a new task; the flag
            // is added to the caller's intent.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing handler is only logged; the user gets no message.
            e.printStackTrace();
        }
    }

    ////////////////////////// Device library //////////////////////////
    public static ArrayList<Song> getAllSongs(Context context) {
        return querySongs(context, null, null);
    }

    public static ArrayList<Song> getSongsByArtist(Context context, String name) {
        // The artist name is bound to the ? placeholder rather than joined into the SQL, so a
        // quote in a name cannot break the query.
        return querySongs(context, MediaStore.Audio.Media.ARTIST + " = ?", name);
    }

    public static ArrayList<Song> getSongsByAlbum(Context context, String name) {
        return querySongs(context, MediaStore.Audio.Media.ALBUM + " = ?", name);
    }

    private static ArrayList<Song> querySongs(Context context, String selection, String arg) {
        ArrayList<Song> songs = new ArrayList<>();
        for (String[] row : queryRows(context, selection, arg)) {
            Song song = new Song();
            // Indexes follow the projection order in queryRows: 0 title, 1 artist, 2 album, 3
            // path.
            song.setTitle(row[0]);
            song.setArtist(row[1]);
            song.setAlbum(row[2]);
            song.setPath(row[3]);
            songs.add(song);
        }
        return songs;
    }

    /** Music rows as {title, artist, album, path, album id}, ordered by title. */
    private static ArrayList<String[]> queryRows(Context context, String selection, String arg) {
        ArrayList<String[]> rows = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        // The music filter is always applied and any selection is ANDed to it; for
        // getSongsByArtist this yields "is_music != 0 AND artist = ?".
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + (selection == null ? "" : " AND " + selection);
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                where, arg == null ? null : new String[]{arg}, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null) {
            return rows;
        }
        while (cursor.moveToNext()) {
            // The album id is read as a string; group parses it back to a long.
            rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)});
        }
        cursor.close();
        return rows;
    }

    public static ArrayList<Artist> getArtists(Context context) {
        ArrayList<Artist> artists = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : group(context, 1).entrySet()) {
            // Column 1 is the artist; the count comes back as a string and is parsed here.
            artists.add(new Artist(entry.getKey(), Integer.parseInt(entry.getValue()[0]), entry.getValue()[1]));
        }
        return artists;
    }

    public static ArrayList<Album> getAlbums(Context context) {
        ArrayList<Album> albums = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : group(context, 2).entrySet()) {
            albums.add(new Album(entry.getKey(), Integer.parseInt(entry.getValue()[0]), entry.getValue()[1]));
        }
        return albums;
    }

    /** Groups the music rows by one column: name → {song count, album-art URI of its first song}. */
    private static LinkedHashMap<String, String[]> group(Context context, int column) {
        // LinkedHashMap keeps groups in the order their first song appears, which is title order.
        // For example, Alpha starts Artist A and Delta starts Artist B.
        LinkedHashMap<String, String[]> groups = new LinkedHashMap<>();
        for (String[] row : queryRows(context, null, null)) {
            String[] value = groups.get(row[column]);
            if (value == null) {
                // The art URI is built from the album id of the group's first song by appending it
                // to the albumart content URI, and is null when that row has no album id.
                String art = row[4] == null ? null
                        : ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(row[4])).toString();
                groups.put(row[column], new String[]{"1", art});
            } else {
                // The count is kept as a string, so each later row parses and rewrites it, for
                // example "2" becomes "3".
                value[0] = String.valueOf(Integer.parseInt(value[0]) + 1);
            }
        }
        return groups;
    }

    /** The albums the given songs belong to, in the order of the album list. */
    public static ArrayList<Album> getAlbumsFromSongs(Context context, ArrayList<Song> songs) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Song song : songs) {
            names.add(song.getAlbum());
        }
        ArrayList<Album> albums = new ArrayList<>();
        // The whole library is grouped again and only albums named by a song are kept, so the
        // result follows album-list order, not song order. For Artist A's songs this gives Album
        // One, then Album Two.
        for (Album album : getAlbums(context)) {
            if (names.contains(album.getName())) {
                albums.add(album);
            }
        }
        return albums;
    }

    public static ArrayList<Song> getSongsByPlaylist(Context context, String name) {
        ArrayList<Song> songs = new ArrayList<>();
        // Songs keep the order getSongsByName returns and carry no album, because PlaylistItem has
        // none.
        for (PlaylistItem item : new PlaylistDatabase(context).getSongsByName(name)) {
            Song song = new Song();
            song.setTitle(item.getTitle());
            song.setArtist(item.getArtist());
            song.setPath(item.getPath());
            songs.add(song);
        }
        return songs;
    }

    /** The playlist names, first seen first. */
    public static ArrayList<String> getPlaylists(Context context) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        // Reads every entry and keeps each name once, in first-seen order.
        for (PlaylistItem item : new PlaylistDatabase(context).getAllSongs()) {
            names.add(item.getName());
        }
        return new ArrayList<>(names);
    }

    public static ArrayList<Song> getFeatureSongs(Context context) {
        return new RecentlyDatabase(context).getFavoriteSongs();
    }

    ////////////////////////// Song actions //////////////////////////
    /** The media provider's URI of the file at path, or a file URI when it is not in the library. */
    private static Uri getSongUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        // The file URI is the default, used when the cursor is null or no library row has this
        // path.
        Uri uri = Uri.fromFile(new File(path));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The first matching row's _ID is appended to the audio content URI.
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }

    public static void setRingtone(Context context, String path) {
        try {
            // Any exception from the lookup or the system setting is logged and answered with the
            // failure toast instead of the success toast.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, getSongUri(context, path));
            Toast.makeText(context, R.string.ringtone_set, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.ringtone_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareSong(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getSongUri(context, path));
        // The read grant lets the receiving app open a content URI from getSongUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startSafely(context, Intent.createChooser(intent, context.getString(R.string.share_song)));
    }
}
