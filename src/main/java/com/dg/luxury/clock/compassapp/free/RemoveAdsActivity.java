/*
 * Shows the remove-ads layout and keeps a reference to its purchase button. Both click handlers
 * check billingReady first and show a short toast while it is false.
 */
package com.dg.luxury.clock.compassapp.free;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class RemoveAdsActivity extends AppCompatActivity {

    /**
     * Starts false and is read by both buy and onClick.
     */
    private boolean billingReady = false;

    Button purchaseButton;

    public void buy(View view) {
        if (!billingReady)
        {
            // A duration of 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this, "Billing not initialized.", 0).show();
        }
    }

    public void onClick(View view) {
        if (!billingReady)
        {
            Toast.makeText(this, "Billing not initialized.", 0).show();
            // Returning here skips the rest of the handler while billing is not ready.
            return;
        }
        view.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        purchaseButton = findViewById(R.id.purchaseButton);
        // Same ad rule as PositionActivity: only when ads are not removed and clickCount is
        // even.
        if (!App.adsRemoved && ClockConfig.clickCount%2==0)  App.showInterstitial(this, null);
    }
}
