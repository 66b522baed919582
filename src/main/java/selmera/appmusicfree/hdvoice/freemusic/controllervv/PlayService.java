/*
 * Plays songs from a static queue through one static MediaPlayer, running as a foreground service
 * that posts one notification per song. play builds the start intent from the current tab, and
 * onStartCommand builds the queue, finds the tapped song in it and calls playAt. playAt prepares
 * and starts the player, posts the notification, broadcasts the song and play state, stores the
 * song as recent and restarts a progress loop that runs once a second. next, previous and
 * onCompletion choose the next index from repeatMode. Other classes reach the player, queue and
 * service through static fields, which onDestroy clears.
 */
package selmera.appmusicfree.hdvoice.freemusic.controllervv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.ArtistDetailActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.PlayBackActivity;
import selmera.appmusicfree.hdvoice.freemusic.database.RecentlyDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the queue through one MediaPlayer as a foreground service and tells the screens about it
 * with the chicken.egg.music.mp3 broadcasts.
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Channel created in onCreate on API 26 and later; every playback notification uses it.
     */
    private static final String CHANNEL_ID = "music_playback";
    /**
     * Set in onCreate and cleared in onDestroy at the same moments as player; PlaybackController
     * calls the service through this field.
     */
    public static PlayService instance;
    /**
     * Shared with the screens; null before onCreate and after onDestroy, which progressUpdater
     * checks.
     */
    public static MediaPlayer player;
    /**
     * Replaced on each start command; currentPosition, next and previous all index into it.
     */
    public static ArrayList<Song> songs = new ArrayList<>();
    /**
     * Index into songs of the current song, set first thing in playAt.
     */
    public static int currentPosition;
    /**
     * Loaded in onCreate from a saved int used as the ordinal.
     */
    public static RepeatMode repeatMode = RepeatMode.NORMAL;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private BroadcastReceiver openReceiver;
    /**
     * Runs on the main looper every 1000 ms and sets the mini players' bars from the player; it
     * stops once player is null, and playAt removes it before posting so only one loop runs.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            if (MainActivity.isRunning) {
                showProgress(MainActivity.musicProgress);
            }
            // No running check here; showProgress skips a null bar.
            showProgress(ArtistDetailActivity.progressBar);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Starts PlayService on song the way the list screens do: the mode extra follows the tab
     * last chosen in MainActivity (artist 0, favourites 3, album 4, playlist 5).
     */
    public static void play(Context context, Song song) {
        Intent play = new Intent(context, PlayService.class);
        play.putExtra("id_song", song);
        // Tabs 1 and 2 add no mode extra, so buildQueue falls back to the whole library.
        if (MainActivity.currentTab == 0) {
            play.putExtra("mode_play_from_artist", song.getArtist());
        } else if (MainActivity.currentTab == 3) {
            play.putExtra("mode_play_from_favotire", "");
        } else if (MainActivity.currentTab == 4) {
            play.putExtra("mode_play_from_album", song.getAlbum());
        } else if (MainActivity.currentTab == 5) {
            play.putExtra("mode_play_from_playlist", ArtistDetailActivity.playlistTitle);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.startForegroundService(play);
        } else {
            context.startService(play);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The saved int is used as an ordinal; for example, 2 gives REPEAT_ALL.
        repeatMode = RepeatMode.values()[InterstitialHelper.getRepeatMode(this)];
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        // Either open_* broadcast makes the service resend the current song and state, so a screen
        // opened mid-playback can fill its mini player and bind its buttons.
        openReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sendState();
            }
        };
        IntentFilter filter = new IntentFilter("chicken.egg.music.mp3.open_main_activity");
        filter.addAction("chicken.egg.music.mp3.open_detail_activity");
        registerReceiver(openReceiver, filter);
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without id_song, plays nothing.
        Song song = intent == null ? null : (Song) intent.getSerializableExtra("id_song");
        if (song == null) {
            // START_NOT_STICKY: the system does not recreate the service after killing it.
            return START_NOT_STICKY;
        }
        songs = buildQueue(intent);
        // Matches by path, so a Song object from any list finds its entry in the freshly built
        // queue.
        int position = indexOf(songs, song);
        // A song missing from the built queue plays alone in a one-song queue.
        if (position < 0) {
            songs = new ArrayList<>();
            songs.add(song);
            position = 0;
        }
        playAt(position);
        return START_NOT_STICKY;
    }

    /**
     * The first mode extra found decides the queue, checked in the order artist, album, playlist,
     * mode_play_from_favotire; with none, every song of the library is queued.
     */
    private ArrayList<Song> buildQueue(Intent intent) {
        if (intent.hasExtra("mode_play_from_artist")) {
            return AppUtils.getSongsByArtist(this, intent.getStringExtra("mode_play_from_artist"));
        } else if (intent.hasExtra("mode_play_from_album")) {
            return AppUtils.getSongsByAlbum(this, intent.getStringExtra("mode_play_from_album"));
        } else if (intent.hasExtra("mode_play_from_playlist")) {
            return AppUtils.getSongsByPlaylist(this, intent.getStringExtra("mode_play_from_playlist"));
        } else if (intent.hasExtra("mode_play_from_favotire")) {
            return AppUtils.getFeatureSongs(this);
        }
        return AppUtils.getAllSongs(this);
    }

    /**
     * Linear scan comparing paths with equals; returns the first match, or -1 if there is none.
     */
    private static int indexOf(ArrayList<Song> queue, Song song) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getPath().equals(song.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /** Plays the song at position of the queue and announces it. */
    public void playAt(int position) {
        currentPosition = position;
        // Every caller here computes a position from 0 to songs.size() - 1.
        Song song = songs.get(position);
        try {
            // reset returns the player to idle, so a new data source can be set whether the player
            // was playing, paused or finished.
            player.reset();
            player.setDataSource(song.getPath());
            // prepare is synchronous and blocks the main thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Id 1 is reused, so each song replaces the previous notification instead of adding
        // another.
        startForeground(1, buildNotification(song));
        sendState();
        // The recents table gets a copy that carries only title, artist and path.
        Song recent = new Song();
        recent.setTitle(song.getTitle());
        recent.setArtist(song.getArtist());
        recent.setPath(song.getPath());
        new RecentlyDatabase(this).addRecent(recent);
        // Tells the lists of recent songs to reload.
        sendBroadcast(new Intent("chicken.egg.music.mp3.update_recent_song"));
        // Removing before posting keeps a single progress loop when songs change quickly.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private Notification buildNotification(Song song) {
        Intent open = new Intent(this, PlayBackActivity.class);
        open.putExtra("id_song", song);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with this song;
        // FLAG_IMMUTABLE stops other apps from changing the intent.
        PendingIntent pending = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
    }

    /** Sends play_song and the play state again, and gives the mini players' buttons their actions. */
    private void sendState() {
        Intent playSong = new Intent("chicken.egg.music.mp3.play_song");
        // Receivers of play_song get the whole Song under id_song.
        playSong.putExtra("id_song", songs.get(currentPosition));
        sendBroadcast(playSong);
        sendPlayState();
        // The mini player views are static fields of the activities; bindMiniPlayer skips a screen
        // whose play button is null.
        bindMiniPlayer(MainActivity.playButton, MainActivity.nextButton, MainActivity.previousButton);
        bindMiniPlayer(ArtistDetailActivity.playButton, ArtistDetailActivity.nextButton, ArtistDetailActivity.previousButton);
    }

    private void sendPlayState() {
        Intent state = new Intent("chicken.egg.music.mp3.change_state_button_play");
        // True while playing, so receivers can choose between the pause and play icons.
        state.putExtra("id_state_button", player.isPlaying());
        sendBroadcast(state);
    }

    private void bindMiniPlayer(ImageView play, ImageView next, ImageView previous) {
        // Only play is checked; next and previous are expected to be set whenever play is.
        if (play == null) {
            return;
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous();
            }
        });
    }

    private void showProgress(ProgressBar progressBar) {
        if (progressBar != null) {
            // The maximum is the duration in ms, so a position of 30000 in a 180000 track fills
            // one sixth of the bar.
            progressBar.setMax(player.getDuration());
            progressBar.setProgress(player.getCurrentPosition());
        }
    }

    /**
     * Toggles between pause and start; start resumes from the paused position, and the new state
     * is then broadcast.
     */
    public void playPause() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        sendPlayState();
    }

    /** The next song of the queue, wrapping at the end; a random one while shuffling. */
    public void next() {
        // With 5 songs at index 4, the next index is (4 + 1) % 5 = 0; shuffle may pick the current
        // song again.
        playAt(repeatMode == RepeatMode.SHUFFLE ? random.nextInt(songs.size()) : (currentPosition + 1) % songs.size());
    }

    /** The previous song of the queue, wrapping at the start; a random one while shuffling. */
    public void previous() {
        // Adding size before the modulo keeps the index non-negative: at index 0 of 5 songs, (0 -
        // 1 + 5) % 5 = 4.
        playAt(repeatMode == RepeatMode.SHUFFLE ? random.nextInt(songs.size()) : (currentPosition - 1 + songs.size()) % songs.size());
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // MediaPlayer calls this when a song ends, and repeatMode decides what follows.
        if (repeatMode == RepeatMode.REPEAT_ONE) {
            playAt(currentPosition);
        } else if (repeatMode == RepeatMode.SHUFFLE) {
            playAt(random.nextInt(songs.size()));
        } else if (repeatMode == RepeatMode.REPEAT_ALL || currentPosition < songs.size() - 1) {
            playAt((currentPosition + 1) % songs.size());
        } else {
            stop();
        }
    }

    /** Ends playback after the last song: the screens hide their players and the service stops. */
    private void stop() {
        handler.removeCallbacks(progressUpdater);
        // true also removes the notification.
        stopForeground(true);
        // stop_song tells the screens to hide their players.
        sendBroadcast(new Intent("chicken.egg.music.mp3.stop_song"));
        // stopSelf leads to onDestroy, which releases the player.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(openReceiver);
        player.release();
        // Cleared so the progress loops and PlaybackController can see the player is gone.
        player = null;
        instance = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
