/*
 * Binds each Album's name and song count into ArtistAdapter's ViewHolder on the item_name layout,
 * and routes row taps through onAlbumClick. That method is package-private, so a subclass in this
 * package can swap the action. By default it starts ArtistDetailActivity with TYPE 1 and the album
 * under object_extra.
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
import selmera.appmusicfree.hdvoice.freemusic.model.Album;

import java.util.ArrayList;

/**
 * Albums with their song counts; a tap opens the album's detail screen (TYPE 1).
 */
public class AlbumAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {
    private final ArrayList<Album> albums;
    final Context context;

    public AlbumAdapter(ArrayList<Album> albums, Context context) {
        this.albums = albums;
        this.context = context;
    }

    @Override
    public ArtistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArtistAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ArtistAdapter.ViewHolder holder, int position) {
        final Album album = albums.get(position);
        holder.bind(album.getName(), album.getSongCount());
        // Set on every bind, so a recycled row opens the album now at its position and not the one
        // it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumClick(album);
            }
        });
    }

    void onAlbumClick(Album album) {
        Intent intent = new Intent(context, ArtistDetailActivity.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("object_extra", album);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
