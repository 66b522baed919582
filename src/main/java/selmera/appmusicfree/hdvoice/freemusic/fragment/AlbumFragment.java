/*
 * Shows the device's albums in a vertical list and filters them when a search broadcast arrives.
 * onCreateView builds the list and registers the receiver, then starts AlbumLoadTask, which
 * fetches albums through AppUtils off the main thread and installs a fresh AlbumAdapter when done.
 * The receiver acts only while MainActivity.currentTab is 4; it reloads the albums and keeps those
 * whose names contain the query, and onDestroy unregisters it.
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
import selmera.appmusicfree.hdvoice.freemusic.adapter.AlbumAdapter;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.model.Album;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {
    RecyclerView albumList;
    AlbumAdapter albumAdapter;
    /**
     * Holds whichever list the adapter currently shows: the full list after loading or the
     * filtered one after a search.
     */
    ArrayList<Album> albums;
    BroadcastReceiver receiver;

    public AlbumFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        initViews(rootView);
        AlbumLoadTask loadTask = new AlbumLoadTask();
        loadTask.execute();
        return rootView;
    }

    private void initViews(View rootView) {
        albumList = rootView.findViewById(R.id.rvList);
        albumList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        albumList.setLayoutManager(layoutManager);
        albumList.setNestedScrollingEnabled(false);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other tabs listen for the same action, and this check keeps searches meant for
                // them from changing this list.
                if (MainActivity.currentTab == 4) {
                    String query = intent.getStringExtra("chickenegg.mp3.search");
                    // Filtering starts from a fresh load each time, so a shorter query after a
                    // longer one widens the results again; this load runs on the main thread.
                    albums = AppUtils.getAlbums(getActivity());
                    if (albums.size() > 0) {
                        // Walking backward means remove(i) shifts only entries already checked.
                        // Both sides are lowercased and trimmed, so the query " Rock " keeps an
                        // album named "Hard ROCK Hits", and an empty query keeps every album.
                        for (int i = albums.size() - 1; i >= 0; i--) {
                            if (!albums.get(i).getName().toLowerCase().trim().contains(query.toLowerCase().trim()))
                                albums.remove(i);
                        }
                        // When no albums exist at all, the previous adapter stays in place.
                        albumAdapter = new AlbumAdapter(albums, getActivity());
                        albumList.setAdapter(albumAdapter);
                    }
                }
            }
        };
        IntentFilter f = new IntentFilter("chickenegg.mp3.search");
        // Paired with the unregisterReceiver call in onDestroy().
        getActivity().registerReceiver(receiver, f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    public class AlbumLoadTask extends AsyncTask<Void, Void, ArrayList<Album>> {

        @Override
        protected ArrayList<Album> doInBackground(Void... voids) {
            // Runs on a background thread; the result goes to onPostExecute on the main thread.
            return loadAlbums(voids);
        }

        @Override
        protected void onPostExecute(ArrayList<Album> albums) {
            showAlbums(albums);
        }

        protected ArrayList<Album> loadAlbums(Void... voids) {
            return AppUtils.getAlbums(getActivity());
        }

        protected void showAlbums(ArrayList<Album> albums) {
            // AsyncTask's own onPostExecute does nothing, so this call has no effect on the
            // display.
            super.onPostExecute(albums);
            try {
                AlbumFragment.this.albums = albums;
                // A failure while setting the adapter is printed and leaves the list as it was.
                albumAdapter = new AlbumAdapter(AlbumFragment.this.albums, getActivity());
                albumList.setAdapter(albumAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
