/*
 * Lists every song of the device library with SongAdapter, loading them with an AsyncTask when the
 * view is created. A receiver for chickenegg.mp3.search is registered on the activity here and
 * unregistered in onDestroy. While MainActivity.currentTab is 2, it filters the library by title.
 * Each result set replaces the adapter through showSongs.
 */
package selmera.appmusicfree.hdvoice.freemusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SongAdapter;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

import java.util.ArrayList;

/**
 * The Songs tab: every song of the device library, narrowed by title when a search broadcast
 * arrives while this tab is current.
 */
public class PlaylistsFragment extends Fragment {
    RecyclerView songList;
    ArrayList<Song> songs;
    BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fragment_artist layout, which must contain rvList.
        View view = inflater.inflate(R.layout.fragment_artist, container, false);
        songList = view.findViewById(R.id.rvList);
        songList.setLayoutManager(new LinearLayoutManager(getActivity()));
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other tabs may receive the same broadcast, so only tab 2 reacts here.
                if (MainActivity.currentTab == 2) {
                    // Both the query and the titles are lowercased and trimmed, so "  Love "
                    // matches the title "Endless LOVE Song".
                    String query = intent.getStringExtra("chickenegg.mp3.search").toLowerCase().trim();
                    ArrayList<Song> found = new ArrayList<>();
                    // Queries the whole library again on each search, inside onReceive on the main
                    // thread.
                    for (Song song : AppUtils.getAllSongs(getActivity())) {
                        if (song.getTitle().toLowerCase().trim().contains(query)) {
                            found.add(song);
                        }
                    }
                    showSongs(found);
                }
            }
        };
        getActivity().registerReceiver(receiver, new IntentFilter("chickenegg.mp3.search"));
        new AsyncTask<Void, Void, ArrayList<Song>>() {
            @Override
            protected ArrayList<Song> doInBackground(Void... voids) {
                // The library is read off the main thread.
                return AppUtils.getAllSongs(getActivity());
            }

            @Override
            protected void onPostExecute(ArrayList<Song> result) {
                // onPostExecute runs on the main thread, where setting the adapter is allowed.
                showSongs(result);
            }
        }.execute();
        return view;
    }

    private void showSongs(ArrayList<Song> list) {
        songs = list;
        // Each call creates a new adapter instead of updating the old list.
        songList.setAdapter(new SongAdapter(songs, getActivity()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is null if onCreateView never ran.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
}
