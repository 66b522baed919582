/*
 * onCreate reuses the static equalizer unless the player's session differs from equalizerSession.
 * In that case it releases the old one, then makes and enables a new one at priority 0. If making
 * it fails, the screen finishes at once, since everything after relies on it. The switch then
 * mirrors getEnabled. For each band a Hz label and a seek bar are added to lnBands, and every bar
 * change writes that band's level straight to the shared equalizer.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv.equalizer;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.controllervv.PlayService;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;

/**
 * An on/off switch and one seek bar per band for an Equalizer on the playing session (session 0,
 * the output mix, when nothing plays). Seek bar progress is the band level minus the lowest level,
 * so the bar's max is the level range, which may be 0. The equalizer stays in force after the
 * screen closes, and is made anew only when another session plays.
 */
public class EqualizerActivity extends AppCompatActivity {
    /**
     * Static so it outlives the activity; equalizerSession records which session it was made for.
     */
    private static Equalizer equalizer;
    private static int equalizerSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        AppUtils.setStatusBarColor(this, R.color.status_bar);

        try {
            // Session 0 stands for no player, matching the output-mix case.
            int session = PlayService.player != null ? PlayService.player.getAudioSessionId() : 0;
            if (equalizer == null || session != equalizerSession) {
                if (equalizer != null) {
                    // Released before it is replaced, so the old session's effect does not stay
                    // on.
                    equalizer.release();
                    equalizer = null;
                }
                equalizer = new Equalizer(0, session);
                equalizerSession = session;
                equalizer.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Leaving here skips the code below, which uses equalizer outside any try.
            finish();
            return;
        }

        SwitchCompat swEqualizer = findViewById(R.id.swEqualizer);
        swEqualizer.setChecked(equalizer.getEnabled());
        swEqualizer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    equalizer.setEnabled(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout lnBands = findViewById(R.id.lnBands);
        final short[] levelRange = equalizer.getBandLevelRange();
        short numberOfBands = equalizer.getNumberOfBands();
        for (short i = 0; i < numberOfBands; i++) {
            final short band = i;

            TextView label = new TextView(this);
            // getCenterFreq gives milliHertz, so dividing by 1000 yields Hz; 60000 shows as "60
            // Hz".
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            label.setTextColor(Color.WHITE);
            lnBands.addView(label, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            SeekBar seekBar = new SeekBar(this);
            // With a level range of -1500 to 1500 millibels the bar runs 0 to 3000, and a level of
            // 0 sits at progress 1500.
            seekBar.setMax(levelRange[1] - levelRange[0]);
            try {
                seekBar.setProgress(equalizer.getBandLevel(band) - levelRange[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Added after the initial progress, so only later changes set the level.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    try {
                        // The inverse of the initial progress: progress 0 sets -1500 and progress
                        // 3000 sets 1500, a sum that stays inside the range and fits in a short.
                        equalizer.setBandLevel(band, (short) (progress + levelRange[0]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            lnBands.addView(seekBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
