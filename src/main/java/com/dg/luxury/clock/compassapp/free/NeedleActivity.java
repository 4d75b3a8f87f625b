/*
 * Lets the user choose one of three needles, stored in the shared ClockConfig.needleIndex as 1, 2
 * or 3. Needle 1 can always be chosen. Needles 2 and 3 check App.needlesUnlocked, and while locked
 * they open RemoveAdsActivity and return before anything is saved. A completed choice redraws the
 * single visible marker, saves through SettingsStore and raises ClockConfig.needsReload. onResume
 * keeps the lock overlays in step with the unlock flag.
 */
package com.dg.luxury.clock.compassapp.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class NeedleActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout needleLayout1, needleLayout2, needleLayout3;
    private ImageView needleIcon1, needleIcon2, needleIcon3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_needle);
        App.loadBanner(this, findViewById(R.id.banner_container), false);
        if(!App.adsRemoved) {
            // The interstitial shows only when ads are not removed and
            // ClockConfig.clickCount is even.
            if (ClockConfig.clickCount % 2 == 0) {
                App.showInterstitial(this, null);
            }}

        needleLayout1 = findViewById(R.id.rl_needle_1);
        needleLayout2 = findViewById(R.id.rl_needle_2);
        needleLayout3 = findViewById(R.id.rl_needle_3);
        needleIcon1 = findViewById(R.id.iv_needle_1);
        needleIcon2 = findViewById(R.id.iv_needle_2);
        needleIcon3 = findViewById(R.id.iv_needle_3);

        // Only the rows take clicks; the icons are markers that updateNeedleIcons shows or hides.
        needleLayout1.setOnClickListener(this);
        needleLayout2.setOnClickListener(this);
        needleLayout3.setOnClickListener(this);

        updateNeedleIcons();
    }

    /**
     * Lock icons are refreshed on every resume, so returning from RemoveAdsActivity after unlocking
     * hides them without recreating the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(App.needlesUnlocked) {
            findViewById(R.id.activity_needle_lockImageView1).setVisibility(View.GONE);
            findViewById(R.id.activity_needle_lockImageView2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_needle_lockImageView1).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_needle_lockImageView2).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides all three markers, then reveals the one for needleIndex. An index outside 1 to 3
     * leaves none shown.
     */
    private void updateNeedleIcons() {
        needleIcon1.setVisibility(View.GONE);
        needleIcon2.setVisibility(View.GONE);
        needleIcon3.setVisibility(View.GONE);

        switch (ClockConfig.needleIndex) {
            case 1:
                needleIcon1.setVisibility(View.VISIBLE);
                break;
            case 2:
                needleIcon2.setVisibility(View.VISIBLE);
                break;
            case 3:
                needleIcon3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // An id not listed here leaves the switch without changing needleIndex, but still reaches
        // the redraw and save below.
        switch (v.getId()) {
            case R.id.rl_needle_1:
                ClockConfig.needleIndex = 1;
                break;
            case R.id.rl_needle_2:

                // A locked needle uses return rather than break, which skips the redraw, the save
                // and the reload flag. The previously chosen needle therefore stays in place.
                if (App.needlesUnlocked) {
                    ClockConfig.needleIndex = 2;
                } else {
                    startActivity(new Intent(this, RemoveAdsActivity.class));
                    return;
                }
                break;
            case R.id.rl_needle_3:

                if (App.needlesUnlocked) {
                    ClockConfig.needleIndex = 3;
                } else {
                    startActivity(new Intent(this, RemoveAdsActivity.class));
                    return;
                }
                break;

        }

        // Redraw, persist, then raise needsReload, so the flag is set only after the new
        // needle has been saved.
        updateNeedleIcons();
        SettingsStore.saveSettings(NeedleActivity.this);
        ClockConfig.needsReload = true;

    }
}
