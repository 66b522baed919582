/*
 * Covers playlists from creation to deletion, and adding to them from the player menu. A playlist
 * is built in AddNewPlaylistActivity, which hands off to SelectSongActivity for picking songs and
 * needs a name before it saves. The playlists tab, the detail screen and AppUtils are then checked
 * to agree. Other tests seed rows straight into PlaylistDatabase, where rows sharing a name form
 * one playlist, and open the editor with an edit_play_list extra to rename or delete. The start
 * and click helpers idle the main looper after each action, so queued work runs before the next
 * check.
 */
package selmera.appmusicfree.hdvoice.freemusic;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.AddNewPlaylistActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.ArtistDetailActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.PlayBackActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.SelectSongActivity;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.database.PlaylistDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.PlaylistItem;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

public class PlaylistTest extends AppTestBase {

    @Test
    public void pickedSongsNeedANameThenShowInTabAndDetail() {
        // Tab 5 holds the playlists; with none stored it shows the lnNonePlaylist placeholder.
        View tab = tabView(startMain(), 5);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lnNonePlaylist).getVisibility());
        tab.findViewById(R.id.fabAddPlaylist).performClick();
        AddNewPlaylistActivity editor = start(AddNewPlaylistActivity.class, nextStartedActivity());
        click(editor, R.id.btAddSongPlaylist);
        SelectSongActivity select = start(SelectSongActivity.class, nextStartedActivity());
        // The picker lists every library song by title, so row 1 is Bravo and row 3 is Delta.
        assertEquals(asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), rows(content(select), R.id.rvListSelectSong));
        tapRow(content(select), R.id.rvListSelectSong, 1); // each row is its check box
        tapRow(content(select), R.id.rvListSelectSong, 3);
        // Done closes the picker, and the editor then lists the picked songs with their artists.
        click(select, R.id.btDoneSelectSong);
        assertTrue(select.isFinishing());
        assertEquals(asList("Bravo - Artist A", "Delta - Artist B"), rows(content(editor), R.id.rvList));

        // Saving with an empty name shows a toast, stores nothing and keeps the editor open.
        click(editor, R.id.btSavePlaylist);
        assertEquals(editor.getString(R.string.playlist_no_name), ShadowToast.getTextOfLatestToast());
        assertEquals(emptyList(), AppUtils.getPlaylists(app));
        assertFalse(editor.isFinishing());

        name(editor).setText("Road Trip");
        click(editor, R.id.btSavePlaylist);
        assertTrue(editor.isFinishing());
        // The tab, which was started earlier and not restarted, now lists the new playlist.
        assertEquals(singletonList("Road Trip"), rows(tab, R.id.rvList));
        assertEquals(View.GONE, tab.findViewById(R.id.lnNonePlaylist).getVisibility());

        // Opening a playlist reuses ArtistDetailActivity with TYPE 2 to list its songs, and its
        // edit button opens the editor with the playlist's name.
        tapRow(tab, R.id.rvList, 0);
        Intent open = nextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("TYPE", -1));
        ArtistDetailActivity detail = start(ArtistDetailActivity.class, open);
        assertEquals(asList("Bravo - Artist A", "Delta - Artist B"), rows(content(detail), R.id.rvList));
        click(detail, R.id.fabEditDetail);
        assertEquals("Road Trip", nextStartedActivity().getStringExtra("edit_play_list"));
    }

    @Test
    public void renameKeepsTheSongsAndDeleteEmptiesTheTab() {
        // Two rows with the same name make one playlist of two songs, as the tab's single row
        // shows.
        addToPlaylist("Road", "Artist A", "Alpha", "Artist A/Album One/Alpha");
        addToPlaylist("Road", "Artist B", "Echo", "Artist B/Album Three/Echo");
        View tab = tabView(startMain(), 5);
        assertEquals(singletonList("Road"), rows(tab, R.id.rvList));

        // An edit_play_list extra opens the editor on an existing playlist, with the name filled
        // in and the delete button shown.
        AddNewPlaylistActivity editor = start(AddNewPlaylistActivity.class, edit("Road"));
        assertEquals("Road", name(editor).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btDeletePlaylist).getVisibility());
        name(editor).setText("Night Drive");
        click(editor, R.id.btSavePlaylist);
        // Renaming carries the songs over, still in the order Alpha then Echo.
        assertEquals(singletonList("Night Drive"), rows(tab, R.id.rvList));
        assertEquals(asList("Alpha", "Echo"), titles(AppUtils.getSongsByPlaylist(app, "Night Drive")));

        AddNewPlaylistActivity again = start(AddNewPlaylistActivity.class, edit("Night Drive"));
        // Deleting the only playlist finishes the editor, empties the tab and brings the
        // placeholder back.
        click(again, R.id.btDeletePlaylist);
        assertTrue(again.isFinishing());
        assertEquals(emptyList(), rows(tab, R.id.rvList));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lnNonePlaylist).getVisibility());
        assertEquals(emptyList(), AppUtils.getPlaylists(app));
    }

    @Test
    public void playerMenuOffersANewPlaylistThenAddsThePlayingSongToTheChosenOne() {
        Song delta = new Song();
        delta.setTitle("Delta");
        delta.setArtist("Artist B");
        delta.setPath(path("Artist B/Album Three/Delta"));
        // Delta is started first so the player menu has a playing song to add.
        Robolectric.buildService(PlayService.class, new Intent(app, PlayService.class).putExtra("id_song", delta))
                .create().startCommand(0, 1);
        PlayBackActivity playback = start(PlayBackActivity.class, null);

        // With no playlists stored, the menu first asks, and the positive button opens the editor
        // to create one.
        pickMenuItem(playback, R.id.menu_playback_add_to_playlist);
        // This dialog is the support-library AlertDialog, so it is found through ShadowDialog; the
        // list sheet later is a framework AlertDialog, found through ShadowAlertDialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AddNewPlaylistActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        addToPlaylist("Chill", "Artist A", "Alpha", "Artist A/Album One/Alpha");
        addToPlaylist("Gym", "Artist A", "Charlie", "Artist A/Album Two/Charlie");
        // With Chill and Gym stored, the same item shows their names in that order. Clicking item
        // 1 adds Delta to Gym after Charlie and leaves Chill unchanged.
        pickMenuItem(playback, R.id.menu_playback_add_to_playlist);
        android.app.AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        Adapter names = shadowOf(sheet).getAdapter();
        assertEquals(asList("Chill", "Gym"), IntStream.range(0, names.getCount()).mapToObj(i -> names.getItem(i).toString()).collect(Collectors.toList()));
        shadowOf(sheet).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(asList("Charlie", "Delta"), titles(AppUtils.getSongsByPlaylist(app, "Gym")));
        assertEquals(singletonList("Alpha"), titles(AppUtils.getSongsByPlaylist(app, "Chill")));
        assertEquals(playback.getString(R.string.app_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles after setup, so work queued while the screen starts has run before the test reads the
     * screen.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The screen's content root, which is passed to rows and tapRow.
     */
    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Idles after the click, so work the click queued runs before the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText name(Activity editor) {
        return editor.findViewById(R.id.edNamePlaylist);
    }

    private Intent edit(String name) {
        return new Intent(app, AddNewPlaylistActivity.class).putExtra("edit_play_list", name);
    }

    private void addToPlaylist(String name, String artist, String title, String artistAlbumTitle) {
        // Seeds the playlist straight into PlaylistDatabase without going through any screen.
        new PlaylistDatabase(app).insertSong(new PlaylistItem(name, System.currentTimeMillis(), title, artist, path(artistAlbumTitle)));
    }

    private static List<String> titles(List<Song> songs) {
        return songs.stream().map(Song::getTitle).collect(Collectors.toList());
    }
}
