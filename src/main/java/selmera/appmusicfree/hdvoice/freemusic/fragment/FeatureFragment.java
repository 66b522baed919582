/*
 * Builds a screen of two song lists: a three-column grid of recently played songs from
 * RecentlyDatabase and a vertical list of feature songs from AppUtils. Three buttons act on the
 * feature list: play-all sends its first song to PlayService, shuffle sends a random one and then
 * shows an interstitial, and sort reverses the list's order. A receiver registered in initViews
 * rebuilds both lists when the recent history changes, and onDestroy unregisters it. The songs
 * field is shared by the buttons, the sort and the receiver, so its current order decides what
 * play-all starts.
 */
package selmera.appmusicfree.hdvoice.freemusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.adapter.FeatureSongAdapter;
import selmera.appmusicfree.hdvoice.freemusic.adapter.RecentSongAdapter;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.database.RecentlyDatabase;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FeatureFragment extends Fragment implements View.OnClickListener {
    ImageView sortButton;
    RecyclerView songList;
    FeatureSongAdapter songAdapter;
    /**
     * Sort reverses this list in place, so play-all afterwards starts from the other end.
     */
    ArrayList<Song> songs;
    ImageView playAllButton;
    ImageView shuffleButton;
    LinearLayout recentLayout;
    RecyclerView recentList;
    RecentSongAdapter recentAdapter;
    ArrayList<Song> recentSongs;
    /**
     * Created in onCreateView before initViews, because initRecentSection reads from it
     * immediately.
     */
    RecentlyDatabase recentDb;
    BroadcastReceiver updateReceiver;

    public FeatureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feature, container, false);
        recentDb = new RecentlyDatabase(getActivity());
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        sortButton = view.findViewById(R.id.imgSort);
        shuffleButton = view.findViewById(R.id.imgShuffle);
        playAllButton = view.findViewById(R.id.imgPlayAll);
        // The recent section is set up before the song list, and both read their data on the main
        // thread during view creation.
        initRecentSection(view);
        initSongList(view);
        // Fires on the update-recent-song broadcast and rebuilds both lists from storage, which
        // also undoes any reversal applied by sort.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // getRecentSongs also trims the history to nine rows, so a refresh may delete
                    // older entries.
                    recentSongs = recentDb.getRecentSongs();
                    if (recentSongs.size() > 0) {
                        recentLayout.setVisibility(View.VISIBLE);
                    } else {
                        recentLayout.setVisibility(View.GONE);
                    }
                    recentAdapter = new RecentSongAdapter(recentSongs, getActivity());
                    recentList.setAdapter(recentAdapter);
                    songs = AppUtils.getFeatureSongs(getActivity());
                    songAdapter = new FeatureSongAdapter(songs, getActivity());
                    songList.setAdapter(songAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failure the recent section is hidden, while the feature list may keep
                    // its old adapter.
                    recentLayout.setVisibility(View.GONE);
                }
            }
        };
        IntentFilter f = new IntentFilter("chicken.egg.music.mp3.update_recent_song");
        getActivity().registerReceiver(updateReceiver, f);
        shuffleButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    private void initSongList(View view) {
        songList = view.findViewById(R.id.rvList2);
        songList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        songList.setLayoutManager(layoutManager);
        songList.setNestedScrollingEnabled(false);
        songs = AppUtils.getFeatureSongs(getActivity());
        songAdapter = new FeatureSongAdapter(songs, getActivity());
        songList.setAdapter(songAdapter);
    }

    private void initRecentSection(View view) {
        try {
            recentLayout = view.findViewById(R.id.lnRecentSongFeature);
            recentList = view.findViewById(R.id.rvList);
            recentList.setHasFixedSize(true);
            // Three columns, so the nine songs the history keeps fill three rows.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recentList.setLayoutManager(layoutManager);
            recentList.setNestedScrollingEnabled(false);
            recentSongs = recentDb.getRecentSongs();
            // The section is shown only when at least one recent song exists; if the read above
            // throws, its visibility stays as the layout sets it.
            if (recentSongs.size() > 0) {
                recentLayout.setVisibility(View.VISIBLE);
            } else {
                recentLayout.setVisibility(View.GONE);
            }
            recentAdapter = new RecentSongAdapter(recentSongs, getActivity());
            recentList.setAdapter(recentAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPlayAll:
                try {
                    // With an empty list this throws and the outer catch drops the click, so
                    // nothing plays.
                    Song song = songs.get(0);
                    try {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        // The embedded cover is read before the song is sent; if extraction fails,
                        // the song is still sent, with no picture.
                        mmr.setDataSource(song.getPath());
                        song.setPicture(mmr.getEmbeddedPicture());
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent playSongIntent = new Intent(getActivity(), PlayService.class);
                        // The Song object travels as an intent extra, so it must be Serializable
                        // or Parcelable.
                        playSongIntent.putExtra("id_song", song);
                        // The extra depends on the active tab: tab 0 sends the artist, tab 3 sends
                        // a favorites marker with an empty value, tab 4 sends the album, and tab 2
                        // or any other tab sends none.
                        if (MainActivity.currentTab != 2) {
                            if (MainActivity.currentTab == 0) {
                                playSongIntent.putExtra("mode_play_from_artist", song.getArtist());
                            } else if (MainActivity.currentTab == 3) {
                                playSongIntent.putExtra("mode_play_from_favotire", "");
                            } else if (MainActivity.currentTab == 4) {
                                playSongIntent.putExtra("mode_play_from_album", song.getAlbum());
                            }
                        }
                        // On API level P and above the service is started as a foreground service;
                        // below that a plain start is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getActivity().startForegroundService(playSongIntent);
                        } else {
                            getActivity().startService(playSongIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case R.id.imgShuffle:
                try {
                    // nextInt(size) returns 0 to size minus one, so five songs give an index from
                    // 0 to 4. An empty list makes nextInt throw; the outer catch handles it,
                    // nothing plays and no interstitial is shown.
                    Song shuffleSong = songs.get(new Random().nextInt(songs.size()));

                    try {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(shuffleSong.getPath());
                        shuffleSong.setPicture(mmr.getEmbeddedPicture());
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent playSongIntent = new Intent(getActivity(), PlayService.class);
                        playSongIntent.putExtra("id_song", shuffleSong);
                        if (MainActivity.currentTab != 2) {
                            if (MainActivity.currentTab == 0) {
                                playSongIntent.putExtra("mode_play_from_artist", shuffleSong.getArtist());
                            } else if (MainActivity.currentTab == 3) {
                                playSongIntent.putExtra("mode_play_from_favotire", "");
                            } else if (MainActivity.currentTab == 4) {
                                playSongIntent.putExtra("mode_play_from_album", shuffleSong.getAlbum());
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getActivity().startForegroundService(playSongIntent);
                        } else {
                            getActivity().startService(playSongIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even when starting the service failed, since that failure is caught
                    // above; only a failed pick skips it.
                    InterstitialHelper.showInterstitial(getActivity(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgSort:
                try {
                    if (songs != null && songs.size() != 0) {
                        // Reversal works in place on the shared list, so a second tap restores the
                        // original order.
                        Collections.reverse(songs);
                        songAdapter = new FeatureSongAdapter(songs, getActivity());
                        songList.setAdapter(songAdapter);
                    }
                } catch (Exception e) {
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews; the receiver is null only if the view was never
        // created.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }
}
