/*
 * onCreate wires each star to rate() with its 1-based number and lights the rating
 * InterstitialHelper already holds. rate() stores the new value before leaving, so the next visit
 * opens with it lit.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

/**
 * Five rating stars: the choice is saved, 1 to 3 open feedback and 4 or 5 this app's store page,
 * then the screen closes.
 */
public class CloseApp_RateApp extends AppCompatActivity {
    final ImageView[] stars = new ImageView[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_app);
        AppUtils.applyTheme(findViewById(R.id.lnBackground), this);
        int[] ids = {R.id.imgStar1, R.id.imgStar2, R.id.imgStar3, R.id.imgStar4, R.id.imgStar5};
        for (int i = 0; i < stars.length; i++) {
            // Copied into a final local on each pass so every listener keeps its own number; star
            // index 2 gives rating 3.
            final int rating = i + 1;
            stars[i] = findViewById(ids[i]);
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(rating);
                }
            });
        }
        showStars(InterstitialHelper.getRating(this));
    }

    private void showStars(int rating) {
        for (int i = 0; i < stars.length; i++) {
            // Stars below the rating are lit: rating 4 lights indices 0 to 3 and leaves index 4
            // unlit, and rating 0 lights none.
            stars[i].setImageResource(i < rating ? R.drawable.ic_star_selected_v : R.drawable.ic_star_un_selected_v);
        }
    }

    private void rate(int rating) {
        InterstitialHelper.saveRating(this, rating);
        showStars(rating);
        if (rating <= 3) {
            AppUtils.sendFeedback(this);
        } else {
            AppUtils.openPlayStore(this, getPackageName());
        }
        finish();
    }
}
