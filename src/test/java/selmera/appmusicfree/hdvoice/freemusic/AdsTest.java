/*
 * Checks the remove-ads, VIP and gift paths of the main screen under Robolectric. Unpaid purchases
 * end with the cancel toast and leave ads on. Accepted gifts end with a failure toast when online
 * and an internet prompt when offline. After a paid remove-ads purchase, a restarted MainActivity
 * requests no ads and keeps every native slot hidden. Ad requests are detected from the "myLog"
 * error lines that the ad listeners write.
 */
package selmera.appmusicfree.hdvoice.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MusicTrial;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

public class AdsTest extends AppTestBase {

    /**
     * Runs the drawer item's action as a tap would; settle then runs the main-thread work it
     * posted.
     */
    private void drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /**
     * Expects the click to open an AlertDialog, and confirms the newest dialog with its positive
     * button.
     */
    private void acceptGift(View button) {
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Whether the Facebook stand-in answered an interstitial ("FB") or native ("FB native") request. */
    private boolean asked(String ad) {
        // Matches the whole message, so "FB" catches only "FB onError" and not "FB native
        // onError".
        return ShadowLog.getLogsForTag("myLog").stream().anyMatch(log -> log.msg.equals(ad + " onError"));
    }

    @Test
    public void removeAdsAndVipPurchasesEndCancelledWhileUnpaid() {
        MainActivity main = startMain();
        drawerItem(main, R.id.nav_RemoveAds);
        assertEquals(main.getString(R.string.purchase_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isAdsEnabled(app));

        drawerItem(main, R.id.nav_vip);
        Intent vip = nextStartedActivity();
        assertEquals(MusicTrial.class.getName(), vip.getComponent().getClassName());
        // The screen is built from the intent the drawer produced, so it gets the same extras.
        MusicTrial trial = Robolectric.buildActivity(MusicTrial.class, vip).setup().get();
        trial.findViewById(R.id.btBuyVip).performClick();
        assertEquals(main.getString(R.string.purchase_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(InterstitialHelper.isRemoveAdsPurchased(app));
    }

    @Test
    public void giftAcceptFallsThroughEveryAdOnlineAndAsksForInternetOffline() {
        MainActivity main = startMain();
        acceptGift(main.findViewById(R.id.frGiftMain));
        // Online, each gift exhausts its ad sources and ends on this literal text.
        assertEquals("Loading ads fail, please try again later!", ShadowToast.getTextOfLatestToast());
        acceptGift(tabView(main, 1).findViewById(R.id.cvGiftMoreGame));
        assertEquals("Loading ads fail, please try again later!", ShadowToast.getTextOfLatestToast());

        // With no active network, isInternetConnected returns false and the gift asks for a
        // connection instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        acceptGift(main.findViewById(R.id.frGiftMain));
        assertEquals(main.getString(R.string.check_connect_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unfilledNativeSlotsStayHiddenAndAfterAPaidPurchaseNoAdIsAsked() {
        MainActivity main = startMain();
        assertTrue(asked("FB"));
        assertTrue(asked("FB native"));
        assertEquals(View.GONE, main.findViewById(R.id.lnNative1).getVisibility());
        // Only a test may mark the billing stand-in's product as paid.
        app.getSharedPreferences("billing_stub", Context.MODE_PRIVATE).edit()
                .putBoolean(main.getString(R.string.ID_REMOVE_ADS), true).commit();
        // The product is now marked paid in the billing_stub preferences, so the purchase succeeds
        // and the remove-ads flag is saved.
        drawerItem(main, R.id.nav_RemoveAds);
        assertEquals(main.getString(R.string.thank_you_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(InterstitialHelper.isRemoveAdsPurchased(app));

        // Clearing the log leaves only the restarted activity's requests to count.
        ShadowLog.clear();
        MainActivity restarted = startMain();
        assertFalse(asked("FB"));
        assertFalse(asked("FB native"));
        // All three native slots are checked: the main layout, the drawer header and tab 1.
        assertEquals(View.GONE, restarted.findViewById(R.id.lnNative1).getVisibility());
        NavigationView drawer = restarted.findViewById(R.id.nav_view);
        assertEquals(View.GONE, drawer.getHeaderView(0).findViewById(R.id.lnNative).getVisibility());
        assertEquals(View.GONE, tabView(restarted, 1).findViewById(R.id.lnNative).getVisibility());
    }
}
