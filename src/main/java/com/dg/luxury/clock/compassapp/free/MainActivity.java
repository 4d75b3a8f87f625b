/*
 * Runs the home screen fullscreen, requests a banner, prepares the exit dialog and stores the
 * display size and its center in ClockConfig for other code to use. The home button first makes
 * sure saved settings exist, resetting and saving defaults when loading fails. It then asks the
 * system to open the live-wallpaper preview for WP_Clock. The other buttons and grid items open
 * store, rating and policy pages through ACTION_VIEW intents, each after clearing
 * AppOpenManager.showAdOnResume. Settings are saved again in onDestroy, and a back press shows one
 * of two ExitDialog variants depending on App.adsRemoved.
 */
package com.dg.luxury.clock.compassapp.free;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * Home screen. It launches the live-wallpaper picker and links to the store and policy, and it
 * records the screen size in ClockConfig.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Runnable runnable;
    GridView gridView;
    ArrayList items = new ArrayList();
    /**
     * Store package names indexed by grid position in onAppItemClick, so their order has to match
     * the grid's items. A position of 3 or more would throw ArrayIndexOutOfBoundsException.
     */
    String[] packageNames = {"com.lc.Smartclock.live.wallpaper.clocktheme", "com.lc.digitalclock.livewallpaper.vpn.lovequotes", "com.lc.digital.bigclock.countdown.timerapp"};

    Handler handler;
    ConstraintLayout rootLayout;
    TextView addText;
    private ImageView moreAppsIcon, rateUsIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, so both window calls come
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        App.loadBanner(this, findViewById(R.id.banner_container), true);
        // The exit dialog is built here, before any back press can reach ExitDialog's show
        // methods.
        ExitDialog.createExitDialog(this);

        moreAppsIcon = findViewById(R.id.iv_moreapps);
        rateUsIcon = findViewById(R.id.iv_rateus);
        addText = findViewById(R.id.addTextView);
        rootLayout = findViewById(R.id.activity_main);
        findViewById(R.id.homeBtn_1).setOnClickListener(this);
        moreAppsIcon.setOnClickListener(this);
        rateUsIcon.setOnClickListener(this);
        findViewById(R.id.iv_policy).setOnClickListener(this);
        gridView = findViewById(R.id.gridview);
        // Reads the default display's size, and halves each side for the center point stored in
        // ClockConfig.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        ClockConfig.screenWidth = screenSize.x;
        ClockConfig.screenHeight = screenSize.y;
        ClockConfig.centerX = ClockConfig.screenWidth/2;
        ClockConfig.centerY = ClockConfig.screenHeight/2;

        // The more-apps grid and its heading appear only while ads are on.
        if(!App.adsRemoved) {
            setupAppGrid();
        }
        else{
            gridView.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
        }
    }

    void setupAppGrid() {
        gridView.setAdapter(new MoreAppsAdapter(this));
        gridView.setOnItemClickListener((parent, view, position, id) -> onAppItemClick(parent, view, position, id));
    }

    /**
     * Opens the store page for the app at the tapped grid position, using the position directly as
     * an index into packageNames.
     */
    private void onAppItemClick(AdapterView parent, View v, int position, long id) {
        AppOpenManager.showAdOnResume = false;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageNames[position])));
    }

    @Override
    public void onBackPressed() {
        if(!App.adsRemoved) {
            ExitDialog.showAdExitDialog();
        } else {
            ExitDialog.showSimpleExitDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the shared settings when the activity is torn down.
        SettingsStore.saveSettings(MainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Guarded because handler and runnable stay null unless something assigns them.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onClick(View v) {
        // Leaving the app here must not trigger the app-open ad on return
        AppOpenManager.showAdOnResume=false;
        switch (v.getId()) {
            case R.id.homeBtn_1:
                // When loadSettings returns false, defaults are applied. resetSettings runs, the
                // face bitmap is decoded and faceScale is computed, and only then is everything
                // saved, so a first launch still writes a complete configuration.
                if(!SettingsStore.loadSettings(MainActivity.this)) {
                    SettingsStore.resetSettings();
                    ClockConfig.faceBitmap = BitmapFactory.decodeResource(getResources(), SettingsStore.getFaceResource());
                    // The float cast makes this a float division. For example, a 600-pixel-wide
                    // face on a dial 300 wide gives 600 / 300 / 2 = 1.0.
                    ClockConfig.faceScale = ClockConfig.faceBitmap.getWidth() / (float) DialLayout.dialSizePoint.x / 2.0f;

                    SettingsStore.saveSettings(MainActivity.this);
                }
                try {
                    // Asks the system to preview WP_Clock directly. Any exception, for example
                    // ActivityNotFoundException when no activity handles this intent, shows a
                    // toast instead of crashing.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MainActivity.this, WP_Clock.class));
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "Error: Device No Compatible", Toast.LENGTH_SHORT).show();
                    return;
                }

            case R.id.iv_moreapps:
                try {
                    Intent launchNewIntent = new Intent(Intent.ACTION_VIEW);
                    // A failure here is only logged, whereas a failure in the wallpaper case shows
                    // the user a toast.
                    launchNewIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample Dev Studio"));
                    startActivity(launchNewIntent);
                   return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;

                }
            case R.id.iv_rateus:
                try {
                    // Tries the market scheme first, and falls back to the web store page if no
                    // activity handles it.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    return;
                }
            case R.id.iv_policy:
                // Opens the policy page in whatever app handles ACTION_VIEW for this URI.
                Uri policyUri = Uri.parse("https://sample-dev-studio.example/home");
                startActivity(new Intent(Intent.ACTION_VIEW, policyUri));
                return;

        }

    }
}
