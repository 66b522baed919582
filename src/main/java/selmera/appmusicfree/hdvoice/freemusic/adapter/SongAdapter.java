/*
 * Binds songs to item_song rows that show title and artist, and routes each tap through
 * onSongClick, which by default plays the song with PlayService.play. The fields are
 * package-private and onSongClick is protected, so subclasses such as FeatureSongAdapter can reuse
 * the list and change what a tap does.
 */
package selmera.appmusicfree.hdvoice.freemusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;

import java.util.ArrayList;

/**
 * Songs with title and artist; a tap plays the song.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
    /**
     * Held by reference and readable by subclasses and other classes in this package.
     */
    final ArrayList<Song> songs;
    final Context context;

    public SongAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Song song = songs.get(position);
        holder.titleText.setText(song.getTitle());
        holder.artistText.setText(song.getArtist());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; a reused row is bound again, so
                // position always matches the song shown.
                onSongClick(position, song);
            }
        });
    }

    protected void onSongClick(int position, Song song) {
        // position is unused here; the queue comes from MainActivity.currentTab inside
        // PlayService.play.
        PlayService.play(context, song);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText, artistText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitleSong);
            artistText = itemView.findViewById(R.id.tvArtistSong);
        }
    }
}
