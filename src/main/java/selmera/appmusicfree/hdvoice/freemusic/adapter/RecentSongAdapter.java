/*
 * Shows each song's title in an item_text row and plays that song through PlayService.play on a
 * tap. Its ViewHolder, which holds only the tvText view, is also used by PlaylistAdapter, so a
 * change to it affects both lists.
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
 * Grid cells with a song's title; a tap plays the song.
 */
public class RecentSongAdapter extends RecyclerView.Adapter<RecentSongAdapter.ViewHolder> {
    /**
     * Songs held by reference, in display order.
     */
    private final ArrayList<Song> songs;
    private final Context context;

    public RecentSongAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Song song = songs.get(position);
        holder.text.setText(song.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PlayService.play chooses the queue from MainActivity.currentTab at tap time, not
                // from this list, so the song plays inside whatever queue that tab selects.
                PlayService.play(context, song);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // Every layout inflated for this holder must contain tvText, or text is null.
            text = itemView.findViewById(R.id.tvText);
        }
    }
}
