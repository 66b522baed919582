/*
 * Shows the songs of one artist, album or playlist, or a shuffled sample of up to 12 songs from
 * the whole library, and lets the user start playback from that list. onCreate reads a type code
 * and the matching object from the launching intent into static fields. setupViews then fills the
 * header for that type and registers three broadcast receivers that drive the mini player bar, and
 * LoadSongsTask loads the song list off the main thread. For a non-empty list of any type except
 * 100, LoadAlbumsTask follows and fills the horizontal album row. Taps on play, random pick or the
 * mini player read the song's embedded art and hand the song to PlayService or PlayBackActivity.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.adapter.AlbumFromArtistAdapter;
import selmera.appmusicfree.hdvoice.freemusic.adapter.RecentSongAdapter;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SongAdapter;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.model.Album;
import selmera.appmusicfree.hdvoice.freemusic.model.Artist;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;
import selmera.appmusicfree.hdvoice.freemusic.util.NativeAdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * One onClick serves the play, random pick, edit and mini player views that setupViews registers
 * with this listener.
 */
public class ArtistDetailActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    LinearLayout detailLayout;
    FloatingActionButton editButton;
    /**
     * Besides 0 and 1, the value 2 means a playlist named by playlistTitle and 100 means the
     * shuffled library grid; being static, it is shared by every instance of this activity.
     */
    static int type;// vi tri =0 la tu artis , ===1 la tu album
    ImageView avatarImage;
    TextView numberSongText;
    TextView titleView;
    LinearLayout pinLayout, playArtistLayout;
    LinearLayout albumFromArtistLayout;
    TextView pinText;
    RecyclerView songListView;
    SongAdapter songAdapter;
    ArrayList<Song> songs;
    ImageView nowPlayingButton;
    RecyclerView albumListView;
    AlbumFromArtistAdapter albumAdapter;
    ArrayList<Album> albums;
    /**
     * onCreate sets only the one of artist, album or playlistTitle that matches type; because
     * these are static, the other two keep whatever value they held before.
     */
    static Artist artist;
    static Album album;
    public static String playlistTitle;
    /**
     * These mini player views are public static, so they refer to the views of the most recently
     * created instance; setupViews assigns them again on each create.
     */
    public static LinearLayout musicMainLayout;
    public static ImageView playButton, nextButton, previousButton;
    public CircleImageView artistImage;
    public static TextView titleText, artistText;
    public static ProgressBar progressBar;
    /**
     * Started on the round cover image when a play broadcast arrives and cleared on the stop
     * broadcast and in onDestroy.
     */
    Animation rotateAnimation;
    BroadcastReceiver playSongReceiver;
    BroadcastReceiver stopSongReceiver;
    BroadcastReceiver changeStateReceiver;
    /**
     * Last song delivered by the play broadcast; while it is null, a tap on the mini player bar
     * does nothing.
     */
    Song currentSong;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_artist_detail);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        // A failure while loading the native ad is caught, so the rest of the screen is still
        // built.
        try {
            NativeAdHelper.loadNativeAd(findViewById(R.id.lnNative), ArtistDetailActivity.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent().hasExtra("TYPE")) {
            type = getIntent().getIntExtra("TYPE", 0);
            try {
                // Example: TYPE 0 reads an Artist, 1 reads an Album and 2 reads a playlist title
                // string; 100 reads no object, and a failed cast finishes the activity.
                if (type == 0)
                    artist = (Artist) getIntent().getSerializableExtra("object_extra");
                if (type == 1)
                    album = (Album) getIntent().getSerializableExtra("object_extra");
                if (type == 2)
                    playlistTitle = getIntent().getStringExtra("object_extra");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        AppUtils.applyTheme(findViewById(R.id.lnBackground), ArtistDetailActivity.this);
        // setupViews must run before the task starts, because onPostExecute uses songListView,
        // numberSongText and albumFromArtistLayout, which are looked up there.
        setupViews(type);
        new LoadSongsTask(type).execute();
    }

    /**
     * Binds the header, list and mini player views for the given type, and registers the broadcast
     * receivers that onDestroy later unregisters.
     */
    private void setupViews(int type) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null here because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        detailLayout = findViewById(R.id.lnDetail);
        editButton = findViewById(R.id.fabEditDetail);
        avatarImage = findViewById(R.id.imgAvatarArtistDetail);
        numberSongText = findViewById(R.id.tvNumberSongArtistDetail);
        titleView = findViewById(R.id.tvTitleArtistDetail);
        pinText = findViewById(R.id.tvPinDetail);
        pinLayout = findViewById(R.id.lnPinDetail);
        playArtistLayout = findViewById(R.id.lnPlayArtistDetail);
        albumFromArtistLayout = findViewById(R.id.lnAlbumFromArtist);
        nowPlayingButton = findViewById(R.id.imgListPlayMusic);
        // Opens NowPlayingActivity with a slide animation, whatever the list type.
        nowPlayingButton.setOnClickListener(view -> {
            startActivity(new Intent(ArtistDetailActivity.this, NowPlayingActivity.class));
            overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
        });
        if (type == 0) {
            getSupportActionBar().setTitle(R.string.main_artist);
            titleView.setText(artist.getName());
            // Artists and albums show the count stored in their model; playlists get their count
            // later, in LoadSongsTask.onPostExecute, from the loaded list.
            numberSongText.setText(artist.getSongCount() + " " + getString(R.string.detail_song));
            albumFromArtistLayout.setVisibility(View.VISIBLE);
            // When the name equals this one literal, a bundled drawable is shown; any other name
            // loads the model's image through Glide, using the default artist drawable as
            // placeholder and error image.
            if (!artist.getName().equals("Zing Mp3")) {
                Glide.with(ArtistDetailActivity.this).load(artist.getImage()).apply(RequestOptions.placeholderOf(R.drawable.ic_artist_default_v).error(R.drawable.ic_artist_default_v)).into(avatarImage);
            } else {
                avatarImage.setImageResource(R.drawable.ic_zing_mp3_v);
            }
        } else if (type == 1) {
            getSupportActionBar().setTitle(R.string.main_album);
            titleView.setText(album.getName());
            numberSongText.setText(album.getSongCount() + " " + getString(R.string.detail_song));
            albumFromArtistLayout.setVisibility(View.GONE);
            // Same rule as for artists, but with the default album drawable and with the album row
            // hidden.
            if (!album.getName().equals("Zing Mp3")) {
                Glide.with(ArtistDetailActivity.this).load(album.getImage()).apply(RequestOptions.placeholderOf(R.drawable.ic_album_default_v).error(R.drawable.ic_album_default_v)).into(avatarImage);
            } else {
                avatarImage.setImageResource(R.drawable.ic_zing_mp3_v);
            }
        } else if (type == 2) {
            try {
                getSupportActionBar().setTitle(R.string.main_playlist);
                titleView.setText(playlistTitle);
                avatarImage.setImageResource(R.drawable.ic_artist_default_v);
                // The edit button becomes visible only for playlists; its click handler also
                // requires playlistTitle to be set.
                editButton.setVisibility(View.VISIBLE);
                albumFromArtistLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 100) {
            getSupportActionBar().setTitle(R.string.main_feature);
            detailLayout.setVisibility(View.GONE);
        }
        playArtistLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        songListView = findViewById(R.id.rvList);
        songListView.setHasFixedSize(true);

        // Type 100 uses a 3-column grid, while every other type uses a vertical list.
        if (type != 100) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(ArtistDetailActivity.this);
            songListView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(ArtistDetailActivity.this, 3);
            songListView.setLayoutManager(layoutManager);
        }
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        songListView.setNestedScrollingEnabled(false);

        albumListView = findViewById(R.id.rvListAlbumFromArtist);
        albumListView.setHasFixedSize(true);
        // The album row scrolls horizontally; it gets its adapter only from LoadAlbumsTask.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ArtistDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        albumListView.setLayoutManager(layoutManager);
        albumListView.setNestedScrollingEnabled(false);

        musicMainLayout = findViewById(R.id.lnMusicMain);
        nextButton = findViewById(R.id.imgNextDetail);
        previousButton = findViewById(R.id.imgPreDetail);
        playButton = findViewById(R.id.imgPlayDetail);
        artistImage = findViewById(R.id.imgArtistMain);
        titleText = findViewById(R.id.tvTitleMain);
        artistText = findViewById(R.id.tvArtistMain);
        progressBar = findViewById(R.id.sbProgressDetail);
        // The mini player stays hidden until a play broadcast with a non-null song arrives.
        musicMainLayout.setVisibility(View.GONE);
        musicMainLayout.setOnClickListener(this);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinitive);

        // This broadcast is sent only while PlayService.instance is set.
        if (PlayService.instance != null)
            sendBroadcast(new Intent("chicken.egg.music.mp3.open_detail_activity"));
        // Shows the bar with the song's title and artist, starts the rotation, and loads the
        // song's embedded cover into the round image.
        playSongReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                currentSong = (Song) intent.getSerializableExtra("id_song");
                if (currentSong != null) {
                    musicMainLayout.setVisibility(View.VISIBLE);
                    artistText.setText(currentSong.getArtist());
                    titleText.setText(currentSong.getTitle());
                    try {
                        artistImage.startAnimation(rotateAnimation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        // The retriever is released before Glide runs; when the file has no
                        // embedded picture the bytes are null and the default song drawable is
                        // shown instead.
                        metadataRetriever.setDataSource(currentSong.getPath());
                        byte[] artBytes = metadataRetriever.getEmbeddedPicture();
                        metadataRetriever.release();
                        RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_song_default)
                                .error(R.drawable.ic_song_default);
                        Glide.with(context).load(artBytes).apply(options).into(artistImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        registerReceiver(playSongReceiver, new IntentFilter("chicken.egg.music.mp3.play_song"));
        stopSongReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Hides the bar and stops the rotation; currentSong keeps its last value.
                musicMainLayout.setVisibility(View.GONE);
                try {
                    artistImage.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        registerReceiver(stopSongReceiver, new IntentFilter("chicken.egg.music.mp3.stop_song"));

        changeStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default is false, so an intent without this extra shows the play icon rather
                // than pause.
                boolean isPlay = intent.getBooleanExtra("id_state_button", false);
                if (isPlay)
                    playButton.setImageResource(R.drawable.ic_pause_circle_v);
                else
                    playButton.setImageResource(R.drawable.ic_play_circle_v);
            }
        };
        registerReceiver(changeStateReceiver, new IntentFilter("chicken.egg.music.mp3.change_state_button_play"));
    }

    @Override
    public void onClick(View view) {
        // Each case catches its own exceptions, so a failure in one of them never escapes the
        // click.
        switch (view.getId()) {
            case R.id.lnPlayArtistDetail:
                try {
                    // songs is null until LoadSongsTask finishes and may be empty; either way the
                    // call throws, the outer catch absorbs it, and nothing plays.
                    Song itemPlay = songs.get(0);
                    try {
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(itemPlay.getPath());
                        byte[] artBytes = metadataRetriever.getEmbeddedPicture();
                        metadataRetriever.release();
                        // The embedded art is stored on the Song before it is sent, so the service
                        // receives the song together with its picture.
                        itemPlay.setPicture(artBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent play = new Intent(ArtistDetailActivity.this, PlayService.class);
                        play.putExtra("id_song", itemPlay);
                        // Extra chosen by MainActivity.currentTab: tab 0 adds the artist, 4 the
                        // album and 5 the playlist title, while tab 2 or any other tab adds none,
                        // so only the song itself is sent.
                        if (MainActivity.currentTab != 2) {
                            if (MainActivity.currentTab == 0) {
                                play.putExtra("mode_play_from_artist", itemPlay.getArtist());
                            } else if (MainActivity.currentTab == 4) {
                                play.putExtra("mode_play_from_album", itemPlay.getAlbum());
                            } else if (MainActivity.currentTab == 5) {
                                play.putExtra("mode_play_from_playlist", playlistTitle);
                            }
                        }
                        // From Android P upward the service is started as a foreground service; on
                        // older versions a plain startService is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            startForegroundService(play);
                        } else {
                            startService(play);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case R.id.lnPinDetail:
                try {
                    // nextInt(size) gives an index from 0 to size minus 1, so 5 songs give 0 to 4;
                    // an empty list makes nextInt throw, which the outer catch absorbs.
                    Song itemPlay = songs.get(new Random().nextInt(songs.size()));
                    try {
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(itemPlay.getPath());
                        byte[] artBytes = metadataRetriever.getEmbeddedPicture();
                        metadataRetriever.release();
                        itemPlay.setPicture(artBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent play = new Intent(ArtistDetailActivity.this, PlayService.class);
                        play.putExtra("id_song", itemPlay);
                        if (MainActivity.currentTab != 2) {
                            if (MainActivity.currentTab == 0) {
                                play.putExtra("mode_play_from_artist", itemPlay.getArtist());
                            } else if (MainActivity.currentTab == 4) {
                                play.putExtra("mode_play_from_album", itemPlay.getAlbum());
                            } else if (MainActivity.currentTab == 5) {
                                play.putExtra("mode_play_from_playlist", playlistTitle);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            startForegroundService(play);
                        } else {
                            startService(play);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The interstitial is shown only on this random pick path, after the service
                    // start was attempted, and is skipped if choosing the song threw.
                    InterstitialHelper.showInterstitial(ArtistDetailActivity.this, 1);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case R.id.fabEditDetail:
                // Opens the playlist editor for this title and finishes this screen, so returning
                // does not show the old song list.
                if (playlistTitle != null) {
                    Intent intent = new Intent(ArtistDetailActivity.this, AddNewPlaylistActivity.class);
                    intent.putExtra("edit_play_list", playlistTitle);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.lnMusicMain:
                // Opens the full playback screen for the last broadcast song, with its embedded
                // art attached as in the play cases.
                if (currentSong != null) {
                    try {
                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(currentSong.getPath());
                        byte[] artBytes = metadataRetriever.getEmbeddedPicture();
                        metadataRetriever.release();
                        currentSong.setPicture(artBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(ArtistDetailActivity.this, PlayBackActivity.class);
                        intent.putExtra("id_song", currentSong);
                        startActivity(intent);
                        overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow closes the screen, but true is returned for every item.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    /**
     * Loads the songs for the type captured at construction on a worker thread and binds them to
     * songListView on the main thread.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {
        private int type;

        public LoadSongsTask(int type) {
            this.type = type;
        }

        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            ArrayList<Song> songs = new ArrayList<>();
            // Each branch reads the static artist, album or playlistTitle set in onCreate; an
            // unknown type returns the empty list created above.
            if (type == 0) {
                songs = AppUtils.getSongsByArtist(ArtistDetailActivity.this, artist.getName());
            } else if (type == 1) {
                songs = AppUtils.getSongsByAlbum(ArtistDetailActivity.this, album.getName());
            } else if (type == 2) {
                songs = AppUtils.getSongsByPlaylist(ArtistDetailActivity.this, playlistTitle);
            } else if (type == 100) {
                songs = AppUtils.getAllSongs(ArtistDetailActivity.this);
                // After shuffling, the loop removes items from the end down to index 12, so no
                // remaining item shifts; for example, 30 songs lose indices 29 to 12, leaving 12.
                Collections.shuffle(songs);
                if (songs.size() > 12) {
                    for (int i = songs.size() - 1; i >= 12; i--) {
                        songs.remove(i);
                    }
                }
            }
            return songs;
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            super.onPostExecute(songs);
            try {
                // Lists other than the featured one use SongAdapter and go on to load albums; the
                // featured grid uses RecentSongAdapter and never loads albums.
                if (type != 100) {
                    ArtistDetailActivity.this.songs = songs;
                    songAdapter = new SongAdapter(ArtistDetailActivity.this.songs, ArtistDetailActivity.this);
                    songListView.setAdapter(songAdapter);
                    // When the list is empty, the album row is hidden instead of starting
                    // LoadAlbumsTask.
                    if (ArtistDetailActivity.this.songs.size() > 0) {
                        new LoadAlbumsTask(ArtistDetailActivity.this.songs).execute();
                    } else {
                        albumFromArtistLayout.setVisibility(View.GONE);
                    }
                } else {
                    ArtistDetailActivity.this.songs = songs;
                    RecentSongAdapter songAdapter = new RecentSongAdapter(ArtistDetailActivity.this.songs, ArtistDetailActivity.this);
                    songListView.setAdapter(songAdapter);
                }

                // Only playlists take their count from the loaded list, since their header had no
                // count to show before.
                if (type == 2) {
                    numberSongText.setText(ArtistDetailActivity.this.songs.size() + " " + getString(R.string.detail_song));
                }

            } catch (Exception e) {
                // Failures while binding, for example a null list returned by AppUtils, are only
                // logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the album row from the songs already loaded, so it runs only after LoadSongsTask has
     * produced a non-empty list.
     */
    public class LoadAlbumsTask extends AsyncTask<Void, Void, ArrayList<Album>> {
        private ArrayList<Song> songs;

        public LoadAlbumsTask(ArrayList<Song> songs) {
            this.songs = songs;
        }

        @Override
        protected ArrayList<Album> doInBackground(Void... voids) {
            // Albums are derived from the given songs by AppUtils rather than queried by artist
            // name.
            return AppUtils.getAlbumsFromSongs(ArtistDetailActivity.this, songs);
        }

        @Override
        protected void onPostExecute(ArrayList<Album> albums) {
            super.onPostExecute(albums);
            try {
                // The result replaces the activity's albums field and is bound to a new adapter; a
                // failure leaves the row without an adapter.
                ArtistDetailActivity.this.albums = albums;
                albumAdapter = new AlbumFromArtistAdapter(ArtistDetailActivity.this.albums, ArtistDetailActivity.this);
                albumListView.setAdapter(albumAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if setupViews created it, since unregisterReceiver
        // rejects receivers that were never registered.
        if (playSongReceiver != null) {
            unregisterReceiver(playSongReceiver);
        }
        if (stopSongReceiver != null) {
            unregisterReceiver(stopSongReceiver);
        }
        if (changeStateReceiver != null) {
            unregisterReceiver(changeStateReceiver);
        }
        try {
            // Stops any rotation still running on the cover image; an exception here is only
            // logged.
            artistImage.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
