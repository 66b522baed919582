/*
 * Shows the device's artists in a vertical list and narrows it on a search broadcast. onCreateView
 * sets up the list and the receiver, then runs ArtistLoadTask, which fetches artists through
 * AppUtils in the background and attaches a new ArtistAdapter on completion. The receiver reacts
 * only while MainActivity.currentTab is 0, reloading the artists and keeping those whose names
 * contain the query, and onDestroy unregisters it.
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
import selmera.appmusicfree.hdvoice.freemusic.adapter.ArtistAdapter;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.model.Artist;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

import java.util.ArrayList;

public class ArtistFragment extends Fragment {

    RecyclerView artistList;
    ArtistAdapter artistAdapter;
    /**
     * Holds the list the adapter shows, either the full load or the last search result.
     */
    ArrayList<Artist> artists;
    BroadcastReceiver receiver;

    public ArtistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_artist, container, false);
        initViews(view);
        ArtistLoadTask loadTask = new ArtistLoadTask();
        loadTask.execute();
        return view;
    }

    private void initViews(View view) {
        artistList = view.findViewById(R.id.rvList);
        artistList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        artistList.setLayoutManager(llm);
        artistList.setNestedScrollingEnabled(false);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The search action is shared with other tabs, so this check keeps their queries
                // from refiltering this list.
                if (MainActivity.currentTab == 0) {
                    String query = intent.getStringExtra("chickenegg.mp3.search");
                    // Each search reloads the full artist list on the main thread, so results
                    // never depend on an earlier query.
                    artists = AppUtils.getArtists(getActivity());
                    if (artists.size() > 0) {
                        // Iterating from the end keeps removals from skipping entries. Names and
                        // query are both lowercased and trimmed, so "  bEa " matches "The
                        // Beatles", and an empty query removes nothing.
                        for (int i = artists.size() - 1; i >= 0; i--) {
                            if (!artists.get(i).getName().toLowerCase().trim().contains(query.toLowerCase().trim()))
                                artists.remove(i);
                        }
                        // If no artists exist at all, the earlier adapter is kept.
                        artistAdapter = new ArtistAdapter(artists, getActivity());
                        artistList.setAdapter(artistAdapter);
                    }
                }
            }
        };

        IntentFilter f = new IntentFilter("chickenegg.mp3.search");
        // Registered here and removed in onDestroy(), which checks for a null receiver first.
        getActivity().registerReceiver(receiver, f);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    public class ArtistLoadTask extends AsyncTask<Void, Void, ArrayList<Artist>> {

        @Override
        protected ArrayList<Artist> doInBackground(Void... voids) {
            // Runs off the main thread; its result goes to onPostExecute, which runs on the main
            // thread.
            return loadArtists(voids);
        }

        @Override
        protected void onPostExecute(ArrayList<Artist> artists) {
            showArtists(artists);
        }

        protected ArrayList<Artist> loadArtists(Void... voids) {
            return AppUtils.getArtists(getActivity());
        }

        protected void showArtists(ArrayList<Artist> artists) {
            // The base AsyncTask onPostExecute is empty, so this call changes nothing.
            super.onPostExecute(artists);
            try {
                ArtistFragment.this.artists = artists;
                // Errors while swapping the adapter are printed and the current list stays on
                // screen.
                artistAdapter = new ArtistAdapter(ArtistFragment.this.artists, getActivity());
                artistList.setAdapter(artistAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
