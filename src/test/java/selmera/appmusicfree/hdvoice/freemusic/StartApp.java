/*
 * Runs the real MainActivity against a chosen music folder and prints a text dump to standard
 * output: the tab titles, the selected tab and the rows of the songs list. It asserts nothing.
 */
package selmera.appmusicfree.hdvoice.freemusic;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SectionsPagerAdapter;

/**
 * Starts the app in its host, Robolectric, on the audio files of the folder named by -Dmusic,
 * and prints what the main screen shows. Run: mvn test -Dtest=StartApp -Dmusic=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // The library is installed before the activity is built, so the screen starts on this
        // folder; without -Dmusic, the path of MusicLibrary.DEFAULT is used.
        MusicLibrary.install(new File(System.getProperty("music", MusicLibrary.DEFAULT.getPath())));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work so the tabs and lists are filled before they are read.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StringBuilder out = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(" [").append(tabs.getTabAt(i).getText()).append("]");
        }
        out.append("\nSelected tab: ").append(tabs.getSelectedTabPosition())
                .append(" (").append(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()).append(")\nSongs tab:");
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Page 2 of the pager is read as the songs tab, and MusicLibrary.rows turns its list into
        // text rows.
        Fragment songs = ((SectionsPagerAdapter) pager.getAdapter()).getItem(2);
        for (String row : MusicLibrary.rows((RecyclerView) songs.getView().findViewById(R.id.rvList))) {
            out.append("\n  ").append(row);
        }
        System.out.println(out);
    }
}
