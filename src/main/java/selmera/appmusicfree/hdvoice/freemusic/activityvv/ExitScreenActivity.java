/*
 * Shows the exit layout, and 1500 ms later finishAffinity() closes it along with the activities
 * beneath it in the task that share its affinity.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

/**
 * A short goodbye after the exit dialog's Yes; it closes the app after a moment.
 */
public class ExitScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        AppUtils.applyTheme(findViewById(R.id.lnBackground), this);
        // A Handler built this way posts to the looper of the calling thread, here the main
        // thread, so the finish runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, 1500);
    }
}
