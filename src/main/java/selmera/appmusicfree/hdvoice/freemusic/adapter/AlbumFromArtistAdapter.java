package selmera.appmusicfree.hdvoice.freemusic.adapter;

import android.content.Context;
import android.content.Intent;

import selmera.appmusicfree.hdvoice.freemusic.model.Album;

import java.util.ArrayList;

/**
 * The artist's albums in the detail screen's row; a tap broadcasts move_album_from_artist, which
 * MainActivity answers by opening that album.
 */
public class AlbumFromArtistAdapter extends AlbumAdapter {
    public AlbumFromArtistAdapter(ArrayList<Album> albums, Context context) {
        super(albums, context);
    }

    @Override
    void onAlbumClick(Album album) {
        Intent intent = new Intent("move_album_from_artist");
        intent.putExtra("move_album_from_artist", album);
        context.sendBroadcast(intent);
    }
}
