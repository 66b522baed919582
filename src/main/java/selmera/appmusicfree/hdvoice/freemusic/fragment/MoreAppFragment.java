/*
 * Builds a screen with a five-star rating row, cards that open store or developer pages, a native
 * ad, and a gift card that offers a rewarded video. onCreateView loads the native ad, wires the
 * cards through setupMoreGameCards, then wires and paints the stars through initViews. The star
 * listeners share two things: the stored rating, read and written through InterstitialHelper, and
 * the clickEnabled flag, which blocks further star taps until a delayed action runs. The gift card
 * leads through a confirm dialog to showRewardedAd. There the load listener and a 15-second timer
 * share progressDialog, so whichever acts first dismisses it and the other then finds it closed.
 */
package selmera.appmusicfree.hdvoice.freemusic.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.activityvv.MainActivity;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;
import selmera.appmusicfree.hdvoice.freemusic.util.NativeAdHelper;

public class MoreAppFragment extends Fragment {
    CardView rateStartCard;
    ImageView animalStartImage;
    /**
     * Stars in order from one to five; updateStarImages lights the first N of them for a stored
     * rating N.
     */
    ImageView starLight1Image, starLight2Image, starLight3Image, starLight4Image, starLight5Image;

    /**
     * Cards for other store listings and the gift card; all are found and wired in
     * setupMoreGameCards.
     */
    CardView moreGame1Card, moreGame2Card, moreGame3Card, moreGame4Card, giftMoreGameCard;
    TextView moreGameText;
    /**
     * Held in a field so the listener callbacks and the 15-second timer in showRewardedAd reach
     * the same ad object.
     */
    RewardedVideoAd rewardedAd;
    /**
     * Wait dialog shown during a rewarded ad load; the load listener and the timeout both check
     * isShowing before dismissing it.
     */
    ProgressDialog progressDialog;

    /**
     * Starts true; a star tap sets it false and the delayed runnable sets it back after 1000 ms,
     * so taps inside that window save no second rating and queue no second action.
     */
    boolean clickEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_moreapp, container, false);

        // The native ad load is wrapped so any exception it throws is printed and the rest of the
        // view is still set up.
        try {
            NativeAdHelper.loadNativeAd(rootView.findViewById(R.id.lnNative), getActivity(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupMoreGameCards(rootView);

        // rate app
        initViews(rootView);
        return rootView;
    }

    /**
     * Looks up the star views before attaching listeners and painting, since both
     * setRatingClickListeners and updateStarImages dereference these fields.
     */
    private void initViews(View rootView) {
        rateStartCard = rootView.findViewById(R.id.cvRateStart);
        animalStartImage = rootView.findViewById(R.id.imgAnimalStart);

        starLight1Image = rootView.findViewById(R.id.imgStarLight1Rate);
        starLight2Image = rootView.findViewById(R.id.imgStarLight2Rate);
        starLight3Image = rootView.findViewById(R.id.imgStarLight3Rate);
        starLight4Image = rootView.findViewById(R.id.imgStarLight4Rate);
        starLight5Image = rootView.findViewById(R.id.imgStarLight5Rate);
        setRatingClickListeners();
        // Painting after the listeners are set shows the rating saved on an earlier visit, before
        // any tap.
        updateStarImages();
    }

    /**
     * Reads the stored rating and lights stars 1 through N, dimming the rest; for example a rating
     * of 3 gives three selected and two unselected images. Zero dims all five, and a value outside
     * 0 to 5 matches no branch, leaving the images as they were.
     */
    void updateStarImages() {
        // Any exception from reading the rating or setting an image is printed, leaving the stars
        // partly or wholly unchanged.
        try	{
            if (InterstitialHelper.getRating(getActivity()) == 0) {
                starLight1Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight2Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight3Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight4Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight5Image.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (InterstitialHelper.getRating(getActivity()) == 1) {
                starLight1Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight2Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight3Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight4Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight5Image.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (InterstitialHelper.getRating(getActivity()) == 2) {
                starLight1Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight2Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight3Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight4Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight5Image.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (InterstitialHelper.getRating(getActivity()) == 3) {
                starLight1Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight2Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight3Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight4Image.setImageResource(R.drawable.ic_star_un_selected_v);
                starLight5Image.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (InterstitialHelper.getRating(getActivity()) == 4) {
                starLight1Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight2Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight3Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight4Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight5Image.setImageResource(R.drawable.ic_star_un_selected_v);
            } else if (InterstitialHelper.getRating(getActivity()) == 5) {
                starLight1Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight2Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight3Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight4Image.setImageResource(R.drawable.ic_star_selected_v);
                starLight5Image.setImageResource(R.drawable.ic_star_selected_v);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each star saves its own rating from 1 to 5, repaints, and acts 1000 ms later if the screen is
     * still there. Ratings 1 to 3 call AppUtils.sendFeedback, while 4 and 5 open the store page for
     * this app's own package.
     */
    private void setRatingClickListeners() {
        starLight1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag check lets only one tap through until the runnable below clears it; the
                // rating is saved and repainted right away, while the feedback call waits 1000 ms.
                if (clickEnabled) {
                    clickEnabled = false;
                    InterstitialHelper.saveRating(getActivity(), 1);
                    updateStarImages();
                    try	{
                        // The Handler is created on the UI thread inside the click, so the
                        // runnable runs there too; the getActivity() check skips feedback if the
                        // fragment has been detached meanwhile, but clickEnabled is still reset.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (getActivity() != null) AppUtils.sendFeedback(getActivity());
                                clickEnabled = true;
                            }
                        }, 1000);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        starLight2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                    clickEnabled = false;
                    InterstitialHelper.saveRating(getActivity(), 2);
                    updateStarImages();
                    try	{
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (getActivity() != null) AppUtils.sendFeedback(getActivity());
                                clickEnabled = true;
                            }
                        }, 1000);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        starLight3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                    clickEnabled = false;
                    InterstitialHelper.saveRating(getActivity(), 3);
                    updateStarImages();
                    try	{
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (getActivity() != null) AppUtils.sendFeedback(getActivity());
                                clickEnabled = true;
                            }
                        }, 1000);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        starLight4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                    clickEnabled = false;
                    InterstitialHelper.saveRating(getActivity(), 4);
                    updateStarImages();
                    try	{
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (getActivity() != null) AppUtils.openPlayStore(getActivity(), getActivity().getPackageName());
                                clickEnabled = true;
                            }
                        }, 1000);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        starLight5Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                clickEnabled = false;
                InterstitialHelper.saveRating(getActivity(), 5);
                updateStarImages();
                try	{
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (getActivity() != null) AppUtils.openPlayStore(getActivity(), getActivity().getPackageName());
                            clickEnabled = true;
                        }
                    }, 1000);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            }
        });
    }

    /**
     * Finds the gift and store cards and attaches their listeners; the gift card's visibility is
     * set once here from InterstitialHelper.isGiftHidden, so a change to that flag shows only when
     * the view is next created.
     */
    private void setupMoreGameCards(View rootView) {
        giftMoreGameCard = rootView.findViewById(R.id.cvGiftMoreGame);
        moreGame1Card = rootView.findViewById(R.id.cv1MoreGame);
        moreGame2Card = rootView.findViewById(R.id.cv2MoreGame);
        moreGame3Card = rootView.findViewById(R.id.cv3MoreGame);
        moreGame4Card = rootView.findViewById(R.id.cv4MoreGame);
        moreGameText = rootView.findViewById(R.id.tvMoreGame);

        moreGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer name comes from a string resource and is passed to
                // AppUtils.openDeveloperPage.
                AppUtils.openDeveloperPage(getActivity(), getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });

        if (InterstitialHelper.isGiftHidden(getActivity())) {
            giftMoreGameCard.setVisibility(View.GONE);
        } else {
            giftMoreGameCard.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the card is GONE; a view that is gone receives no
        // taps, so it acts only while the card is visible.
        giftMoreGameCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.drawable.ic_gift_2);
                    builder.setTitle("Gift for you");
                    builder.setMessage("Do you want to watch video ads?");
                    // Cancel only closes the dialog, with no ad request.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Internet is checked here and again inside showRewardedAd; with no
                            // connection this branch shows the toast and showRewardedAd is not
                            // called.
                            try {
                                if (AppUtils.isInternetConnected(getActivity())) {
                                    showRewardedAd(true);
                                }
                                else {
                                    Toast.makeText(getActivity(), R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The confirm dialog is dismissed after the ad request starts, whether
                            // the request went ahead, was skipped or threw.
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cards 1 and 3 pass the same string to openPlayStore, as do cards 2 and 4, so each pair
        // opens the same target.
        moreGame1Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore(getActivity(), "example studio");
            }
        });
        moreGame2Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore(getActivity(), "com.example.freemusic");
            }
        });
        moreGame3Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore(getActivity(), "example studio");
            }
        });
        moreGame4Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore(getActivity(), "com.example.freemusic");
            }
        });
    }


    /**
     * Starts a rewarded video load and, when isShowDialog is true, covers it with a wait dialog
     * and a 15-second timeout; the only caller in this class passes true. With no connection it
     * shows a toast and loads nothing.
     */
    private void showRewardedAd(boolean isShowDialog) {
        try	{
            if (AppUtils.isInternetConnected(getActivity())) {
                // A new listener and request are set on each call, replacing any listener set by
                // an earlier tap.
                rewardedAd = MobileAds.getRewardedVideoAdInstance(getActivity());
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    // Only shows a thank-you toast; nothing from rewardItem is read or stored.
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        try {
                            Toast.makeText(getActivity(), "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // This callback calls rewardedAd.b() when rewardedAd.a() returns true, then
                    // closes the wait dialog, which also keeps the 15-second timer from showing
                    // its failure toast.
                    @Override
                    public void a() {
                        if (rewardedAd != null && rewardedAd.a()) {
                            rewardedAd.b();
                        }
                        try {
                            if( progressDialog != null && progressDialog.isShowing() ){
                                progressDialog.dismiss();
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // The callbacks b() through f() have empty bodies, so those events change
                    // nothing here.
                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                    }

                    @Override
                    public void d() {
                    }

                    @Override
                    public void e() {

                    }

                    @Override
                    public void f() {
                    }

                    // The error code is not read, and all handling depends on isShowDialog
                    // captured from the enclosing call. Closing the wait dialog first means the
                    // timeout runnable later finds it not showing and adds no second failure
                    // toast.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int error) {
                        try {
                            if (isShowDialog) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // fall back to a Unity video, then to an interstitial
                                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                    UnityAds.show(getActivity(), getString(R.string.VIDEO_UNI));
                                    try {
                                        Toast.makeText(getActivity(), "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (MainActivity.showInterstitial()) {
                                    try {
                                        Toast.makeText(getActivity(), "Thank you so much, we hope you like it!", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // The request depends on consent: a PERSONALIZED status from f() gives a plain
                // request. Otherwise a plain request is also used when e() returns false, and only
                // when e() is true is the AdMobAdapter extras bundle from
                // NativeAdHelper.getAdExtras attached. For example, a status other than
                // PERSONALIZED with e() true takes the third branch.
                AdRequest request;
                if (ConsentInformation.getInstance(getActivity()).f() == ConsentStatus.PERSONALIZED) {
                    request = new AdRequest.Builder().a();
                } else {
                    if (!ConsentInformation.getInstance(getActivity()).e()) {
                        request = new AdRequest.Builder().a();
                    }
                    else {
                        request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
                                NativeAdHelper.getAdExtras()).a();
                    }
                }
                // The ad unit id comes from a string resource; the load reports back through the
                // listener set above.
                rewardedAd.loadAd(getString(R.string.VIDEO_G), request);
                if (isShowDialog) {
                    try {
                        // setCancelable(false) stops back presses from closing the dialog, so it
                        // closes only through the listener or the timeout.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setIcon(R.drawable.ic_gift);
                        progressDialog.setTitle("Gift for you");
                        progressDialog.setMessage("Please wait");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After 15000 ms on the UI thread, a dialog that is still up means no listener
                    // callback has closed it, so it is closed with a failure toast. Then, if
                    // rewardedAd.a() returns false, rewardedAd.a(getActivity()) is called.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), "Loading ads fail, please try again later!", Toast.LENGTH_SHORT).show();
                                }

                                if (rewardedAd != null && !rewardedAd.a()) {
                                    rewardedAd.a(getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 15000);
                }
            }
            else{
                // Reached only when showRewardedAd runs without a connection; the gift path checks
                // the connection first and shows this toast itself.
                Toast.makeText(getActivity(), R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

}
