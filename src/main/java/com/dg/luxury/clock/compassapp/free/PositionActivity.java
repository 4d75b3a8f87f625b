/*
 * Hosts the marker-dragging view together with confirm and reset buttons. Confirm saves the
 * ClockConfig values through SettingsStore, sets needsReload and closes the screen. Reset moves
 * the marker to the screen centre and saves at once. Going back reloads the stored settings, which
 * undoes any drags that were not saved.
 */
package com.dg.luxury.clock.compassapp.free;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PositionActivity extends AppCompatActivity implements View.OnClickListener {

    private PaintView paintView;
    private ImageView okButton, resetButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dragging writes ClockConfig directly, so reloading here puts back the last saved
        // position.
        SettingsStore.loadSettings(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ok: {
                SettingsStore.saveSettings(this);
                ClockConfig.needsReload = true;
                finish();
                break;
            }
            case R.id.iv_reset: {
                // For example, a 1080x1920 screen gives the centre (540,960).
                ClockConfig.centerX = ClockConfig.screenWidth / 2;
                ClockConfig.centerY = ClockConfig.screenHeight / 2;
                ClockConfig.needsReload = true;
                SettingsStore.saveSettings(this);
                // PaintView reads the position only when it draws, so the new centre would not
                // appear without this redraw.
                paintView.invalidate();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_position);
        // An ad is shown only when ads are not removed and clickCount is even.
        if (!App.adsRemoved && ClockConfig.clickCount%2==0)  App.showInterstitial(this, null);
        paintView = findViewById(R.id._paint);
        okButton = findViewById(R.id.iv_ok);
        resetButton = findViewById(R.id.iv_reset);
        okButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }
}
