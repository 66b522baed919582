/*
 * Static helper for PlayBackActivity. refresh reads the current song from PlayService's static
 * queue and position, fills the activity's static views and sets listeners that call the running
 * service. timeUpdater keeps the time labels and seek bar in step once a second while
 * PlayBackActivity.isForeground is true and the player exists; otherwise it stops rescheduling,
 * and only another refresh restarts it. The favourite and artist listeners look up the song at tap
 * time, so they follow track changes made after refresh.
 */
package selmera.appmusicfree.hdvoice.freemusic.controllervv;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.ArtistDetailActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.PlayBackActivity;
import selmera.appmusicfree.hdvoice.freemusic.database.RecentlyDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.Artist;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

import java.util.Locale;

/**
 * Fills PlayBackActivity's static views from the playing song and binds its playback controls;
 * the favourite and artist buttons act on the song playing when they are tapped.
 */
public class PlaybackController {
    /**
     * Uses the main looper, so the updater touches views on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the activity leaves the foreground or the service has
            // released the player.
            if (PlayBackActivity.isForeground && PlayService.player != null) {
                showTime();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void refresh(final PlayBackActivity activity) {
        // With no player or an empty queue, the views keep their previous content and no listeners
        // are set.
        if (PlayService.player == null || PlayService.songs.isEmpty()) {
            return;
        }
        final Song song = PlayService.songs.get(PlayService.currentPosition);
        PlayBackActivity.titleText.setText(song.getTitle());
        PlayBackActivity.artistText.setText(song.getArtist());
        PlayBackActivity.playButton.setImageResource(PlayService.player.isPlaying() ? R.drawable.ic_pause_music_v : R.drawable.ic_play_music_v);
        PlayBackActivity.favoriteButton.setImageResource(new RecentlyDatabase(activity).isInFavorites(song) ? R.drawable.ic_favourite_on : R.drawable.ic_favourite_off);
        showTime();
        // Removing before posting keeps one loop, however often refresh runs.
        handler.removeCallbacks(timeUpdater);
        handler.postDelayed(timeUpdater, 1000);

        PlayBackActivity.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PlayService sets and clears instance together with player.
                PlayService.instance.playPause();
            }
        });
        PlayBackActivity.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayService.instance.next();
            }
        });
        PlayBackActivity.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayService.instance.previous();
            }
        });
        PlayBackActivity.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Song song = PlayService.songs.get(PlayService.currentPosition);
                RecentlyDatabase database = new RecentlyDatabase(activity);
                // Toggles the state: a song already in favourites is removed, otherwise a copy is
                // stored.
                if (database.isInFavorites(song)) {
                    database.removeFavorite(song);
                    PlayBackActivity.favoriteButton.setImageResource(R.drawable.ic_favourite_off);
                } else {
                    Song favorite = new Song();
                    favorite.setTitle(song.getTitle());
                    favorite.setArtist(song.getArtist());
                    favorite.setPath(song.getPath());
                    // Stored through addRecent with mode 1, while playAt stores recents with the
                    // default mode.
                    favorite.setMode(1);
                    database.addRecent(favorite);
                    PlayBackActivity.favoriteButton.setImageResource(R.drawable.ic_favourite_on);
                }
                // Same broadcast that playAt sends, so the song lists reload.
                activity.sendBroadcast(new Intent("chicken.egg.music.mp3.update_recent_song"));
            }
        });
        PlayBackActivity.artistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Song song = PlayService.songs.get(PlayService.currentPosition);
                // Fallback with count 0 and no image, used when no library artist has this name.
                Artist artist = new Artist(song.getArtist(), 0, null);
                // If names repeat, the last matching artist wins.
                for (Artist item : AppUtils.getArtists(activity)) {
                    if (item.getName().equals(song.getArtist())) {
                        artist = item;
                    }
                }
                Intent intent = new Intent(activity, ArtistDetailActivity.class);
                intent.putExtra("TYPE", 0);
                intent.putExtra("object_extra", artist);
                activity.startActivity(intent);
            }
        });
        PlayBackActivity.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showTime also calls setProgress, which fires this listener with fromUser false;
                // without the check every tick would seek the player.
                if (fromUser) {
                    PlayService.player.seekTo(progress);
                    showTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private static void showTime() {
        // Both values are in ms, as the player reports them.
        int duration = PlayService.player.getDuration();
        int position = PlayService.player.getCurrentPosition();
        PlayBackActivity.timeStartText.setText(formatTime(position));
        PlayBackActivity.timeEndText.setText(formatTime(duration));
        PlayBackActivity.seekBar.setMax(duration);
        PlayBackActivity.seekBar.setProgress(position);
    }

    /** m:ss of a time in milliseconds. */
    static String formatTime(int millis) {
        // Integer division drops the leftover ms: 125999 gives 125 s, shown as "2:05".
        int seconds = millis / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
