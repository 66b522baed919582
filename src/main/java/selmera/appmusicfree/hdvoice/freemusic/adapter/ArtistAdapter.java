/*
 * Binds each Artist to an item_name row that shows its name and its song count, and a tap starts
 * ArtistDetailActivity with TYPE 0 and the Artist as object_extra. The click listener is set again
 * on every bind, so a recycled row opens the artist it currently shows. Because putExtra receives
 * the Artist itself, Artist must be Serializable or Parcelable for that call to compile.
 */
package selmera.appmusicfree.hdvoice.freemusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.ArtistDetailActivity;
import selmera.appmusicfree.hdvoice.freemusic.model.Artist;

import java.util.ArrayList;

/**
 * Artists with their song counts; a tap opens the artist's detail screen (TYPE 0).
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so the rows change only after the adapter is notified of
     * changes to this list.
     */
    private final ArrayList<Artist> artists;
    /**
     * Context that starts the detail activity on a tap.
     */
    private final Context context;

    public ArtistAdapter(ArrayList<Artist> artists, Context context) {
        this.artists = artists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The final local is captured by the listener, which keeps the artist bound at this
        // position.
        final Artist artist = artists.get(position);
        holder.bind(artist.getName(), artist.getSongCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                intent.putExtra("TYPE", 0);
                intent.putExtra("object_extra", artist);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText, countText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            countText = itemView.findViewById(R.id.tvCount);
        }

        void bind(String name, int songCount) {
            nameText.setText(name);
            // With songCount 12 the text is "12 " followed by the detail_song string from the
            // row's context, so the word comes from the app's resources.
            countText.setText(songCount + " " + itemView.getContext().getString(R.string.detail_song));
        }
    }
}
