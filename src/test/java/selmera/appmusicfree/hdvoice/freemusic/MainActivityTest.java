/*
 * Starts the main screen with nothing playing and checks its first state: six tabs titled in the
 * order of the array below, the third tab selected, and the lnMusicMain bar hidden.
 */
package selmera.appmusicfree.hdvoice.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithSixTabsOnSongsAndNoMiniPlayer() {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        int[] titles = {R.string.main_2, R.string.main_6, R.string.main_1, R.string.main_5, R.string.main_3, R.string.main_4};
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(main.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        // Position 2 is the third tab, the one titled main_1 in the array above.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, main.findViewById(R.id.lnMusicMain).getVisibility());
    }
}
