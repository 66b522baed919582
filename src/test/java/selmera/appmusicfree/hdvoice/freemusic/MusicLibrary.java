package selmera.appmusicfree.hdvoice.freemusic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaLibraryProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The host's part: a device library made from a folder of audio files, and what lists show. */
public final class MusicLibrary {
    public static final File DEFAULT = new File("src/test/resources/music");

    /** Registers the media library stand-in filled from folder and gives MediaPlayer each file's duration. */
    public static void install(File folder) {
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media").scan(folder);
        addDurations(folder);
    }

    private static void addDurations(File folder) {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addDurations(file);
            } else {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo((int) (file.length() * 8 / 128), 0));
            }
        }
    }

    /** The text of each row a list shows, its text views joined by " - ". */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView));
        }
        return rows;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> parts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            parts.add(text(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" - ", parts);
    }
}
