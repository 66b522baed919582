/*
 * Reads the gift-hidden flag from InterstitialHelper into the switch and writes it back on every
 * toggle, so the setting is stored as soon as it changes.
 */
package selmera.appmusicfree.hdvoice.freemusic.activityvv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import selmera.appmusicfree.hdvoice.freemusic.R;
import selmera.appmusicfree.hdvoice.freemusic.util.AppUtils;
import selmera.appmusicfree.hdvoice.freemusic.util.InterstitialHelper;

/**
 * Settings: one switch that hides the More apps tab's gift card.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        AppUtils.applyTheme(findViewById(R.id.lnBackground), this);
        SwitchCompat hideGiftSwitch = findViewById(R.id.swHideGift);
        // Set before the listener is attached, so restoring the state does not write the flag
        // back.
        hideGiftSwitch.setChecked(InterstitialHelper.isGiftHidden(this));
        hideGiftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                InterstitialHelper.setGiftHidden(SettingActivity.this, checked);
            }
        });
    }
}
