/*
 * onCreate builds the billing object with the BASE64 key. The Buy button starts a purchase of
 * ID_REMOVE_ADS only after e_() has set billingReady. A successful a(productId, details) stores
 * the purchased flag through InterstitialHelper and redraws, and showState hides Buy whenever that
 * flag is set.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.a.c;
import com.a.a.a.a.h;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

/**
 * The VIP offer: a Buy button that purchases ID_REMOVE_ADS through the billing processor.
 */
public class MusicTrial extends AppCompatActivity implements c.b {
    private c billingProcessor;
    /**
     * False until e_() runs; while it is false, Buy only shows the billing_not_initialized toast.
     */
    private boolean billingReady;
    TextView offerText;
    Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_trial);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        AppUtils.applyTheme(findViewById(R.id.lnBackground), this);
        offerText = findViewById(R.id.tvOfferVip);
        buyButton = findViewById(R.id.btBuyVip);
        billingProcessor = c.a(this, getString(R.string.BASE64), this);
        billingProcessor.c();
        showState();
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingReady) {
                    billingProcessor.a(MusicTrial.this, getString(R.string.ID_REMOVE_ADS));
                } else {
                    Toast.makeText(MusicTrial.this, R.string.billing_not_initialized, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showState() {
        // The stored flag is read fresh on each call, so the screen reflects a purchase made here
        // or on an earlier visit.
        boolean purchased = InterstitialHelper.isRemoveAdsPurchased(this);
        offerText.setText(purchased ? R.string.thank_you_purchased : R.string.vip_offer);
        buyButton.setVisibility(purchased ? View.GONE : View.VISIBLE);
    }

    @Override
    public void a(String productId, h transactionDetails) {
        InterstitialHelper.setRemoveAdsPurchased(this, true);
        Toast.makeText(this, R.string.thank_you_purchased, Toast.LENGTH_SHORT).show();
        showState();
    }

    @Override
    public void a(int errorCode, Throwable throwable) {
        // Every error code and throwable lead to the same cancel toast, and the purchased flag
        // stays unchanged.
        Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void e_() {
        billingReady = true;
    }

    @Override
    public void d_() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingProcessor.d();
    }
}
