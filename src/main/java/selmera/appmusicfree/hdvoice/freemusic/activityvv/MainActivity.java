/*
 * Hosts the app's home screen: six content tabs, a mini player driven by broadcasts, a navigation
 * drawer and a custom exit overlay, plus the ad and billing plumbing around them. onCreate wires
 * the exit overlay and billing, then setupMainViews builds the tabs and registers four broadcast
 * receivers, and requestConsent runs last because its callbacks load ads into the drawer header
 * that setupMainViews fetched. Ad display funnels through the static showInterstitial, which most
 * UI actions try before falling back to a Unity placement. The remove-ads flag kept by
 * InterstitialHelper is refreshed from billing callbacks and checked before loading each Facebook
 * interstitial. onDestroy undoes the receiver registrations and the billing setup.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a.c;
import com.a.a.a.a.h;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import de.hdodenhof.circleimageview.CircleImageView;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.adapter.SectionsPagerAdapter;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.equalizer.EqualizerActivity;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.model.Album;
import selmera.appmusicfree.hdvoice.freemusic.model.Song;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;
import selmera.appmusicfree.hdvoice.freemusic.util.NativeAdHelper;
import selmera.appmusicfree.hdvoice.freemusic.fragment.AlbumFragment;
import selmera.appmusicfree.hdvoice.freemusic.fragment.ArtistFragment;
import selmera.appmusicfree.hdvoice.freemusic.fragment.FeatureFragment;
import selmera.appmusicfree.hdvoice.freemusic.fragment.MoreAppFragment;
import selmera.appmusicfree.hdvoice.freemusic.fragment.PlaylistFragment;
import selmera.appmusicfree.hdvoice.freemusic.fragment.PlaylistsFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Acts as the drawer's item listener, the click listener for the mini player, and the c.b callback
 * target whose overrides a(String, h), a(int, Throwable), e_() and d_() sit at the end of the
 * class.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, c.b {
    ImageView nowPlayingImage;
    /**
     * Static so other classes can read it; it is set true in onCreate and cleared in onDestroy.
     */
    public static boolean isRunning;
    /**
     * These mini-player views are static and reassigned on every setupMainViews call, so they
     * always point at the most recently created instance's layout.
     */
    public static LinearLayout musicLayout;
    public static ImageView playButton;
    public static ImageView nextButton;
    public static ImageView previousButton;
    public static CircleImageView artistImage;
    public static TextView titleText;
    public static TextView artistText;
    public static ProgressBar musicProgress;
    /**
     * All four receivers are created and registered in setupMainViews and unregistered in
     * onDestroy; the null checks there cover a setup that threw before one was assigned.
     */
    BroadcastReceiver songPlayReceiver;
    BroadcastReceiver stopSongReceiver;
    BroadcastReceiver stateButtonReceiver;
    BroadcastReceiver moveAlbumReceiver;
    /**
     * Loaded once in setupMainViews; started on the artist image when a song plays and cleared on
     * stop and in onDestroy.
     */
    private Animation rotateAnimation;
    /**
     * Holds the last Song received from the play broadcast; it stays null until the first one
     * arrives, and onClick ignores taps on the mini player while it is null.
     */
    Song currentSong;
    NavigationView navigationView;
    // AdMob
    com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    private c billingProcessor;
    /**
     * Becomes true only in e_(); purchaseRemoveAds refuses to start a purchase until then.
     */
    private boolean billingReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_main);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        // Wrapped so that a missing exit-overlay view or a native-ad failure is logged and does
        // not stop billing, view setup or consent from running.
        try {
            exitDialogLayout = findViewById(R.id.lnDialogExitApp);
            yesExitText = findViewById(R.id.tvYesExitApp);
            cancelExitText = findViewById(R.id.tvCancelExitApp);
            // The overlay starts hidden; onBackPressed uses its visibility to decide whether back
            // shows it or hides it.
            exitDialogLayout.setVisibility(View.GONE);
            // Tapping the overlay's backdrop dismisses it just like the cancel text.
            exitDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });
            cancelExitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });
            AppUtils.applyTheme(findViewById(R.id.lnBackground),this);
            yesExitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                    // finish() after starting ExitScreenActivity removes this screen from the back
                    // stack, so back from the exit screen does not land here.
                    startActivity(new Intent(MainActivity.this, ExitScreenActivity.class));
                    finish();
                }
            });
            // The third argument is false here but true for the drawer-header native ad loaded
            // after consent.
            NativeAdHelper.loadNativeAd(findViewById(R.id.lnNative1),this,false);
        }catch (Exception e){e.printStackTrace();}
        AppUtils.applyTheme(findViewById(R.id.lnBackground),this);
        isRunning = true;
        try {
            // The processor comes from the static c.a with this activity as its callback, and its
            // c() is called straight after; if either throws, billingProcessor can remain null.
            billingProcessor = c.a(this, getString(R.string.BASE64),this);
            billingProcessor.c();
        }catch (Exception e){e.printStackTrace();}
        // Runs before requestConsent because the consent handlers reach navigationView, which is
        // assigned here.
        setupMainViews();
        requestConsent();
    }

    private void setupMainViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Registration order fixes the tab positions: 0 Artist, 1 MoreApp, 2 Playlists, 3 Feature,
        // 4 Album, 5 Playlist; currentTab and the search handler rely on these indices.
        pagerAdapter.addFragment(new ArtistFragment(), getString(R.string.main_2));
        pagerAdapter.addFragment(new MoreAppFragment(), getString(R.string.main_6));
        pagerAdapter.addFragment(new PlaylistsFragment(), getString(R.string.main_1));
        pagerAdapter.addFragment(new FeatureFragment(), getString(R.string.main_5));
        pagerAdapter.addFragment(new AlbumFragment(), getString(R.string.main_3));
        pagerAdapter.addFragment(new PlaylistFragment(), getString(R.string.main_4));
        // The gift button asks for confirmation before any rewarded video is requested.
        giftLayout = findViewById(R.id.frGiftMain);
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setIcon(R.drawable.ic_gift_2);
                    builder.setTitle("Gift for you");
                    builder.setMessage("Do you want to watch video ads?");
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Connectivity is checked here for the toast, and loadRewardedAd
                                // checks it again itself.
                                if (AppUtils.isInternetConnected(MainActivity.this)) {
                                    loadRewardedAd(true);
                                }else {
                                    Toast.makeText(MainActivity.this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
                                }
                                // The gift button is hidden once accepted, whether or not a
                                // connection was available.
                                giftLayout.setVisibility(View.GONE);
                            }catch (Exception e){e.printStackTrace();}
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }catch (Exception e){e.printStackTrace();}
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // With six pages, a limit of five neighbours on each side keeps every tab fragment alive
        // instead of recreating them on swipe.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        // currentTab is static, so a recreated activity reopens on the tab last selected in this
        // process; its first value is 2, the Playlists tab.
        viewPager.setCurrentItem(currentTab);
        // Only selection matters here: it keeps currentTab in sync for the search handler and for
        // the next setup.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        musicLayout = findViewById(R.id.lnMusicMain);
        nextButton = findViewById(R.id.imgNextMain);
        previousButton = findViewById(R.id.imgPreMain);
        playButton = findViewById(R.id.imgPlayMain);
        artistImage = findViewById(R.id.imgArtistMain);
        titleText = findViewById(R.id.tvTitleMain);
        artistText = findViewById(R.id.tvArtistMain);
        musicProgress = findViewById(R.id.sbProgressMain);
        // Zero padding lets the progress bar sit flush with the mini-player edges.
        musicProgress.setPadding(0, 0, 0, 0);
        // The mini player stays hidden until a play broadcast carries a non-null song.
        musicLayout.setVisibility(View.GONE);
        // Routed to this activity's onClick, which only handles R.id.lnMusicMain.
        musicLayout.setOnClickListener(this);
        nowPlayingImage = findViewById(R.id.imgListPlayMusic);
        nowPlayingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NowPlayingActivity.class));
                overridePendingTransition(R.anim.side_in_top,R.anim.side_in_bottom);
            }
        });
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinitive);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        AppUtils.applyTheme(navigationView, this);
        // The open_main_activity broadcast is sent only when PlayService.instance is non-null,
        // that is, when the service object already exists.
        if (PlayService.instance != null) {
            sendBroadcast(new Intent("chicken.egg.music.mp3.open_main_activity"));
        }
        // Handles the play_song action: reads the Song under "id_song", shows the mini player with
        // its title and artist, spins the artist image and loads the track's embedded art; a
        // missing extra leaves the UI untouched.
        songPlayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                currentSong = (Song) intent.getSerializableExtra("id_song");
                if (currentSong != null) {
                    musicLayout.setVisibility(View.VISIBLE);
                    artistText.setText(currentSong.getArtist());
                    titleText.setText(currentSong.getTitle());
                    try{
                        artistImage.startAnimation(rotateAnimation);
                    }catch (Exception e){e.printStackTrace();}
                    try {
                        // The retriever reads embedded art straight from the song's file path and
                        // is released before Glide runs, since only the byte array is needed
                        // afterwards.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(currentSong.getPath());
                        byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
                        mediaMetadataRetriever.release();
                        // ic_song_default covers both the loading state and a failed load, so
                        // tracks without usable embedded art still show an image.
                        RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_song_default)
                                .error(R.drawable.ic_song_default);
                        Glide.with(context).load(data).apply(options).into(artistImage);
                    }catch (Exception e){e.printStackTrace();}
                }
            }
        };
        IntentFilter playFilter = new IntentFilter("chicken.egg.music.mp3.play_song");
        registerReceiver(songPlayReceiver, playFilter);
        // Handles the stop_song action by hiding the mini player and stopping the spin;
        // currentSong is left as it was.
        stopSongReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                musicLayout.setVisibility(View.GONE);
                try {
                    artistImage.clearAnimation();
                }catch (Exception e){e.printStackTrace();}
            }
        };
        IntentFilter stopFilter = new IntentFilter("chicken.egg.music.mp3.stop_song");
        registerReceiver(stopSongReceiver, stopFilter);
        stateButtonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as false, so the play icon is shown; true switches to the
                // pause icon.
                boolean state = intent.getBooleanExtra("id_state_button", false);
                if (state) {
                    playButton.setImageResource(R.drawable.ic_pause_circle_v);
                } else {
                    playButton.setImageResource(R.drawable.ic_play_circle_v);
                }
            }
        };
        IntentFilter stateFilter = new IntentFilter("chicken.egg.music.mp3.change_state_button_play");
        registerReceiver(stateButtonReceiver, stateFilter);
        moveAlbumReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent action and the extra key share the same string; only intents carrying
                // the Album extra open ArtistDetailActivity, with TYPE 1 and the album under
                // "object_extra".
                if (intent.hasExtra("move_album_from_artist")) {
                    Album album = (Album) intent.getSerializableExtra("move_album_from_artist");
                    // open album
                    Intent i = new Intent(context, ArtistDetailActivity.class);
                    i.putExtra("TYPE", 1);
                    i.putExtra("object_extra", album);
                    startActivity(i);
                }
            }
        };
        IntentFilter moveFilter = new IntentFilter("move_album_from_artist");
        registerReceiver(moveAlbumReceiver, moveFilter);
    }

    /**
     * Shows the gift button 500 ms after the call and plays Tada on it at 1000 ms per pass with
     * repeat(5); when the animation ends the button is hidden again, so it only appears briefly
     * unless tapped.
     */
    private void showGiftAnimation(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                giftLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .repeat(5)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                giftLayout.setVisibility(View.GONE);
                            }
                        })
                        .playOn(giftLayout);
            }
        },500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Gives roughly a one-in-two chance of the gift animation on each resume, including
            // the first one after onCreate.
            if (new Random().nextBoolean()){
                showGiftAnimation();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    AlertDialog themeDialog;
    Button themeCancelButton;
    Button themeOkButton;
    ImageView themeChoose;
    /**
     * Eleven slots, matching the imgTheme0 to imgTheme10 thumbnails inflated in showThemeDialog.
     */
    ImageView[] themeImages = new ImageView[11];
    /**
     * Debounce flag for the theme menu item; cleared on tap and set again once the delayed dialog
     * has been shown.
     */
    boolean themeClickable = true;
    LinearLayout exitDialogLayout;
    TextView yesExitText;
    TextView cancelExitText;
    FrameLayout giftLayout;
    /**
     * Shared between the rewarded-ad listener and the 15-second timeout so either one can close
     * the same dialog.
     */
    ProgressDialog loadingDialog;
    /**
     * Requests a rewarded video from the VIDEO_G unit; when isOpenDialog is true it also shows a
     * blocking loading dialog, falls back to other ad sources if loading fails, and gives up after
     * 15 seconds.
     */
    private void loadRewardedAd(final boolean isOpenDialog){
        try{
            if (AppUtils.isInternetConnected(this)){
                rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
                rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                    @Override
                    public void a() {
                        // This listener override checks rewardedAd.a() and calls b() when it
                        // returns true, then closes the loading dialog if it is still up.
                        if (rewardedAd != null && rewardedAd.a()){
                            rewardedAd.b();
                        }
                        try{
                            if (loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                    }

                    // The only reaction to a reward is a thank-you toast; no state is changed.
                    @Override
                    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                        try{
                            Toast.makeText(MainActivity.this, "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void d() {
                    }

                    @Override
                    public void e() {
                    }

                    // The fallbacks run only for the dialog path: the dialog is closed first, then
                    // the Unity VIDEO_UNI placement is tried, then the Facebook interstitial, and
                    // only if both are unavailable does the failure toast appear.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        try{
                            if (isOpenDialog){
                                if (loadingDialog != null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.VIDEO_UNI))){
                                    UnityAds.show(MainActivity.this, getString(R.string.VIDEO_UNI));
                                    try {
                                        Toast.makeText(MainActivity.this, "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                    }catch (Exception e){e.printStackTrace();}
                                }else if (showInterstitial()) {
                                    try {
                                        Toast.makeText(MainActivity.this, "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                    }catch (Exception e){e.printStackTrace();}
                                }else {
                                    Toast.makeText(MainActivity.this, "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void f() {
                    }
                });
                AdRequest request;
                // The status is compared by its string form; a PERSONALIZED status, or e()
                // returning false, gives a plain request, and otherwise the request carries
                // NativeAdHelper's extras bundle for the AdMob adapter.
                if (ConsentInformation.getInstance(this).f().toString().equals(ConsentStatus.PERSONALIZED.toString()) || !ConsentInformation.getInstance(this).e()){
                    request = new AdRequest.Builder().a();
                }else {
                    request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, NativeAdHelper.getAdExtras()).a();
                }
                rewardedAd.loadAd(getString(R.string.VIDEO_G), request);
                if (isOpenDialog){
                    try {
                        // show loading dialog
                        loadingDialog = new ProgressDialog(MainActivity.this);
                        loadingDialog.setIcon(R.drawable.ic_gift);
                        loadingDialog.setTitle("Gift for you");
                        loadingDialog.setMessage("Please wait");
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    }catch (Exception e){e.printStackTrace();}
                    // After 15000 ms a still-visible dialog means neither success nor failure
                    // closed it, so it is dismissed with the failure toast;
                    // rewardedAd.a(MainActivity.this) is then called whenever rewardedAd.a() is
                    // false.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // give up waiting for the video ad after a timeout
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                    Toast.makeText(MainActivity.this, "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                                if (rewardedAd != null && !rewardedAd.a()){
                                    rewardedAd.a(MainActivity.this);
                                }
                            }catch (Exception e){e.printStackTrace();}
                        }
                    },15000);
                }
            }else {
                // Without a connection nothing is requested and no dialog is shown.
                Toast.makeText(this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Opens PlayBackActivity for the song in the mini player, after attaching the file's embedded
     * picture to it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnMusicMain:
                try {
                    if (currentSong != null) {
                        // The art is read in its own try so a failed read still opens the playback
                        // screen, just without a picture on the song.
                        try {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(currentSong.getPath());
                            byte[] data = mediaMetadataRetriever.getEmbeddedPicture();
                            mediaMetadataRetriever.release();
                            // The picture is stored on the cached currentSong itself, so it
                            // travels inside the serialized extra and stays on the object for
                            // later taps.
                            currentSong.setPicture(data);
                        }catch (Exception e){e.printStackTrace();}
                        try {
                            Intent intent = new Intent(this, PlayBackActivity.class);
                            intent.putExtra("id_song", currentSong);
                            startActivity(intent);
                            overridePendingTransition(R.anim.side_in_top,R.anim.side_in_bottom);
                        }catch (Exception e){e.printStackTrace();}
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
            default:
                break;
        }
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;
    /**
     * Static and shared by every instance; see the tab order in setupMainViews for what each index
     * means.
     */
    static public int currentTab = 2;
    private int[] iconIds = {
            R.drawable.icon,
            R.drawable.icon,
            R.drawable.icon,
            R.drawable.icon
    };

    /**
     * Back first closes an open drawer; otherwise it toggles the exit overlay, trying an ad when
     * the overlay is about to appear.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if(exitDialogLayout.getVisibility() == View.GONE) {
                try{
                    // showInterstitial runs first and shows the Facebook ad when one is loaded;
                    // the Unity INTER_UNI placement is tried only when it returned false.
                    if (!showInterstitial() && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))){
                        UnityAds.show(this, getString(R.string.INTER_UNI));
                    }
                }catch (Exception e){e.printStackTrace();}
                // The overlay appears 300 ms later, after the ad call has been made.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitDialogLayout.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }else{
                // A second back press while the overlay is visible hides it instead of leaving the
                // app.
                exitDialogLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_main);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Only submitted queries are handled; returning false from both callbacks leaves the
        // SearchView's default behaviour in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    // Tabs 1 (MoreApp) and 3 (Feature) are moved to tab 2 (Playlists) before the
                    // query is broadcast; for example, submitting from the Feature tab switches to
                    // Playlists first, while tabs 0, 2, 4 and 5 stay put.
                    if (currentTab == 3 || currentTab == 1) {
                        viewPager.setCurrentItem(2);
                    }
                    // The query travels under an extra key equal to the action string.
                    Intent i = new Intent("chickenegg.mp3.search");
                    i.putExtra("chickenegg.mp3.search", query);
                    sendBroadcast(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_equalizer_main:
                // The target screen is started first, then an interstitial or Unity ad is
                // attempted on top of it; settings below follows the same order.
                startActivity(new Intent(MainActivity.this, EqualizerActivity.class));
                try{
                    if (!showInterstitial() && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))){
                        UnityAds.show(this, getString(R.string.INTER_UNI));
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
            case R.id.action_setting_main:
                startActivity(new Intent(this, SettingActivity.class));
                try{
                    if (!showInterstitial() && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))){
                        UnityAds.show(this, getString(R.string.INTER_UNI));
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
            case R.id.action_theme:
                try {
                    // Clearing the flag ignores repeated taps during the 300 ms before the dialog
                    // opens; it is set back after showThemeDialog returns.
                    if (themeClickable) {
                        themeClickable = false;
                        try {
                            if (!showInterstitial() && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))) {
                                UnityAds.show(this, getString(R.string.INTER_UNI));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showThemeDialog();
                                themeClickable = true;
                            }
                        }, 300);
                    }
                }catch (Exception e){e.printStackTrace();}
                break;
            default:
        }
        return true;
    }
    ///////////////////// Set theme ///////////////////////
    private void showThemeDialog(){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the builder's setView attaches it later.
            View dialogView = inflater.inflate(R.layout.layout_theme, null);
            themeCancelButton = dialogView.findViewById(R.id.btCancel);
            themeOkButton = dialogView.findViewById(R.id.btOk);
            themeChoose = dialogView.findViewById(R.id.imgThemeChoose);
            themeImages[0] = dialogView.findViewById(R.id.imgTheme0);
            themeImages[1] = dialogView.findViewById(R.id.imgTheme1);
            themeImages[2] = dialogView.findViewById(R.id.imgTheme2);
            themeImages[3] = dialogView.findViewById(R.id.imgTheme3);
            themeImages[4] = dialogView.findViewById(R.id.imgTheme4);
            themeImages[5] = dialogView.findViewById(R.id.imgTheme5);
            themeImages[6] = dialogView.findViewById(R.id.imgTheme6);
            themeImages[7] = dialogView.findViewById(R.id.imgTheme7);
            themeImages[8] = dialogView.findViewById(R.id.imgTheme8);
            themeImages[9] = dialogView.findViewById(R.id.imgTheme9);
            themeImages[10] = dialogView.findViewById(R.id.imgTheme10);
            // Thumbnail i sets background_i on the preview and saves index i; the eleven listeners
            // differ only in that number.
            themeImages[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_0);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,0);
                }
            });
            themeImages[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_1);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,1);
                }
            });
            themeImages[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_2);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,2);
                }
            });
            themeImages[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_3);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,3);
                }
            });
            themeImages[4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_4);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,4);
                }
            });
            themeImages[5].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_5);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,5);
                }
            });
            themeImages[6].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_6);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,6);
                }
            });
            themeImages[7].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_7);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,7);
                }
            });
            themeImages[8].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_8);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,8);
                }
            });
            themeImages[9].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_9);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,9);
                }
            });
            themeImages[10].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeChoose.setBackgroundResource(R.drawable.background_10);
                    InterstitialHelper.saveThemeIndex(MainActivity.this,10);
                }
            });
            themeCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    themeDialog.dismiss();
                }
            });
            // The main screen changes only here, through AppUtils.applyTheme on lnBackground and
            // the navigation view.
            themeOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        AppUtils.applyTheme(findViewById(R.id.lnBackground), MainActivity.this);
                        AppUtils.applyTheme(navigationView, MainActivity.this);
                    }catch (Exception e){e.printStackTrace();}
                    themeDialog.dismiss();
                }
            });
            builder.setView(dialogView);
            // themeDialog is assigned before show, so the button listeners above can dismiss it
            // when they run.
            themeDialog = builder.create();
            themeDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }
    ////////////////////////// ConsentForm /////////////////////////
    ConsentForm consentForm;
    /**
     * Calls ConsentInformation.a with the publisher ID and a listener that chooses the ad mode
     * from the returned status; the error callback is empty, so on error neither ad setup runs
     * from here.
     */
    private void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
        consentInformation.a(
                publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void a(ConsentStatus consentStatus) {
                        switch (consentStatus) {
                            case PERSONALIZED:
                                setPersonalizedAds();
                                break;
                            case NON_PERSONALIZED:
                                setNonPersonalizedAds();
                                break;
                            // UNKNOWN opens the consent form when e() returns true, and otherwise
                            // goes straight to personalized ads.
                            case UNKNOWN:
                                if (ConsentInformation.getInstance(getBaseContext()).e()) {
                                    showConsentForm();
                                } else {
                                    setPersonalizedAds();
                                }
                                break;
                        }
                    }
                    @Override
                    public void a(String errorDescription) {}
                });
    }

    /**
     * Builds and presents a consent form linked to the policy URL; a malformed LINK_POLICY string
     * is logged and null is passed to the builder instead.
     */
    private void showConsentForm() {
        URL privacyUrl;
        try {
            privacyUrl = new URL(getString(R.string.LINK_POLICY));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            privacyUrl = null;
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .a(new ConsentFormListener() {
                    @Override
                    public void a() {
                        // When this callback fires, the stored form's b() is called; consentForm
                        // is checked because the field could still be null.
                        if (consentForm != null) {
                            consentForm.b();
                        }
                    }
                    @Override
                    public void a(ConsentStatus consentStatus, Boolean userPrefersRemoveAd) {
                        // Choosing remove-ads starts the purchase instead of recording a consent
                        // status, so no ad setup happens on that branch.
                        if (userPrefersRemoveAd) {
                            try{ purchaseRemoveAds();}catch (Exception e){e.printStackTrace();}
                        } else {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    setNonPersonalizedAds();
                                    break;
                                // UNKNOWN from the form falls back to non-personalized, unlike
                                // UNKNOWN in requestConsent, which can lead to personalized.
                                case UNKNOWN:
                                    setNonPersonalizedAds();
                                    break;
                            }
                        }
                    }
                    @Override
                    public void b() {}
                    @Override
                    public void a(String errorDescription) { }
                })
                .a()
                .b()
                .c()
                .d();
        // The builder chain assigns consentForm before a() is called on it.
        consentForm.a();
    }

    /**
     * Stores PERSONALIZED, starts the Facebook and Unity SDKs, then loads a native ad into the
     * drawer header; the twin below differs only in the stored status.
     */
    private void setPersonalizedAds() {
        ConsentInformation.getInstance(this).a(ConsentStatus.PERSONALIZED);
        // init ad
        initAds();
        // native ads
        try {
            // The header view is looked up at call time, so it must already be attached to
            // navigationView.
            NativeAdHelper.loadNativeAd(navigationView.getHeaderView(0).findViewById(R.id.lnNative),this,true);
        }catch (Exception e){e.printStackTrace();}
    }

    private void setNonPersonalizedAds() {
        ConsentInformation.getInstance(this).a(ConsentStatus.NON_PERSONALIZED);
        // init ad
        initAds();
        // native ads
        try {
            NativeAdHelper.loadNativeAd(navigationView.getHeaderView(0).findViewById(R.id.lnNative),this,true);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Facebook comes first, so interstitialAd exists before any Unity fallback is reached.
     */
    private void initAds(){
        initFacebookAds();
        initUnityAds();
    }
    // init Unity Ad
    private void initUnityAds() {
        try{
            // The listener only logs; Unity readiness is polled through UnityAds.isReady at each
            // show site rather than tracked here.
            UnityAds.initialize(this, getString(R.string.GAME_ID), new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    Log.d("myLog","onUnityAdsReady " + placementId);
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    Log.d("myLog","onUnityAdsStart " + placementId);
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    Log.d("myLog","onUnityAdsFinish " + placementId);
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                    Log.d("myLog","onUnityAdsError " + message);
                }
            }, false);
        }catch (Exception e){e.printStackTrace();}
    }
    //////////////////////// FB ADS ////////////////////////
    public static InterstitialAd interstitialAd;

    private void initFacebookAds() {
        try {
            interstitialAd = new InterstitialAd(this, getString(R.string.INTER_FB));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d("myLog", "FB onInterstitialDisplayed");
                }

                // Reloading on dismissal keeps a fresh ad available for the next showInterstitial
                // call.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // load new inters
                    loadInterstitial();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d("myLog", "FB onError");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("myLog", "FB onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // The first load is issued straight after the listener is attached.
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips loading when InterstitialHelper reports remove-ads purchased; exceptions, including a
     * null interstitialAd, are logged.
     */
    private void loadInterstitial() {
        try {
            if (!InterstitialHelper.isRemoveAdsPurchased(this)) {
                interstitialAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether an ad was shown, which callers use to decide whether to try the Unity
     * placement; false when nothing is loaded or initialised yet.
     */
    public static boolean showInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
    /////////////////////////////////// End ads ///////////////////////////////////
    //////////////////////// NavigationItemSelected ///////////////////
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Every branch ends with the drawer closing below, including ids that match no branch.
        if (id == R.id.nav_rate_us) {
            // close_app=2 is the value passed for the rate action.
            Intent intent = new Intent(this, CloseApp_RateApp.class);
            intent.putExtra("close_app", 2);
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {
            AppUtils.sendFeedback(this);
        } else if (id == R.id.nav_vip) {
            startActivity(new Intent(MainActivity.this, MusicTrial.class).putExtra("id",1));
        } else if (id == R.id.nav_policy) {
            // The policy link opens in whatever app handles ACTION_VIEW for it, and an ad is
            // attempted afterwards.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.LINK_POLICY))));
            try{
                if (!showInterstitial() && UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.INTER_UNI))){
                    UnityAds.show(this, getString(R.string.INTER_UNI));
                }
            }catch (Exception e){e.printStackTrace();}
        } else if (id == R.id.nav_share) {
            AppUtils.shareApp(this);
        } else if (id == R.id.nav_RemoveAds) {
            try {
                purchaseRemoveAds();
            }catch (Exception e){e.printStackTrace();}
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    // Billing
    private void purchaseRemoveAds() {
        if (billingReady) {
            billingProcessor.a(this, getString(R.string.ID_REMOVE_ADS));
        } else {
            Toast.makeText(this, R.string.billing_not_initialized, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies billingProcessor.b(ID_REMOVE_ADS) into InterstitialHelper's flag, writing false as
     * well as true, so a stale true can be cleared.
     */
    private void updateRemoveAdsState() {
        try {
            if (billingProcessor.b(getString(R.string.ID_REMOVE_ADS))) {
                InterstitialHelper.setRemoveAdsPurchased(this, true);
            } else {
                InterstitialHelper.setRemoveAdsPurchased(this, false);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows the thank_you_purchased toast and then refreshes the stored remove-ads flag from the
     * processor.
     */
    @Override
    public void a(String productId, h transactionDetails) {
        Toast.makeText(MainActivity.this, R.string.thank_you_purchased, Toast.LENGTH_SHORT).show();
        updateRemoveAdsState();
    }

    /**
     * Every error code gets the same purchase_cancel toast; nothing is stored.
     */
    @Override
    public void a(int errorCode, Throwable throwable) {
        Toast.makeText(MainActivity.this, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
    }

    /**
     * The only place billingReady becomes true.
     */
    @Override
    public void e_() {
        billingReady = true;
    }

    @Override
    public void d_() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to billingProcessor.a first; super handles it only when that returns
        // false.
        if (!billingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs inside one try, so an exception partway through skips the remaining steps.
        super.onDestroy();
        try{
            if (billingProcessor != null) {
                // d() is called on the processor only when onCreate managed to create it.
                billingProcessor.d();
            }
            isRunning = false;
            if (songPlayReceiver != null) {
                unregisterReceiver(songPlayReceiver);
            }
            if (stopSongReceiver != null) {
                unregisterReceiver(stopSongReceiver);
            }
            if (stateButtonReceiver != null) {
                unregisterReceiver(stateButtonReceiver);
            }
            if (moveAlbumReceiver != null) {
                unregisterReceiver(moveAlbumReceiver);
            }
            try {
                // Stops the rotation so the static artistImage is not left animating after this
                // screen is gone.
                artistImage.clearAnimation();
            }catch (Exception e){e.printStackTrace();}
        }catch (Exception e){e.printStackTrace();}
    }
}
