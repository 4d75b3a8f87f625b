/*
 * Lets the user pick one of ten backgrounds by tapping either a row or its checkbox. Both kinds of
 * view send the tap to onClick, which maps the tapped view's id to an index from 1 to 10 in the
 * shared static ClockConfig.backgroundIndex. After each tap, updateCheckBoxes makes the boxes
 * match that index, SettingsStore.saveSettings persists it, and ClockConfig.needsReload is raised
 * for code that reads the shared config. On creation the screen may show an interstitial, and it
 * either fills two banner containers or hides the ad area when ads are removed. updateCheckBoxes
 * can only run once all ten checkbox fields have been looked up.
 */
package com.dg.luxury.clock.compassapp.free;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen for choosing one of ten backgrounds. ClockConfig.backgroundIndex holds the choice, from 1 to
 * 10, and the checkboxes only mirror it.
 */
public class BackgroundActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Ten tappable rows, one per background, plus the container that holds the banner ads and is
     * hidden when ads are removed.
     */
    private LinearLayout adLayout, themeLayout1, themeLayout2, themeLayout3, themeLayout4, themeLayout5, themeLayout6, themeLayout7, themeLayout8, themeLayout9, themeLayout10;
    /**
     * One checkbox per background. Only updateCheckBoxes writes their checked state, and nothing
     * here reads it back, so the index stays the single source of the choice.
     */
    private CheckBox themeCheckBox1, themeCheckBox2, themeCheckBox3, themeCheckBox4, themeCheckBox5, themeCheckBox6, themeCheckBox7, themeCheckBox8, themeCheckBox9, themeCheckBox10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_activity);
        // The interstitial shows only while ads are not removed and ClockConfig.clickCount
        // is even. For example, 0 or 2 shows it and 1 or 3 does not.
        if(!App.adsRemoved) {
            if (ClockConfig.clickCount % 2 == 0) {
                App.showInterstitial(this, null);
            }}

        themeLayout1 = findViewById(R.id.ll_b_1);
        themeLayout2 = findViewById(R.id.ll_b_2);
        themeLayout3 = findViewById(R.id.ll_b_3);
        themeLayout4 = findViewById(R.id.ll_b_4);
        themeLayout5 = findViewById(R.id.ll_b_5);
        themeLayout6 = findViewById(R.id.ll_b_6);
        themeLayout7 = findViewById(R.id.ll_b_7);
        themeLayout8 = findViewById(R.id.ll_b_8);
        themeLayout9 = findViewById(R.id.ll_b_9);
        themeLayout10 = findViewById(R.id.ll_b_10);
        adLayout = findViewById(R.id.activity_backgrounds_adLinearLayout);

        themeCheckBox1 = findViewById(R.id.background_activity_checkBoxB1);
        themeCheckBox2 = findViewById(R.id.background_activity_checkBoxB2);
        themeCheckBox3 = findViewById(R.id.background_activity_checkBoxB3);
        themeCheckBox4 = findViewById(R.id.background_activity_checkBoxB4);
        themeCheckBox5 = findViewById(R.id.background_activity_checkBoxB5);
        themeCheckBox6 = findViewById(R.id.background_activity_checkBoxB6);
        themeCheckBox7 = findViewById(R.id.background_activity_checkBoxB7);
        themeCheckBox8 = findViewById(R.id.background_activity_checkBoxB8);
        themeCheckBox9 = findViewById(R.id.background_activity_checkBoxB9);
        themeCheckBox10 = findViewById(R.id.background_activity_checkBoxB10);

        // Rows and checkboxes all use this activity as their listener, so a tap anywhere on an
        // entry goes through the same switch in onClick.
        themeLayout1.setOnClickListener(this);
        themeLayout2.setOnClickListener(this);
        themeLayout3.setOnClickListener(this);
        themeLayout4.setOnClickListener(this);
        themeLayout5.setOnClickListener(this);
        themeLayout6.setOnClickListener(this);
        themeLayout7.setOnClickListener(this);
        themeLayout8.setOnClickListener(this);
        themeLayout9.setOnClickListener(this);
        themeLayout10.setOnClickListener(this);

        // A checkbox toggles itself before onClick runs. Tapping the already checked box 3
        // unchecks it, then onClick sets index 3 again and updateCheckBoxes re-checks it, so no
        // entry is left looking unselected.
        themeCheckBox1.setOnClickListener(this);
        themeCheckBox2.setOnClickListener(this);
        themeCheckBox3.setOnClickListener(this);
        themeCheckBox4.setOnClickListener(this);
        themeCheckBox5.setOnClickListener(this);
        themeCheckBox6.setOnClickListener(this);
        themeCheckBox7.setOnClickListener(this);
        themeCheckBox8.setOnClickListener(this);
        themeCheckBox9.setOnClickListener(this);
        themeCheckBox10.setOnClickListener(this);

        // Shows the index that was in ClockConfig when the screen opened; this needs the checkbox
        // lookups above to have run first.
        updateCheckBoxes();
        // With ads on, both banner containers are requested, the first with true and the second
        // with false; with ads removed, the whole ad layout is hidden instead.
        if(!App.adsRemoved) {
            App.loadBanner(this, findViewById(R.id.banner_container2), true);
            App.loadBanner(this, findViewById(R.id.banner_container), false);
        }
        else {
            adLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Clears all ten boxes first and then checks only the one for the current index, so at most
     * one box ends up checked. An index outside 1 to 10, such as 0, matches no case and leaves
     * every box unchecked.
     */
    private void updateCheckBoxes() {
        themeCheckBox1.setChecked(false);
        themeCheckBox2.setChecked(false);
        themeCheckBox3.setChecked(false);
        themeCheckBox4.setChecked(false);
        themeCheckBox5.setChecked(false);
        themeCheckBox6.setChecked(false);
        themeCheckBox7.setChecked(false);
        themeCheckBox8.setChecked(false);
        themeCheckBox9.setChecked(false);
        themeCheckBox10.setChecked(false);


        switch (ClockConfig.backgroundIndex) {
            case 1:
                themeCheckBox1.setChecked(true);
                break;
            case 2:
                themeCheckBox2.setChecked(true);
                break;
            case 3:
                themeCheckBox3.setChecked(true);
                break;
            case 4:
                themeCheckBox4.setChecked(true);
                break;
            case 5:
                themeCheckBox5.setChecked(true);
                break;
            case 6:
                themeCheckBox6.setChecked(true);
                break;
            case 7:
                themeCheckBox7.setChecked(true);
                break;
            case 8:
                themeCheckBox8.setChecked(true);
                break;
            case 9:
                themeCheckBox9.setChecked(true);
                break;
            case 10:
                themeCheckBox10.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // The row id and checkbox id of the same entry share a case, so both set the same index.
        // An id not listed here leaves the index unchanged, but the redraw, save and reload flag
        // below still run.
        switch (v.getId()) {
            case R.id.ll_b_1:
            case R.id.background_activity_checkBoxB1:
                ClockConfig.backgroundIndex = 1;
                break;
            case R.id.ll_b_2:
            case R.id.background_activity_checkBoxB2:
                ClockConfig.backgroundIndex = 2;
                break;
            case R.id.ll_b_3:
            case R.id.background_activity_checkBoxB3:
                ClockConfig.backgroundIndex = 3;
                break;
            case R.id.ll_b_4:
            case R.id.background_activity_checkBoxB4:
                ClockConfig.backgroundIndex = 4;
                break;
            case R.id.ll_b_5:
            case R.id.background_activity_checkBoxB5:
                ClockConfig.backgroundIndex = 5;
                break;
            case R.id.ll_b_6:
            case R.id.background_activity_checkBoxB6:
                ClockConfig.backgroundIndex = 6;
                break;
            case R.id.ll_b_7:
            case R.id.background_activity_checkBoxB7:
                ClockConfig.backgroundIndex = 7;
                break;
            case R.id.ll_b_8:
            case R.id.background_activity_checkBoxB8:
                ClockConfig.backgroundIndex = 8;
                break;
            case R.id.ll_b_9:
            case R.id.background_activity_checkBoxB9:
                ClockConfig.backgroundIndex = 9;
                break;
            case R.id.ll_b_10:
            case R.id.background_activity_checkBoxB10:
                ClockConfig.backgroundIndex = 10;
                break;
        }

        // Redraw first, then persist, then raise needsReload, so the flag is only set once the
        // new index has been written.
        updateCheckBoxes();
        SettingsStore.saveSettings(BackgroundActivity.this);
        ClockConfig.needsReload = true;
    }
}
