/*
 * Checks how the library screens show a five-song library made of two artists and three albums. It
 * covers the tab lists, search filtering within a tab and the jump to the songs tab, each
 * ArtistDetailActivity type, and opening an album from an artist's album row. Rows are compared as
 * strings such as "Alpha - Artist A" or "Album One - 2 songs".
 */
package selmera.appmusicfree.hdvoice.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.List;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.ArtistDetailActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.database.PlaylistDatabase;
import selmera.appmusicfree.hdvoice.freemusic.model.Album;
import selmera.appmusicfree.hdvoice.freemusic.model.Artist;
import selmera.appmusicfree.hdvoice.freemusic.model.PlaylistItem;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;

public class LibraryTest extends AppTestBase {
    /**
     * Listed in title order, as queryRows sorts them: the first three are Artist A's songs and the
     * last two are Artist B's, which the subList checks rely on.
     */
    static final List<String> ALL_SONGS = List.of("Alpha - Artist A", "Bravo - Artist A", "Charlie - Artist A",
            "Delta - Artist B", "Echo - Artist B");

    @Test
    public void tabsListArtistsAlbumsAndSongs() {
        MainActivity main = startMain();
        assertEquals(List.of("Artist A - 3 songs", "Artist B - 2 songs"), rows(tabView(main, 0), R.id.rvList));
        // Albums follow the title order of their first song, so Album Two comes before Album Three
        // even though Album Three has more songs.
        assertEquals(List.of("Album One - 2 songs", "Album Two - 1 songs", "Album Three - 2 songs"), rows(tabView(main, 4), R.id.rvList));
        assertEquals(ALL_SONGS, rows(tabView(main, 2), R.id.rvList));
    }

    @Test
    public void searchNarrowsTheCurrentTabAndJumpsToSongsFromOtherTabs() {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search_main).getActionView();

        // "HA" matches Alpha and Charlie regardless of case; Bravo, Delta and Echo do not contain
        // it.
        search.setQuery("HA", true);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Alpha - Artist A", "Charlie - Artist A"), rows(tabView(main, 2), R.id.rvList));

        tabs.getTabAt(0).select();
        // Of the two artist names, only "Artist B" contains " b" when case is ignored.
        search.setQuery(" b", true);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Artist B - 2 songs"), rows(tabView(main, 0), R.id.rvList));

        tabs.getTabAt(4).select();
        search.setQuery("two", true);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Album Two - 1 songs"), rows(tabView(main, 4), R.id.rvList));

        tabs.getTabAt(1).select();
        // A query entered on tab 1 switches to the songs tab (2) and filters that list.
        search.setQuery("echo", true);
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(List.of("Echo - Artist B"), rows(tabView(main, 2), R.id.rvList));
    }

    private ArtistDetailActivity openDetail(int type, Serializable object) {
        // The screen reads its type from "TYPE" and its artist, album or playlist name from
        // "object_extra".
        Intent intent = new Intent(app, ArtistDetailActivity.class).putExtra("TYPE", type).putExtra("object_extra", object);
        ArtistDetailActivity detail = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    @Test
    public void detailScreenListsTheSongsOfEachType() {
        // Type 0 lists the artist's songs and, below them, the albums those songs belong to.
        ArtistDetailActivity artist = openDetail(0, new Artist("Artist A", 3, null));
        assertEquals(ALL_SONGS.subList(0, 3), rows(artist.getWindow().getDecorView(), R.id.rvList));
        assertEquals(List.of("Album One - 2 songs", "Album Two - 1 songs"),
                rows(artist.getWindow().getDecorView(), R.id.rvListAlbumFromArtist));

        ArtistDetailActivity album = openDetail(1, new Album("Album Three", 2, null));
        assertEquals(ALL_SONGS.subList(3, 5), rows(album.getWindow().getDecorView(), R.id.rvList));
        // Play hands the service the first listed song, Delta, under "id_song".
        album.findViewById(R.id.lnPlayArtistDetail).performClick();
        assertEquals("Delta", ((Song) shadowOf(app).getNextStartedService().getSerializableExtra("id_song")).getTitle());
        shadowOf(album).clickMenuItem(android.R.id.home);
        assertTrue(album.isFinishing());

        PlaylistDatabase playlists = new PlaylistDatabase(app);
        // Time values 1 and 2 are passed; the screen lists Echo before Alpha in insertion order,
        // not title order.
        playlists.insertSong(new PlaylistItem("Mix", 1, "Echo", "Artist B", path("Artist B/Album Three/Echo")));
        playlists.insertSong(new PlaylistItem("Mix", 2, "Alpha", "Artist A", path("Artist A/Album One/Alpha")));
        ArtistDetailActivity playlist = openDetail(2, "Mix");
        assertEquals(List.of("Echo - Artist B", "Alpha - Artist A"), rows(playlist.getWindow().getDecorView(), R.id.rvList));
        assertEquals("2 songs", ((TextView) playlist.findViewById(R.id.tvNumberSongArtistDetail)).getText().toString());

        // Type 100 with no object lists all five songs in random order and shows titles only, so
        // the rows are sorted before comparing.
        ArtistDetailActivity feature = openDetail(100, null);
        List<String> random = rows(feature.getWindow().getDecorView(), R.id.rvList);
        assertEquals(5, random.size());
        assertEquals(List.of("Alpha", "Bravo", "Charlie", "Delta", "Echo"), random.stream().sorted().toList());
    }

    @Test
    public void albumInTheArtistsRowOpensThatAlbum() {
        startMain();
        ArtistDetailActivity artist = openDetail(0, new Artist("Artist A", 3, null));
        // Discards the start queued before the tap, so the next read returns the tap's intent.
        nextStartedActivity();
        // Row 1 of Artist A's album row is Album Two.
        tapRow(artist.getWindow().getDecorView(), R.id.rvListAlbumFromArtist, 1);
        Intent opened = nextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("TYPE", -1));
        assertEquals("Album Two", ((Album) opened.getSerializableExtra("object_extra")).getName());
    }
}
