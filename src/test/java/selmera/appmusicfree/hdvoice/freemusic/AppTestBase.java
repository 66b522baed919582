package selmera.appmusicfree.hdvoice.freemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.PlayBackActivity;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SectionsPagerAdapter;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.RepeatMode;

/** Runs each test on the default library with the app's statics as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshStart() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.currentTab = 2;
        MainActivity.interstitialAd = null;
        PlayService.instance = null;
        PlayService.player = null;
        PlayService.songs = new ArrayList<>();
        PlayService.currentPosition = 0;
        PlayService.repeatMode = RepeatMode.NORMAL;
        MusicLibrary.install(MusicLibrary.DEFAULT);
        // AsyncTasks run their background part at once, so idling the main looper finishes them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what is due on the main thread. */
    protected void settle() {
        ShadowLooper.idleMainLooper();
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    protected static View tabView(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        Fragment fragment = ((SectionsPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView();
    }

    protected static List<String> rows(View parent, int listId) {
        return MusicLibrary.rows((RecyclerView) parent.findViewById(listId));
    }

    /** Taps row i of a list, the way a user's tap reaches the adapter. */
    protected void tapRow(View parent, int listId, int i) {
        RecyclerView list = parent.findViewById(listId);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        holder.itemView.performClick();
        settle();
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the service the app last asked to start, as the system would. */
    protected PlayService runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        PlayService service = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1).get();
        settle();
        return service;
    }

    /** Opens the player's menu with its button and clicks the item in the list the popup shows. */
    protected void pickMenuItem(PlayBackActivity player, int itemId) {
        player.findViewById(R.id.imgMenuPlayback).performClick();
        settle();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("menu item not shown: " + itemId);
    }

    protected static String path(String artistAlbumTitle) {
        return new java.io.File(MusicLibrary.DEFAULT, artistAlbumTitle + ".mp3").getAbsolutePath();
    }
}
