package selmera.appmusicfree.hdvoice.freemusic.adapter;

import android.content.Context;

import selmera.appmusicfree.hdvoice.freemusic.model.Song;

import java.util.ArrayList;

/**
 * The favourite songs of the Feature tab; a tap plays the way SongAdapter does.
 */
public class FeatureSongAdapter extends SongAdapter {
    public FeatureSongAdapter(ArrayList<Song> songs, Context context) {
        super(songs, context);
    }
}
