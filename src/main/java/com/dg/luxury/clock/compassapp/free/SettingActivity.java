/*
 * Runs the settings screen for a clock display: rows, sliders and checkboxes read their values
 * from the static fields of ClockConfig, write new choices back there, and persist them through
 * SettingsStore. onCreate binds the views and wires every row and checkbox click to one onClick
 * dispatcher, then copies ClockConfig into the views. Most handlers save and then raise
 * ClockConfig.needsReload. A shared Handler and one Runnable turn the compass off again five
 * minutes after it is switched on. A custom background image is picked through a storage
 * permission request and an image pick, and their request codes are 9 and 10.
 */
package com.dg.luxury.clock.compassapp.free;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * This is the settings screen. Most controls write straight into ClockConfig and persist it through
 * SettingsStore, raising ClockConfig.needsReload so other screens can pick up the change.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * These checkboxes mirror ClockConfig.compassEnabled and ClockConfig.soundEnabled. Each click
     * handler sets them from that state instead of trusting the box's own toggle.
     */
    CheckBox compassCheckBox,soundCheckBox;
    private ConstraintLayout backgroundLayout,faceLayout,needleLayout,positionLayout,storeLayout,customBackgroundLayout;
    private LinearLayout formatLayout,typeLayout,compassLayout,soundLayout,resetLayout,powerLayout,shareLayout,moreLayout,rateLayout,aboutLayout,adLayout;
    ImageView customBackgroundImage2,customBackgroundImage;

    private SeekBar transparentSeekBar,sizeSeekBar,speedSeekBar;

    private TextView transparencyText,sizeText,speedText,formatText,typeText;

    /**
     * Created in onCreate on the main thread, so the posted compass timer runs on the UI thread.
     */
    Handler handler;
    /**
     * This is a single instance, so removeCallbacks can cancel the pending timer before a new one
     * is posted.
     */
    Runnable resetCompassRunnable;
    /**
     * Stays null until the about row is tapped. The confirm button that dismisses it only exists
     * inside that dialog's layout.
     */
    private Dialog aboutDialog=null;

    /**
     * Body of the compass timer. It turns the compass off in ClockConfig and on the checkbox,
     * persists the change and flags a reload.
     */
    private void disableCompass(){
        ClockConfig.compassEnabled = false;
        compassCheckBox.setChecked(false);
        SettingsStore.saveSettings(this);
        ClockConfig.needsReload = true;
    }

    /**
     * This copies ClockConfig into the labels, sliders and checkboxes. It is used on create and after a
     * reset.
     */
    private void refreshSettingViews(){

        if(ClockConfig.formatIndex == 1){
            formatText.setText("12 H");
        }
        else formatText.setText("24 H");

        if(ClockConfig.typeIndex == 1){
            typeText.setText("D");
        }
        else typeText.setText("A");

        // With a slider maximum of 50, the stored transparency 105..255 maps to progress 0..50 in
        // steps of 3. For example, 255 gives progress 50 and label 100.
        transparentSeekBar.setProgress((ClockConfig.transparency - 105)/3);
        transparencyText.setText(Integer.toString((ClockConfig.transparency - 105)/3 + 50));

        // The size slider covers size 0.5..1.0 in hundredths, and the label shows the size as
        // a percent. For example, 0.75 gives progress 25 and label 75.
        // Both are rounded to the nearest step, since 0.53f * 100 is just under 53.
        sizeSeekBar.setProgress(Math.round(ClockConfig.size * 100) - 50);
        sizeText.setText(Integer.toString(Math.round(ClockConfig.size * 100)));

        // Speed is shown as a percent of ClockConfig.maxSpeed, from 0 to 100, rounded to the
        // nearest step.
        speedSeekBar.setProgress(Math.round(ClockConfig.speed/ClockConfig.maxSpeed * 100f));
        speedText.setText(Integer.toString(Math.round(ClockConfig.speed/ClockConfig.maxSpeed * 100f)));

        // These set the boxes directly. Their click listeners do not fire, so ClockConfig is not
        // toggled here.
        compassCheckBox.setChecked(ClockConfig.compassEnabled);
        soundCheckBox.setChecked(ClockConfig.soundEnabled);
    }

    /**
     * The code passed here comes back in onRequestPermissionsResult. It is always called with 9.
     */
    private void requestStoragePermission(int i) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},i);
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks up every view, routes all row and checkbox clicks to onClick, and sets the slider
     * ranges and listeners. It must run before refreshSettingViews, which uses these fields and
     * depends on the maximums set here.
     */
    private void bindViews(){
        backgroundLayout = findViewById(R.id.ll_background);
        faceLayout = findViewById(R.id.ll_face);
        needleLayout = findViewById(R.id.ll_needle);
        positionLayout = findViewById(R.id.ll_postion);

        formatLayout = findViewById(R.id.ll_format);
        typeLayout = findViewById(R.id.ll_type);
        compassLayout = findViewById(R.id.ll_compass);
        soundLayout = findViewById(R.id.ll_sound);
        resetLayout = findViewById(R.id.ll_reset);
        powerLayout = findViewById(R.id.ll_power);
        shareLayout = findViewById(R.id.ll_share);
        moreLayout = findViewById(R.id.ll_more);
        rateLayout = findViewById(R.id.ll_rate);
        aboutLayout = findViewById(R.id.ll_about);
        adLayout = findViewById(R.id.activity_setting_adLinearLayout);
        storeLayout = findViewById(R.id.ll_store);
        customBackgroundLayout = findViewById(R.id.ll_custom_background);

        transparentSeekBar = findViewById(R.id.sb_transparent);
        transparencyText = findViewById(R.id.tv_transparency);
        sizeSeekBar = findViewById(R.id.sb_size);
        sizeText = findViewById(R.id.tv_size);
        speedSeekBar = findViewById(R.id.sb_speed);
        speedText = findViewById(R.id.tv_speed);

        formatText = findViewById(R.id.tv_format);
        typeText = findViewById(R.id.tv_type);

        compassCheckBox = findViewById(R.id.compass_checkBox);
        soundCheckBox = findViewById(R.id.sound_checkBox);

        customBackgroundImage = findViewById(R.id.activity_settings_customBackgroundImageView);
        customBackgroundImage2 = findViewById(R.id.activity_settings_customBackgroundImageView2);


        compassCheckBox.setOnClickListener(this);
        soundCheckBox.setOnClickListener(this);

        backgroundLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
        needleLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);

        formatLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        compassLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        resetLayout.setOnClickListener(this);
        powerLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        customBackgroundLayout.setOnClickListener(this);

        // Range 0..50 means transparency 105..255 and a label of 50..100.
        transparentSeekBar.setMax(50);
        transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                transparencyText.setText(Integer.toString(50 + progress));
                // This also runs when refreshSettingViews changes the progress, so
                // ClockConfig.transparency is written back as 105 + 3 * progress. A stored value
                // between steps is rounded down, for example 200 becomes 198.
                ClockConfig.transparency = 105 + progress * 3;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving happens once per drag, when the finger lifts, not on every step.
                // ClockConfig.needsReload is raised before saving.
                ClockConfig.needsReload = true;
                SettingsStore.saveSettings(SettingActivity.this);
            }
        });

        // Range 0..50 means size 0.5..1.0 and a label of 50..100 percent.
        sizeSeekBar.setMax(50);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(Integer.toString(progress + 50));
                // Progress 0..50 maps back to size 0.5..1.0. For example, progress 30 gives
                // 0.8.
                ClockConfig.size = (50 + progress)/100f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClockConfig.needsReload = true;
                SettingsStore.saveSettings(SettingActivity.this);
            }
        });

        // Range 0..100 is a percent of ClockConfig.maxSpeed.
        speedSeekBar.setMax(100);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speedText.setText(Integer.toString(progress));
                // Progress 100 stores exactly ClockConfig.maxSpeed and progress 0 stores 0.
                ClockConfig.speed = ClockConfig.maxSpeed/100f * progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Nothing is saved or flagged here, so a new speed lives only in ClockConfig until
            // some later saveSettings call writes it, for example from another control.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Request code 10 is matched in onActivityResult, which stores the chosen image.
     */
    public void pickImage() {
        //Create an Intent with action as ACTION_PICK
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        // Launching the Intent
        startActivityForResult(intent,10);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code is RESULT_OK only if the user selects an Image
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a different result code and leaves the background settings
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    //data.getData returns the content URI for the selected Image
                    Uri selectedImage = data.getData();

                    // The URI is logged before it is stored.
                    Log.i("SettingLog",selectedImage.toString());

                    try {

                        // The picked image is stored as its URI string and saved before
                        // ClockConfig.needsReload is raised.
                        ClockConfig.backgroundIndex = 11;
                        ClockConfig.backgroundUri = selectedImage.toString();

                        SettingsStore.saveSettings(this);
                        ClockConfig.needsReload = true;

                    }
                    catch (Exception e){
                        // If saving throws, ClockConfig may already hold the new index and URI,
                        // but needsReload is not raised.
                        Log.i("TAG","Some exception "+ e);
                    }

                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the AppOpenManager flag on the way out, the same value onCreate sets.
        AppOpenManager.suppressAd = false;
    }


    @Override
    public void onClick(View view) {
        // Every click handled here, including the about dialog's confirm, counts toward
        // ClockConfig.clickCount.
        ClockConfig.clickCount += 1;
        // Exactly one branch handles the click, chosen by view id. Unknown ids only count the
        // click.
        int id = view.getId();
        LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        if(id == R.id.ll_background){
            startActivity(new Intent(SettingActivity.this, BackgroundActivity.class));
        }

        else if(id == R.id.ll_face){
            startActivity(new Intent(SettingActivity.this, FaceActivity.class));
        }

        else if(id == R.id.ll_needle){
            startActivity(new Intent(SettingActivity.this, NeedleActivity.class));
        }

        else if(id == R.id.ll_postion){
            // Settings are saved before PositionActivity opens. Anything held only in ClockConfig,
            // such as an unsaved speed, is written first.
            SettingsStore.saveSettings(this);
            startActivity(new Intent(SettingActivity.this, PositionActivity.class));
        }

        else if(id == R.id.ll_format){

            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle("Clock Format");
            String[] entry_values = getResources().getStringArray(R.array.pref_format_list_entries_values);
            String[] entries = getResources().getStringArray(R.array.pref_format_list_entries);
            // A one-element array, so the selection listener can update it from inside a callback.
            // It holds the tapped row until OK reads it.
            int[] chosenItem = {ClockConfig.formatIndex - 1};
            // ClockConfig.formatIndex is 1-based and the dialog index is 0-based, so it is shifted by
            // one. The same shift applies to typeIndex and powerMode below.
            builder.setSingleChoiceItems(entries, ClockConfig.formatIndex - 1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the 0-based row. Tapping the second entry stores 1.
                    chosenItem[0] = which;
                }
            });

            builder.setPositiveButton("OK", (dialog, which) -> {
                // The stored value comes from the values array, not the row index. The label
                // lookup on the next line needs that value to equal the row's 1-based position.
                ClockConfig.formatIndex = Integer.parseInt(entry_values[chosenItem[0]]);
                formatText.setText(entries[ClockConfig.formatIndex - 1]);
                SettingsStore.saveSettings(this);
                ClockConfig.needsReload = true;
        });
            // Cancel discards chosenItem and leaves ClockConfig unchanged.
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.create().show();

        }

        else if(id == R.id.ll_type){

            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle("Clock Type");
            String[] entry_values = getResources().getStringArray(R.array.pref_type_list_entries_values);
            String[] entries = getResources().getStringArray(R.array.pref_type_list_entries);
            // Same single-choice pattern as the format dialog, keyed on typeIndex.
            int[] chosenItem = {ClockConfig.typeIndex - 1};
            builder.setSingleChoiceItems(entries, ClockConfig.typeIndex - 1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    chosenItem[0] = which;
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClockConfig.typeIndex = Integer.parseInt(entry_values[chosenItem[0]]);
                    // A value of 1 is labelled D and any other value A, as in refreshSettingViews.
                    if(ClockConfig.typeIndex == 1){
                        typeText.setText("D");
                    }
                    else typeText.setText("A");
                    SettingsStore.saveSettings(SettingActivity.this);
                    ClockConfig.needsReload = true;
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.create().show();

        }

        else if(id == R.id.ll_compass){
            // The row and the checkbox both toggle the same setting. A tapped checkbox has already
            // flipped itself, so it is set again from ClockConfig to keep the two in step.
            if(ClockConfig.compassEnabled){
                compassCheckBox.setChecked(false);
                ClockConfig.compassEnabled = false;
            }
            else {
                compassCheckBox.setChecked(true);
                ClockConfig.compassEnabled = true;
            }
            SettingsStore.saveSettings(this);
            ClockConfig.needsReload = true;
            // Any pending timer is cancelled first, so repeated switch-ons restart the five
            // minutes and a switch-off stops it.
            handler.removeCallbacks(resetCompassRunnable);
            if (ClockConfig.compassEnabled){
                Toast.makeText(this, "scheduling" , Toast.LENGTH_SHORT).show();
                // 300000 ms is five minutes from the latest switch-on. After that, disableCompass
                // turns the compass off, saves and raises needsReload, even if this activity has
                // been left.
                handler.postDelayed(resetCompassRunnable,300000);
            }
        }

        else if(id == R.id.compass_checkBox){
            // Same toggle as the row branch, but without the toast.
            if(ClockConfig.compassEnabled){
                compassCheckBox.setChecked(false);
                ClockConfig.compassEnabled = false;
            }
            else {
                compassCheckBox.setChecked(true);
                ClockConfig.compassEnabled = true;
            }
            SettingsStore.saveSettings(this);
            ClockConfig.needsReload = true;
            handler.removeCallbacks(resetCompassRunnable);
            if (ClockConfig.compassEnabled){
                handler.postDelayed(resetCompassRunnable,300000);
            }
        }

        else if(id == R.id.ll_sound){
            // Sound has no timer. Row and checkbox only flip the flag, save and flag a reload.
            if(ClockConfig.soundEnabled){
                soundCheckBox.setChecked(false);
                ClockConfig.soundEnabled = false;
            }
            else {
                soundCheckBox.setChecked(true);
                ClockConfig.soundEnabled = true;
            }
            SettingsStore.saveSettings(this);
            ClockConfig.needsReload = true;
        }

        else if(id == R.id.sound_checkBox){
            if(ClockConfig.soundEnabled){
                soundCheckBox.setChecked(false);
                ClockConfig.soundEnabled = false;
            }
            else {
                soundCheckBox.setChecked(true);
                ClockConfig.soundEnabled = true;
            }
            SettingsStore.saveSettings(this);
            ClockConfig.needsReload = true;
        }

        else if(id == R.id.ll_reset){

            // Nothing changes until the positive button is pressed. The negative button just
            // closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Reset")
                    .setMessage("All settings will be set to defaults")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        ClockConfig.needsReload = true;
                        // Defaults are applied, then saved, then shown. refreshSettingViews moves
                        // the sliders, and their listeners write their values back into ClockConfig.
                        SettingsStore.resetSettings();
                        SettingsStore.saveSettings(getApplicationContext());
                        refreshSettingViews();
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(R.drawable.about_icon)
                    .show();
        }

        else if(id == R.id.ll_power){

            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle("Power Management");
            String[] entry_values = getResources().getStringArray(R.array.pref_battery_list_entries_values);
            String[] entries = getResources().getStringArray(R.array.pref_battery_list_entries);
            // Same shift by one as the format dialog, applied to powerMode.
            int[] chosenItem = {ClockConfig.powerMode - 1};
            builder.setSingleChoiceItems(entries, ClockConfig.powerMode - 1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    chosenItem[0] = which;
                }
            });

            builder.setPositiveButton("OK", (dialog, which) -> {
                ClockConfig.powerMode = Integer.parseInt(entry_values[chosenItem[0]]);
                SettingsStore.saveSettings(this);
                ClockConfig.needsReload = true;
                Intent intent = new Intent();
                // Mode 1 opens the battery saver screen. Mode 2 and any other value both ask to
                // exempt this package from battery optimizations.
                if (ClockConfig.powerMode == 1){
                    intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                }
                else if (ClockConfig.powerMode == 2){
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                }
                else {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Older systems have no such settings screen; the choice is still saved.
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.create().show();

        }

        else if(id == R.id.ll_custom_background){

            // Only premium users reach the picker. Others are sent to RemoveAdsActivity.
            if (App.isPremium){
                if (hasStoragePermission()){
                    pickImage();
                }else {
                    // If permission is missing, picking resumes in onRequestPermissionsResult when
                    // it is granted.
                    requestStoragePermission(9);
                }
            }
            else {
                startActivity(new Intent(SettingActivity.this, RemoveAdsActivity.class));
            }
        }

        else if(id ==  R.id.ll_share ){
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Gear Wallpaper");
                String shareMessage= "\nGear Wallpaper\n\n";
                // The shared text is the store listing built from this app's package name.
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            } catch(Exception e) {
            }
        }

        else if(id ==  R.id.ll_more )
        {
            // Any failure to open the developer page is printed and otherwise ignored.
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse( "https://play.google.com/store/apps/developer?id="+"SampleStudio"));
                this.startActivity(intent);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        else if(id ==  R.id.ll_rate )
        {
            try
            {
                final String appName = getPackageName();
                // The market scheme is tried first. If nothing handles it, the catch opens the web
                // listing for the same package.
                final Uri uri = Uri.parse("market://details?id=" + appName);
                this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            catch (ActivityNotFoundException anfe)
            {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }


        else if(id ==R.id.ll_about) {
            // A new dialog is built on every tap and replaces the previous one in aboutDialog.
            aboutDialog = new Dialog(this, R.style.about_dialog);
            aboutDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
            aboutDialog.setTitle("About");
            final View layout = li.inflate(R.layout.layout_about, null);

            TextView confirm = layout.findViewById(R.id.tv_confirm);
            // The confirm button reuses this activity's onClick, which closes the dialog in the
            // tv_confirm branch below.
            confirm.setOnClickListener(this);

            aboutDialog.setContentView(layout);
            aboutDialog.show();
            aboutDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.about_icon);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The current window attributes are copied so that only the width is overridden. They
            // are applied after show.
            lp.copyFrom(aboutDialog.getWindow().getAttributes());
            // The dialog is made 200 px narrower than ClockConfig.screenWidth.
            lp.width = ClockConfig.screenWidth - 200;
            aboutDialog.getWindow().setAttributes(lp);
        }
        else if(id == R.id.tv_confirm){
            // This is reached only from the dialog just shown, so aboutDialog is set here.
            aboutDialog.dismiss();
        }

        else if (id == R.id.ll_store){
            // The store row opens RemoveAdsActivity for everyone, unlike the custom background
            // row.
            startActivity(new Intent(SettingActivity.this, RemoveAdsActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        AppOpenManager.suppressAd = false;
        // Views are bound before refreshSettingViews, which needs the fields and the slider
        // maximums.
        bindViews();
        refreshSettingViews();
        App.loadBanner(this, findViewById(R.id.banner_container),false);
        App.loadBanner(this, findViewById(R.id.banner_container2),true);

        // The handler and runnable are created after the views, and the compass branches of
        // onClick use both.
        handler = new Handler();

        resetCompassRunnable = () -> disableCompass();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This final save also persists changes that were only held in ClockConfig, such as speed.
        SettingsStore.saveSettings(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 9, the storage request from the custom background row, is handled. Other codes
        // are ignored.
        switch (requestCode) {
            case 9: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can save image .");
                    // On a grant the pick continues at once, so the user does not have to tap the
                    // row again.
                    pickImage();

                } else {

                    Log.e("value", "Permission Denied, You cannot save image.");
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // Premium state can change while RemoveAdsActivity is open, so the custom background image is
        // shown or hidden again on every resume.
        super.onResume();
        if(App.isPremium){
            // Premium users see this image hidden. Everyone else sees it.
            customBackgroundImage2.setVisibility(View.GONE);
        }
        else customBackgroundImage2.setVisibility(View.VISIBLE);
    }
}
