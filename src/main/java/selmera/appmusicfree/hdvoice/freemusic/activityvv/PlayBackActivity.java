/*
 * Runs the now-playing screen for the song that PlayService holds. It has transport buttons, a
 * repeat and shuffle toggle, the favorite state, an audio visualizer, a popup menu and a native ad
 * panel. onCreate closes the screen at once when no player exists. Otherwise it binds views,
 * restores the saved repeat mode and registers two receivers: one closes the screen on a stop
 * broadcast, and the other redraws on a new song or flips the play/pause icon. onResume starts a
 * randomly styled visualizer and onPause tears it down. onDestroy may show an interstitial,
 * unregisters the receivers and releases the visualizer.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.ads.UnityAds;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.equalizer.EqualizerActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.VisualizerView;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer.BarRenderer;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer.CircleRenderer;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer.ColumnRenderer;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.visualizer.visualizer.renderer.WaveRenderer;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlaybackController;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.RepeatMode;
import selmera.appmusicfree.hdvoice.freemusic.database.PlaylistDatabase;
import selmera.appmusicfree.hdvoice.freemusic.database.RecentlyDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.PlaylistItem;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;
import selmera.appmusicfree.hdvoice.freemusic.util.NativeAdHelper;

import java.util.ArrayList;
import java.util.Random;

import org.michaelbel.bottomsheet.BottomSheet;

public class PlayBackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the mode code described in applyRepeatIcons (0 normal, 1 shuffle, 2 repeat all, 3
     * repeat one). The click handlers keep it in step with PlayService.repeatMode and with the
     * value persisted through InterstitialHelper.
     */
    private int repeatMode = 0;

    ImageView listButton, soundButton;

    BroadcastReceiver stopReceiver, stateReceiver;
    RecentlyDatabase database;

    private VisualizerView visualizerView;
    LinearLayout nativeAdLayout;
    TextView closeAdsText;

    /**
     * Set true in onResume and false only in onDestroy, so it stays true while the screen is
     * paused behind another activity.
     */
    public static boolean isForeground;

    /**
     * These views are static, so other classes can reach them without an instance. Each new
     * instance of this screen overwrites them, and they keep pointing at the last screen's views
     * after it is destroyed.
     */
    public static ImageView playButton, previousButton, nextButton, favoriteButton, repeatButton, shuffleButton, equalizerButton, menuButton, artistButton;
    public static TextView timeStartText, timeEndText, titleText, artistText;
    public static AppCompatSeekBar seekBar;
    public static LinearLayout nowPlayingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_playback);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        // Without a player there is nothing to show, and initViews would index PlayService.songs.
        // Returning here also skips receiver registration, which is why onDestroy null-checks both
        // receivers.
        if (PlayService.player == null) {
            finish();
            return;
        }
        AppUtils.applyTheme(findViewById(R.id.lnBackground), this);

        // Must be created before initViews, which queries it to pick the favorite icon.
        database = new RecentlyDatabase(this);

        initViews();
        // Needs shuffleButton and repeatButton, so it has to run after initViews has bound them.
        refreshRepeatMode();
        registerStopReceiver();
        registerStateReceiver();

        initAds();
    }

    /**
     * Loads the native ad into its panel and wires the close text that hides it. Any failure while
     * finding or wiring these views is caught, so the screen still opens without the ad.
     */
    private void initAds() {
        try {
            closeAdsText = findViewById(R.id.tvCloseAdsPlayback);
            nativeAdLayout = findViewById(R.id.lnNative);
            if (!AppUtils.isAdsEnabled(this)) {
                closeAdsText.setVisibility(View.GONE);
            } else {
                // After 5000 ms the close text is shown only if the ad panel has become visible by
                // then, so users never see a close control for an empty panel.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeAdLayout.getVisibility() == View.VISIBLE) {
                            closeAdsText.setVisibility(View.VISIBLE);
                        } else {
                            closeAdsText.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
            }
            // The ad is requested whether or not ads are enabled; only the close text depends on
            // AppUtils.isAdsEnabled.
            NativeAdHelper.loadNativeAd(nativeAdLayout, this, false);
            closeAdsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides both the ad panel and its own close text in one tap.
                    closeAdsText.setVisibility(View.GONE);
                    nativeAdLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the screen in step with playback. play_song, sent whenever another song plays, shows
     * that song. An "id_state_button" extra of true shows pause; false or a missing extra shows
     * play.
     */
    private void registerStateReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This branch returns early, so a play_song intent only refreshes the screen and
                // never touches the play/pause icon.
                if ("chicken.egg.music.mp3.play_song".equals(intent.getAction())) {
                    PlaybackController.refresh(PlayBackActivity.this);
                    return;
                }
                boolean isPlaying = intent.getBooleanExtra("id_state_button", false);
                if (isPlaying) {
                    playButton.setImageResource(R.drawable.ic_pause_music_v);
                } else {
                    playButton.setImageResource(R.drawable.ic_play_music_v);
                }
            }
        };
        // A single receiver listens for both actions; onReceive tells them apart by the intent
        // action.
        IntentFilter intentFilter = new IntentFilter("chicken.egg.music.mp3.change_state_button_play");
        intentFilter.addAction("chicken.egg.music.mp3.play_song");
        registerReceiver(stateReceiver, intentFilter);
    }

    private void registerStopReceiver() {
        // Any stop_song broadcast closes the screen, whatever extras it carries.
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("chicken.egg.music.mp3.stop_song");
        registerReceiver(stopReceiver, intentFilter);
    }

    /**
     * Re-reads the persisted mode rather than trusting the field, so after a click the icons
     * reflect what was actually saved.
     */
    private void refreshRepeatMode() {
        repeatMode = InterstitialHelper.getRepeatMode(this);
        applyRepeatIcons(repeatMode);
    }

    /**
     * Active controls are tinted white and inactive ones white_4. Values other than 0 to 3 leave
     * the icons untouched.
     */
    private void applyRepeatIcons(int mode) {
        // 0 normal
        // 1 Shuffle
        // 2 Repeat All
        // 3 Repeat One
        if (mode == 0) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setImageResource(R.drawable.ic_all_repeat_v);
        } else if (mode == 1) {
            shuffleButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
        } else if (mode == 2) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            repeatButton.setImageResource(R.drawable.ic_all_repeat_v);
        } else if (mode == 3) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.white_4), PorterDuff.Mode.SRC_IN);
            repeatButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            repeatButton.setImageResource(R.drawable.ic_one_repeat_v);
        }
    }

    private void initViews() {

        soundButton = findViewById(R.id.imgSoundPlayback);
        favoriteButton = findViewById(R.id.imgFavoritePlayback);
        listButton = findViewById(R.id.imgListPlaySongPlayback);
        menuButton = findViewById(R.id.imgMenuPlayback);
        artistButton = findViewById(R.id.imgArtistPlayback);
        nowPlayingLayout = findViewById(R.id.lnNowPlaying);
        playButton = findViewById(R.id.imgPlayPlachback);
        previousButton = findViewById(R.id.imgPreviousPlayback);
        nextButton = findViewById(R.id.imgNextPlayback);
        repeatButton = findViewById(R.id.imgRepeatPlayback);
        shuffleButton = findViewById(R.id.imgShufflePlayback);
        equalizerButton = findViewById(R.id.imgEqualizerPlayback);
        visualizerView = findViewById(R.id.visualizerView);
        timeStartText = findViewById(R.id.tvTimeStartPlayback);
        timeEndText = findViewById(R.id.tvTimeEndPlayback);
        titleText = findViewById(R.id.tvTitlePlayback);
        artistText = findViewById(R.id.tvArtistPlayback);
        seekBar = findViewById(R.id.sbSongPlayback);

        // Every button, plus the now-playing strip, routes to the single onClick switch below.
        menuButton.setOnClickListener(this);

        artistButton.setOnClickListener(this);
        nowPlayingLayout.setOnClickListener(this);
        listButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        equalizerButton.setOnClickListener(this);

        // If the lookup fails, for example because currentPosition is outside the song list, the
        // error is caught and the icon keeps its layout default.
        try {
            if (database.isInFavorites(PlayService.songs.get(PlayService.currentPosition))) {
                favoriteButton.setImageResource(R.drawable.ic_favourite_on);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favourite_off);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void startVisualizer() {
        try {
            // Attaches the view to the current player before a renderer is added.
            visualizerView.link(PlayService.player);

            // Pick one of four renderer styles at random
            Random random = new Random();
            // nextInt(4) returns 0 to 3 with equal odds, giving four styles. Only the column style
            // is rotated 90 degrees; the other branches reset the rotation to 0 because the same
            // view may still be rotated from a column pick on an earlier resume.
            int index = random.nextInt(4);
            if (index == 0) {
                startBarVisualizer();
                visualizerView.setRotation(0);
            } else if (index == 1) {
                startColumnVisualizer();
                visualizerView.setRotation(90);
            } else if (index == 2) {
                visualizerView.setRotation(0);
                startCircleVisualizer();
            } else {
                visualizerView.setRotation(0);
                startWaveVisualizer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBarVisualizer() {
        try {
            Paint paint = new Paint();
            paint.setStrokeWidth(10f);
            paint.setAntiAlias(true);
            // LIGHTEN keeps the lighter of the bar color and what is already drawn, so overlapping
            // bars brighten rather than cover each other.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            paint.setColor(Color.argb(255, 41, 239, 134));
            BarRenderer barRenderer =
                    new BarRenderer(paint, 32, true);
            visualizerView.addRenderer(barRenderer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void startWaveVisualizer() {
        // Two paints go to one renderer: a thin, translucent green (alpha 88) and a thicker,
        // mostly opaque white (alpha 188).
        Paint paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(88, 41, 239, 134));

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(5f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(188, 255, 255, 255));
        WaveRenderer waveRenderer = new WaveRenderer(paint, paint2, true);
        visualizerView.addRenderer(waveRenderer);
    }

    private void startCircleVisualizer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 18, 241, 219));
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        visualizerView.addRenderer(circleRenderer);
    }

    private void startColumnVisualizer() {
        // Two ColumnRenderers are stacked on the same view: a wide, semi-transparent yellow set
        // and a narrower blue set. Both use alpha 200, so where they overlap each stays partly
        // visible.
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 255, 224, 111));
        ColumnRenderer baseBarRenderer = new ColumnRenderer(16, paint, false);
        visualizerView.addRenderer(baseBarRenderer);

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        paint2.setColor(Color.argb(200, 56, 138, 252));
        ColumnRenderer barRender = new ColumnRenderer(6, paint2, true);
        visualizerView.addRenderer(barRender);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSoundPlayback:
                try {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // ADJUST_SAME with FLAG_SHOW_UI leaves the music volume unchanged and only
                    // brings up the system volume panel.
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.lnNowPlaying:
                // The now-playing strip closes this screen and returns to the screen below.
                finish();
                break;
            case R.id.imgEqualizerPlayback:
                // The equalizer is started before any ad, so the ad appears over the new screen.
                // Unity Ads is tried only when MainActivity.showInterstitial() returns false, and
                // only if it is initialized and the placement is ready.
                startActivity(new Intent(this, EqualizerActivity.class));
                if (InterstitialHelper.shouldShowInterstitial(this)) {
                    try {
                        if (!MainActivity.showInterstitial()) {
                            if (UnityAds.isInitialized()) {
                                if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
                                    UnityAds.show(PlayBackActivity.this, getString(R.string.INTER_UNI));
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case R.id.imgListPlaySongPlayback:
                startActivity(new Intent(this, NowPlayingActivity.class));
                break;
            case R.id.imgMenuPlayback:
                showPopupMenu();
                break;
            case R.id.imgRepeatPlayback:
                try {
                    // Repeat cycles 2 → 3 → 0 → 2. From 1 (shuffle) a press goes to 2. For
                    // example, with shuffle on, one tap gives repeat all and turns shuffle off.
                    if (repeatMode == 2) {
                        repeatMode = 3;
                        PlayService.repeatMode = RepeatMode.REPEAT_ONE;
                    } else if (repeatMode == 3) {
                        repeatMode = 0;
                        PlayService.repeatMode = RepeatMode.NORMAL;
                    } else {
                        repeatMode = 2;
                        PlayService.repeatMode = RepeatMode.REPEAT_ALL;
                    }
                    // Persist first, then let refreshRepeatMode read the value back and redraw
                    // both buttons.
                    InterstitialHelper.saveRepeatMode(this, repeatMode);
                    refreshRepeatMode();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.imgShufflePlayback:
                try {
                    // Shuffle toggles between 1 and 0. From 2 or 3 a press goes to 1, which turns
                    // repeat off, since one field holds both settings.
                    if (repeatMode != 1) {
                        repeatMode = 1;
                        PlayService.repeatMode = RepeatMode.SHUFFLE;
                    } else {
                        repeatMode = 0;
                        PlayService.repeatMode = RepeatMode.NORMAL;
                    }
                    InterstitialHelper.saveRepeatMode(this, repeatMode);
                    refreshRepeatMode();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }

    private void showPopupMenu() {
        try {
            // The song is captured when the menu opens. If playback moves on before an item is
            // picked, the action still applies to this captured song.
            Song song = PlayService.songs.get(PlayService.currentPosition);

            PopupMenu popupmenu = new PopupMenu(this, menuButton);
            popupmenu.getMenuInflater().inflate(R.menu.menu_playback, popupmenu.getMenu());
            popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_start_visualizer:
                            try {
                                // Clears and releases before restarting, so renderers from the
                                // previous style do not pile up on the view.
                                visualizerView.clearRenderers();
                                visualizerView.release();
                                startVisualizer();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case R.id.menu_stop_visualizer:
                            try {
                                visualizerView.clearRenderers();
                                visualizerView.release();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case R.id.menu_playback_add_to_playlist:
                            try {
                                addToPlaylist(song);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case R.id.menu_playback_ringtone:
                            AppUtils.setRingtone(PlayBackActivity.this, song.getPath());
                            break;
                        case R.id.menu_playback_share:
                            AppUtils.shareSong(PlayBackActivity.this, song.getPath());
                            break;
                    }
                    // Returning true marks every item, including unmatched ones, as handled.
                    return true;
                }
            });
            popupmenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addToPlaylist(final Song song) {
        ArrayList<String> playlists = AppUtils.getPlaylists(this);
        // With no playlists, the user is offered AddNewPlaylistActivity instead of an empty
        // picker.
        if (playlists.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_add_to_playlist_menu_song);
            builder.setTitle("0 Playlist");
            builder.setMessage("Do you want to create a Playlise?");
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(PlayBackActivity.this, AddNewPlaylistActivity.class));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            try {
                // names and icons are parallel arrays of the same length, and every entry gets the
                // same check icon. The picker's which index maps straight back into names.
                final String[] names = new String[playlists.size()];
                final int[] icons = new int[playlists.size()];
                for (int i = 0; i < playlists.size(); i++) {
                    names[i] = playlists.get(i);
                    icons[i] = R.drawable.ic_playlist_add_check;
                }
                new BottomSheet.b(this)
                        .a("Select a Playlist")
                        .a(getResources().getColor(R.color.blue))
                        .a(false)
                        .c(true)
                        .b(true)
                        .b(getResources().getColor(R.color.mau_nen_2))
                        .c(getResources().getColor(R.color.mau_nen_2))
                        .a(names, icons, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The entry stores the chosen playlist name, the current time
                                    // in milliseconds, and the song's title, artist and path.
                                    PlaylistItem item = new PlaylistItem(names[which], System.currentTimeMillis(), song.getTitle(), song.getArtist(), song.getPath());
                                    new PlaylistDatabase(PlayBackActivity.this).insertSong(item);
                                    Toast.makeText(PlayBackActivity.this, R.string.app_success, Toast.LENGTH_SHORT).show();

                                    // Broadcasts update_playlist after the insert, so screens
                                    // listening for that action can reload their playlists.
                                    Intent intent = new Intent("chicken.egg.music.mp3.update_playlist");
                                    sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The dialog is dismissed even when the insert throws, because the
                                // dismiss sits outside the try.
                                dialog.dismiss();
                            }
                        })
                        .a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same ad path as the equalizer button: Unity Ads is shown only when
        // MainActivity.showInterstitial() returns false.
        if (InterstitialHelper.shouldShowInterstitial(this)) {
            try {
                if (!MainActivity.showInterstitial()) {
                    if (UnityAds.isInitialized()) {
                        if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
                            UnityAds.show(PlayBackActivity.this, getString(R.string.INTER_UNI));
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            // Both receivers stay null when onCreate finished early for a missing player, and
            // unregistering one that was never registered would throw.
            if (stopReceiver != null) {
                unregisterReceiver(stopReceiver);
            }
            if (stateReceiver != null) {
                unregisterReceiver(stateReceiver);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        isForeground = false;
        try {
            if (visualizerView != null) {
                visualizerView.release();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Runs on every pause; onResume starts a fresh visualizer, so each return to the
            // screen may pick a different style.
            visualizerView.clearRenderers();
            visualizerView.release();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Redraws the screen from the current playback state before the visualizer links to the
        // player.
        PlaybackController.refresh(this);
        try {
            startVisualizer();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
