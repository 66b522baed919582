/*
 * Drives playback end to end through the main screen, the artist detail screen, the now-playing
 * screen and the player screen. It reads the queue and the current song straight from
 * PlayService's static songs, currentPosition, player and repeatMode. Each test plays a song by
 * tapping a list row and then calls runStartedService before reading the queue, so the order of
 * tap, run and assert matters. Time moves only through advance, in 25 ms steps on the paused main
 * looper, so song completions and screen updates happen at known clock points.
 */
package selmera.appmusicfree.hdvoice.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.ArtistDetailActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.NowPlayingActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.PlayBackActivity;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.RepeatMode;
import selmera.appmusicfree.hdvoice.freemusic.database.RecentlyDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.Artist;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

public class PlaybackTest extends AppTestBase {

    /**
     * Titles of PlayService.songs in queue order, so a whole queue can be compared in one
     * assertion.
     */
    private static List<String> queue() {
        List<String> titles = new ArrayList<>();
        PlayService.songs.forEach(song -> titles.add(song.getTitle()));
        return titles;
    }

    /** Frames wait for the clock, so the spinning cover moves no time; each settle runs a few frames. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Override
    protected void settle() {
        // Each settle here moves the clock 300 ms, which is 12 frames of 25 ms.
        advance(300);
    }

    /** Moves the clock frame by frame, running what falls due. */
    private static void advance(int millis) {
        // The loop rounds up to whole 25 ms steps: 300 gives 12 steps, 1050 gives 42 and 2050
        // gives 82, so the clock moves by a multiple of 25 ms that is at least millis.
        for (int time = 0; time < millis; time += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private static String playing() {
        // Throws if the queue is empty or currentPosition falls outside it, so call it only after
        // a song has started.
        return PlayService.songs.get(PlayService.currentPosition).getTitle();
    }

    private static Song song(String title, String artistAlbumTitle) {
        Song song = new Song();
        song.setTitle(title);
        // The artist is the text before the first slash, so "Artist B/Album Three/Echo" gives
        // "Artist B". A string with no slash throws, because indexOf returns -1.
        song.setArtist(artistAlbumTitle.substring(0, artistAlbumTitle.indexOf('/')));
        song.setPath(path(artistAlbumTitle));
        return song;
    }

    @Test
    public void playingFromSongsArtistsAndFeatureTabsQueuesWhatTheTabShows() {
        for (Song favourite : List.of(song("Echo", "Artist B/Album Three/Echo"), song("Alpha", "Artist A/Album One/Alpha"))) {
            // The list rvList2 on the feature tab shows rows saved with mode 1, as the sort check
            // below confirms. They are added before the main screen starts.
            favourite.setMode(1);
            new RecentlyDatabase(app).addRecent(favourite);
        }
        MainActivity main = startMain();

        // Row 1 of the songs tab is Bravo, so the queue becomes the whole library in title order
        // with Bravo current.
        tapRow(tabView(main, 2), R.id.rvList, 1);
        PlayService service = runStartedService();
        assertEquals(List.of("Alpha", "Bravo", "Charlie", "Delta", "Echo"), queue());
        assertEquals("Bravo", playing());
        // The title shows up in three places: the queue, the main screen's bar and the service's
        // foreground notification.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnMusicMain).getVisibility());
        assertEquals("Bravo", ((TextView) main.findViewById(R.id.tvTitleMain)).getText().toString());
        assertEquals("Bravo", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        main.<TabLayout>findViewById(R.id.tabLayout).getTabAt(0).select();
        // The detail screen for Artist B lists only that artist's songs. Tapping row 1 there plays
        // Echo and narrows the queue to Delta and Echo.
        Intent artist = new Intent(app, ArtistDetailActivity.class).putExtra("TYPE", 0)
                .putExtra("object_extra", new Artist("Artist B", 2, null));
        ArtistDetailActivity detail = Robolectric.buildActivity(ArtistDetailActivity.class, artist).setup().get();
        settle();
        // The bar is already visible on the new screen because a song is playing.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lnMusicMain).getVisibility());
        tapRow(detail.getWindow().getDecorView(), R.id.rvList, 1);
        runStartedService();
        assertEquals(List.of("Delta", "Echo"), queue());
        assertEquals("Echo", playing());

        main.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).select();
        View feature = tabView(main, 3);
        // The sort button reorders the favourites before play all runs. The shown rows and the
        // resulting queue are checked separately because their orders differ.
        feature.findViewById(R.id.imgSort).performClick();
        assertEquals(List.of("Echo - Artist B", "Alpha - Artist A"), rows(feature, R.id.rvList2));
        feature.findViewById(R.id.imgPlayAll).performClick();
        runStartedService();
        assertEquals(List.of("Alpha", "Echo"), queue());
        assertEquals("Echo", playing());
    }

    @Test
    public void nowPlayingMarksTheCurrentSongAndPlaysATappedOne() {
        MainActivity main = startMain();
        // Bravo is current, so row 1 of the now-playing list is the one bound with the blue
        // background.
        tapRow(tabView(main, 2), R.id.rvList, 1);
        runStartedService();
        main.findViewById(R.id.imgListPlayMusic).performClick();
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, nextStartedActivity()).setup().get();
        RecyclerView queue = nowPlaying.findViewById(R.id.rvList);
        assertEquals(LibraryTest.ALL_SONGS, MusicLibrary.rows(queue));
        // A new holder of view type 0 is bound to position 1, so the row's background can be read
        // without laying out the list.
        RecyclerView.ViewHolder current = queue.getAdapter().createViewHolder(queue, 0);
        queue.getAdapter().bindViewHolder(current, 1);
        assertEquals(R.color.blue, shadowOf(current.itemView.getBackground()).getCreatedFromResId());

        // Tapping row 3 plays Delta without leaving the screen. When Delta finishes, the highlight
        // moves to row 4 (Echo) and row 3 has no background.
        tapRow(nowPlaying.getWindow().getDecorView(), R.id.rvList, 3);
        assertEquals("Delta", playing());
        finishSong();
        assertEquals("Echo", playing());
        assertEquals(R.color.blue, shadowOf(queue.findViewHolderForAdapterPosition(4).itemView.getBackground()).getCreatedFromResId());
        assertNull(queue.findViewHolderForAdapterPosition(3).itemView.getBackground());
        // Tapping the main screen's bar opens the full player screen.
        main.findViewById(R.id.lnMusicMain).performClick();
        assertEquals(PlayBackActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextPreviousAndCompletionFollowTheRepeatMode() {
        MainActivity main = startMain();
        // Row 4 is Echo, the last of the five songs, so the buttons are tested from the end of the
        // queue.
        tapRow(tabView(main, 2), R.id.rvList, 4);
        PlayService service = runStartedService();

        // Next from the last song wraps to Alpha, and previous from Alpha wraps back to Echo.
        MainActivity.nextButton.performClick();
        assertEquals("Alpha", playing());
        MainActivity.previousButton.performClick();
        assertEquals("Echo", playing());
        // The play button toggles: the first press pauses and the second resumes.
        MainActivity.playButton.performClick();
        assertFalse(PlayService.player.isPlaying());
        MainActivity.playButton.performClick();
        assertTrue(PlayService.player.isPlaying());

        // Each mode is set directly on the static field before one song finishes. REPEAT_ALL wraps
        // from Echo to Alpha, REPEAT_ONE replays Alpha, and NORMAL moves on to Bravo.
        PlayService.repeatMode = RepeatMode.REPEAT_ALL;
        finishSong();
        assertEquals("Alpha", playing());
        PlayService.repeatMode = RepeatMode.REPEAT_ONE;
        finishSong();
        assertEquals("Alpha", playing());
        PlayService.repeatMode = RepeatMode.NORMAL;
        finishSong();
        assertEquals("Bravo", playing());
        // Under SHUFFLE the test checks only that playback continues, not which song comes next.
        PlayService.repeatMode = RepeatMode.SHUFFLE;
        finishSong();
        assertTrue(PlayService.player.isPlaying());

        PlayService.repeatMode = RepeatMode.NORMAL;
        // playAt(4) jumps to Echo. Finishing the last song under NORMAL ends playback: Echo stays
        // current, the bar hides and the service stops itself.
        service.playAt(4);
        finishSong();
        assertEquals("Echo", playing());
        assertEquals(View.GONE, main.findViewById(R.id.lnMusicMain).getVisibility());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static void finishSong() {
        // 2050 ms (82 steps) is a little more than the two seconds the player screen shows as a
        // song's length, which is enough for the playing song to complete.
        advance(2050);
    }

    @Test
    public void playerScreenFollowsTheSongPlayingAndSavesRepeatShuffleAndFavourite() {
        MainActivity main = startMain();
        // Row 2 is Charlie by Artist A.
        tapRow(tabView(main, 2), R.id.rvList, 2);
        runStartedService();
        PlayBackActivity player = Robolectric.buildActivity(PlayBackActivity.class).setup().get();
        // 1050 ms into Charlie, the elapsed time reads 0:01 against a length of 0:02.
        advance(1050);
        assertEquals("Charlie", PlayBackActivity.titleText.getText().toString());
        assertEquals("Artist A", PlayBackActivity.artistText.getText().toString());
        assertEquals("0:01", PlayBackActivity.timeStartText.getText().toString());
        assertEquals("0:02", PlayBackActivity.timeEndText.getText().toString());

        finishSong();
        assertEquals("Delta", PlayBackActivity.titleText.getText().toString());
        assertEquals("Artist B", PlayBackActivity.artistText.getText().toString());
        // The artist button opens a screen that carries the current song's artist, which is Artist
        // B for Delta.
        player.findViewById(R.id.imgArtistPlayback).performClick();
        assertEquals("Artist B", ((Artist) nextStartedActivity().getSerializableExtra("object_extra")).getName());

        // Each press stores a number through InterstitialHelper and sets PlayService.repeatMode.
        // The first repeat press pairs 2 with REPEAT_ALL, the second stores 3, and the shuffle
        // button pairs 1 with SHUFFLE.
        player.findViewById(R.id.imgRepeatPlayback).performClick();
        assertEquals(2, InterstitialHelper.getRepeatMode(app));
        assertEquals(RepeatMode.REPEAT_ALL, PlayService.repeatMode);
        player.findViewById(R.id.imgRepeatPlayback).performClick();
        assertEquals(3, InterstitialHelper.getRepeatMode(app));
        player.findViewById(R.id.imgShufflePlayback).performClick();
        assertEquals(1, InterstitialHelper.getRepeatMode(app));
        assertEquals(RepeatMode.SHUFFLE, PlayService.repeatMode);

        // The favourite button toggles. The first press adds Delta to rvList2 on the feature tab
        // and the second removes it; settle lets the tab update before its rows are read.
        player.findViewById(R.id.imgFavoritePlayback).performClick();
        settle();
        assertEquals(List.of("Delta - Artist B"), rows(tabView(main, 3), R.id.rvList2));
        player.findViewById(R.id.imgFavoritePlayback).performClick();
        settle();
        assertEquals(List.of(), rows(tabView(main, 3), R.id.rvList2));
    }

    @Test
    public void recentsKeepThePlayedSongsNewestFirstAndNineAtMost() {
        MainActivity main = startMain();
        // Starting on Alpha and pressing next, next, previous plays Alpha, Bravo, Charlie, Bravo.
        // Recents list each song once, newest first, so the second Bravo moves to the front
        // instead of appearing twice.
        tapRow(tabView(main, 2), R.id.rvList, 0);
        runStartedService();
        MainActivity.nextButton.performClick();
        MainActivity.nextButton.performClick();
        MainActivity.previousButton.performClick();
        settle();
        assertEquals(List.of("Bravo", "Charlie", "Alpha"), rows(tabView(main, 3), R.id.rvList));

        RecentlyDatabase recents = new RecentlyDatabase(app);
        // Ten more adds on top of the three played songs leave nine rows, newest first from Song 9
        // down to Song 1. Song 0 and the three earlier songs are dropped.
        for (int i = 0; i < 10; i++) {
            recents.addRecent(song("Song " + i, "Artist C/Album/Song " + i));
        }
        List<Song> kept = recents.getRecentSongs();
        assertEquals(9, kept.size());
        assertEquals("Song 9", kept.get(0).getTitle());
        assertEquals("Song 1", kept.get(8).getTitle());
    }
}
