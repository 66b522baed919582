/*
 * Shows each song as a check box and keeps the checked songs in the static selectedSongs list,
 * which other code can read after the user picks. The constructor replaces that list, so creating
 * another adapter drops earlier choices. Each bind first detaches the old listener, then sets the
 * box from selectedSongs, then attaches a listener that adds or removes this song.
 */
package selmera.appmusicfree.hdvoice.freemusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;

import java.util.ArrayList;

/**
 * Device songs with a check box each; the checked ones are kept in selectedSongs, which starts
 * empty with each new list.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.ViewHolder> {
    /**
     * Public and static, so it outlives the adapter and is shared by every instance; contains and
     * remove match songs through Song.equals.
     */
    public static ArrayList<Song> selectedSongs = new ArrayList<>();
    private final ArrayList<Song> songs;

    public SongListAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        // A new empty list for each adapter, replacing the previous list object.
        selectedSongs = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Song song = songs.get(position);
        // If the old listener stayed attached, setChecked below would fire it on a recycled view
        // and add or remove the song that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(song.getTitle());
        // For example, a recycled box left checked for song A becomes unchecked when the new song
        // B is not in selectedSongs.
        holder.checkBox.setChecked(selectedSongs.contains(song));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    // Only user changes reach here, because the listener is attached after
                    // setChecked has run.
                    selectedSongs.add(song);
                } else {
                    selectedSongs.remove(song);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cbSelectSong);
        }
    }
}
