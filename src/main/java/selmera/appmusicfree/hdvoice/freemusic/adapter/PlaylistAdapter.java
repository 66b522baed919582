/*
 * Shows playlist names in item_text rows and reuses RecentSongAdapter.ViewHolder, since both rows
 * hold only the tvText view. A tap starts ArtistDetailActivity with TYPE 2. It sends the name as
 * object_extra, so the detail screen receives a String under the same key that ArtistAdapter uses
 * for an Artist.
 */
package selmera.appmusicfree.hdvoice.freemusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.ArtistDetailActivity;

import java.util.ArrayList;

/**
 * Playlist names; a tap opens the playlist's detail screen (TYPE 2).
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RecentSongAdapter.ViewHolder> {
    /**
     * Names held by reference; the name alone identifies the playlist to the detail screen.
     */
    private final ArrayList<String> playlists;
    private final Context context;

    public PlaylistAdapter(ArrayList<String> playlists, Context context) {
        this.playlists = playlists;
        this.context = context;
    }

    @Override
    public RecentSongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout must contain tvText, because RecentSongAdapter.ViewHolder looks it up.
        return new RecentSongAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecentSongAdapter.ViewHolder holder, int position) {
        final String name = playlists.get(position);
        holder.text.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("TYPE", 2);
                // Here object_extra is a String.
                intent.putExtra("object_extra", name);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }
}
