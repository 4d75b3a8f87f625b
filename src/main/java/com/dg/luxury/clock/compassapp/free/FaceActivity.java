/*
 * Lets the user pick one of three clock faces, stored in the shared ClockConfig.faceIndex as 1, 2
 * or 3. Face 1 can always be chosen, while faces 2 and 3 need App.facesUnlocked. A tap on a locked
 * face opens RemoveAdsActivity and returns before the index, the save or needsReload is touched. A
 * completed pick redraws the single visible marker, persists through SettingsStore and raises
 * ClockConfig.needsReload, and onResume keeps the lock overlays in step with the unlock flag.
 */
package com.dg.luxury.clock.compassapp.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class FaceActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout faceLayout1, faceLayout2, faceLayout3;
    private ImageView faceIcon1, faceIcon2, faceIcon3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        App.loadBanner(this, findViewById(R.id.banner_container), false);
        if(!App.adsRemoved) {
            // The interstitial shows only when ads are not removed and
            // ClockConfig.clickCount is even.
            if (ClockConfig.clickCount % 2 == 0) {
                App.showInterstitial(this, null);
            }}

        faceLayout1 = findViewById(R.id.rl_face_1);
        faceLayout2 = findViewById(R.id.rl_face_2);
        faceLayout3 = findViewById(R.id.rl_face_3);
        faceIcon1 = findViewById(R.id.iv_face_1);
        faceIcon2 = findViewById(R.id.iv_face_2);
        faceIcon3 = findViewById(R.id.iv_face_3);

        // Only the three rows take clicks; the icons are markers that updateFaceIcons shows or
        // hides.
        faceLayout1.setOnClickListener(this);
        faceLayout2.setOnClickListener(this);
        faceLayout3.setOnClickListener(this);

        updateFaceIcons();
    }
    /**
     * Lock icons are refreshed on every resume, so coming back from RemoveAdsActivity after unlocking
     * hides them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(App.facesUnlocked) {
            findViewById(R.id.activity_face_lockImageView1).setVisibility(View.GONE);
            findViewById(R.id.activity_face_lockImageView2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_face_lockImageView1).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_face_lockImageView2).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides all three markers, then shows the one for faceIndex. A value outside 1 to 3 leaves
     * none visible.
     */
    private void updateFaceIcons() {
        faceIcon1.setVisibility(View.GONE);
        faceIcon2.setVisibility(View.GONE);
        faceIcon3.setVisibility(View.GONE);

        switch (ClockConfig.faceIndex) {
            case 1:
                faceIcon1.setVisibility(View.VISIBLE);
                break;
            case 2:
                faceIcon2.setVisibility(View.VISIBLE);
                break;
            case 3:
                faceIcon3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.rl_face_1) {
            ClockConfig.faceIndex = 1;
        } else if (id == R.id.rl_face_2) {
            // While faces are locked, this opens the unlock screen and returns early, so the
            // previous face stays selected and nothing is saved.
            if (!App.facesUnlocked) {
                startActivity(new Intent(this, RemoveAdsActivity.class));
                return;
            }
            ClockConfig.faceIndex = 2;
        } else if (id == R.id.rl_face_3) {

           if (!App.facesUnlocked) {
                startActivity(new Intent(this, RemoveAdsActivity.class));
                return;
            }
            ClockConfig.faceIndex = 3;
        }

        // Reached for face 1 or for an unlocked face 2 or 3. An id matching no row also reaches
        // this point, with the index unchanged.
        updateFaceIcons();
        SettingsStore.saveSettings(FaceActivity.this);
        ClockConfig.needsReload = true;
    }
}
