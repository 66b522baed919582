/*
 * Shows saved playlist names in a list with an empty-state layout. The names are reloaded off the
 * UI thread by PlaylistLoadTask on every resume and whenever the host activity receives the
 * update_playlist broadcast. The receiver is registered on the host activity during onCreateView
 * and unregistered in onDestroy. The sort button reverses the loaded list in place, and the add
 * button opens AddNewPlaylistActivity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.adapter.PlaylistAdapter;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.AddNewPlaylistActivity;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PlaylistFragment extends Fragment implements View.OnClickListener {
    RelativeLayout emptyPlaylistLayout;
    RecyclerView playlistRecycler;
    ImageView addPlaylistButton, sortButton;

    /**
     * Last list delivered by PlaylistLoadTask; null until the first load finishes, and shared with
     * the sort handler, which reverses it in place.
     */
    ArrayList<String> playlists;
    BroadcastReceiver playlistReceiver;
    PlaylistAdapter playlistAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyPlaylistLayout = rootView.findViewById(R.id.lnNonePlaylist);

        addPlaylistButton = rootView.findViewById(R.id.fabAddPlaylist);
        sortButton = rootView.findViewById(R.id.imgSort);
        addPlaylistButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);

        playlistRecycler = rootView.findViewById(R.id.rvList);
        playlistRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        playlistRecycler.setLayoutManager(layoutManager);
        playlistRecycler.setNestedScrollingEnabled(false);
        // Any broadcast with this action starts a fresh load; the receiver is registered on the
        // activity, so it stays active until onDestroy unregisters it.
        playlistReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new PlaylistLoadTask().execute();
            }
        };
        IntentFilter iFilter = new IntentFilter("chicken.egg.music.mp3.update_playlist");
        getActivity().registerReceiver(playlistReceiver, iFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAddPlaylist :
                startActivity(new Intent(getActivity(), AddNewPlaylistActivity.class));
                break;
            // Reversing flips the current order, so a second tap restores it; a null or empty list
            // is skipped. The reversal is lost at the next load, which replaces playlists with a
            // new list.
            case R.id.imgSort :
                try	{
                    if (playlists != null && playlists.size() != 0) {
                        Collections.reverse(playlists);
                        playlistAdapter = new PlaylistAdapter(playlists, getActivity());
                        playlistRecycler.setAdapter(playlistAdapter);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was in front.
        new PlaylistLoadTask().execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try	{
            if (playlistReceiver != null)
                getActivity().unregisterReceiver(playlistReceiver);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads names through AppUtils.getPlaylists in doInBackground. Then, on the UI thread, it
     * replaces playlists, builds a new adapter, and shows the empty-state layout only when the
     * list has zero entries.
     */
    public class PlaylistLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            return AppUtils.getPlaylists(getActivity());
        }

        @Override
        protected void onPostExecute(ArrayList<String> names) {
            super.onPostExecute(names);
            try	{
                playlists = names;
                playlistAdapter = new PlaylistAdapter(playlists, getActivity());
                playlistRecycler.setAdapter(playlistAdapter);
                if (playlists.size() > 0) {
                    emptyPlaylistLayout.setVisibility(View.GONE);
                } else {
                    emptyPlaylistLayout.setVisibility(View.VISIBLE);
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
