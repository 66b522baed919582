/*
 * Robolectric tests that drive the main screen and its side screens through clicks, menu actions
 * and back presses. They then check backgrounds, view visibility, the intents that were started
 * and the stored rating. Several outcomes appear only after posted work runs, so the tests play
 * out delays by advancing the main looper's clock. Two tests start the main screen a second time
 * to check that a theme or settings choice outlives the first instance.
 */
package selmera.appmusicfree.hdvoice.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import selmera.appmusicfree.hdvoice.freemusic.activityvv.CloseApp_RateApp;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.ExitScreenActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.SettingActivity;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

/** Theme, drawer links, exit, rating and settings. */
public class ScreensTest extends AppTestBase {

    /**
     * Advances the main looper's clock by millis and runs the tasks due in that span, so posted
     * delays are reached without sleeping. This overloads, and does not override, Object.wait: a
     * long argument would pick Object.wait instead of this method.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gives the resource id that the view's background drawable was created from, so the theme
     * checks compare ids rather than drawable objects.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Fires the drawer's menu item by id as a tap would, without opening the drawer first.
     */
    private void drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void chosenThemeIsAppliedAndKeptForTheNextStart() {
        MainActivity main = startMain();
        // The theme dialog is taken as the latest dialog shown after 300 ms of looper time.
        // Picking the fifth theme and confirming must restyle both the page and the drawer.
        shadowOf(main).clickMenuItem(R.id.action_theme);
        wait(300);
        Dialog themes = ShadowDialog.getLatestDialog();
        themes.findViewById(R.id.imgTheme5).performClick();
        themes.findViewById(R.id.btOk).performClick();
        assertEquals(R.drawable.background_5, backgroundOf(main.findViewById(R.id.lnBackground)));
        assertEquals(R.drawable.background_5, backgroundOf(main.findViewById(R.id.nav_view)));

        // A fresh MainActivity must show the same background, so the choice is stored and not only
        // held by the first instance.
        MainActivity restarted = startMain();
        assertEquals(R.drawable.background_5, backgroundOf(restarted.findViewById(R.id.lnBackground)));
    }

    @Test
    public void drawerLinksSendFeedbackOpenThePolicyAndShareTheApp() {
        MainActivity main = startMain();
        drawerItem(main, R.id.nav_feedback);
        // Each drawer item is followed by reading the activity it started, so these checks follow
        // the order of the clicks.
        Intent feedback = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:" + main.getString(R.string.feedback_email), feedback.getDataString());
        drawerItem(main, R.id.nav_policy);
        assertEquals(main.getString(R.string.LINK_POLICY), nextStartedActivity().getDataString());
        drawerItem(main, R.id.nav_share);
        // Sharing goes through a chooser, so the text to share sits in the inner intent under
        // EXTRA_INTENT.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        drawerItem(main, R.id.nav_rate_us);
        // Rate us must pass close_app 2; the default of 0 makes the check fail if the extra is
        // missing.
        assertEquals(2, nextStartedActivity().getIntExtra("close_app", 0));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        MainActivity main = startMain();
        View exit = main.findViewById(R.id.lnDialogExitApp);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation so the back press sees it open at once; that press
        // must only close the drawer and leave the exit panel hidden.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        wait(300);
        assertEquals(View.GONE, exit.getVisibility());
        drawer.closeDrawer(Gravity.START, false);

        // With the drawer closed, back shows the exit panel, and tapping the panel hides it. A
        // second back shows it again so the yes button can be used.
        main.onBackPressed();
        wait(300);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertEquals(View.GONE, exit.getVisibility());
        main.onBackPressed();
        wait(300);
        main.findViewById(R.id.tvYesExitApp).performClick();
        Intent bye = nextStartedActivity();
        assertEquals(ExitScreenActivity.class.getName(), bye.getComponent().getClassName());
        // Confirming starts ExitScreenActivity and finishes the main screen; the exit screen must
        // then finish by itself within 1500 ms of looper time.
        assertTrue(main.isFinishing());
        ExitScreenActivity exitScreen = Robolectric.buildActivity(ExitScreenActivity.class, bye).setup().get();
        wait(1500);
        assertTrue(exitScreen.isFinishing());
    }

    @Test
    public void lowStarsAskForFeedbackAndHighStarsOpenTheStorePage() {
        MainActivity main = startMain();
        View moreApps = tabView(main, 1);
        // On tab 1, two stars lead to a feedback mail after a 1000 ms delay and five stars lead to
        // the store page. The last tap is the rating that is kept.
        moreApps.findViewById(R.id.imgStarLight2Rate).performClick();
        wait(1000);
        assertEquals(Intent.ACTION_SENDTO, nextStartedActivity().getAction());
        moreApps.findViewById(R.id.imgStarLight5Rate).performClick();
        wait(1000);
        String store = "market://details?id=" + main.getPackageName();
        assertEquals(store, nextStartedActivity().getDataString());
        assertEquals(5, InterstitialHelper.getRating(app));

        // The standalone rating screen acts without waiting: two stars mails feedback, stores 2
        // and closes the screen, and five stars opens the store.
        CloseApp_RateApp rate = Robolectric.buildActivity(CloseApp_RateApp.class).setup().get();
        rate.findViewById(R.id.imgStar2).performClick();
        assertEquals(Intent.ACTION_SENDTO, nextStartedActivity().getAction());
        assertEquals(2, InterstitialHelper.getRating(app));
        assertTrue(rate.isFinishing());
        Robolectric.buildActivity(CloseApp_RateApp.class).setup().get().findViewById(R.id.imgStar5).performClick();
        assertEquals(store, nextStartedActivity().getDataString());
    }

    @Test
    public void starTappedJustBeforeLeavingOpensNothingOnceTheScreenIsGone() {
        // For each star, the delayed action is armed and the screen is destroyed. Anything already
        // started is drained, then the delay runs out, and no activity may start after that.
        for (int star : new int[]{R.id.imgStarLight2Rate, R.id.imgStarLight5Rate}) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            tabView(screen.get(), 1).findViewById(star).performClick();
            screen.pause().stop().destroy();
            while (nextStartedActivity() != null) ;
            wait(1000);
            assertNull(nextStartedActivity());
        }
    }

    @Test
    public void settingsSwitchHidesTheGiftCard() {
        MainActivity main = startMain();
        // The gift card shows by default; the settings switch must hide it on the next
        // MainActivity that starts.
        assertEquals(View.VISIBLE, tabView(main, 1).findViewById(R.id.cvGiftMoreGame).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_setting_main);
        Intent settings = nextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(SettingActivity.class, settings).setup().get().findViewById(R.id.swHideGift).performClick();

        MainActivity restarted = startMain();
        assertEquals(View.GONE, tabView(restarted, 1).findViewById(R.id.cvGiftMoreGame).getVisibility());
    }
}
