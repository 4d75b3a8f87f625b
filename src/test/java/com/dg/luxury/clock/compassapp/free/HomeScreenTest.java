/*
 * Checks MainActivity: its window and first-launch sizing, the banner, grid and label that the ads
 * flag controls, setting the wallpaper, the outgoing links, the app-open ad rules around those
 * links, and the exit dialog.
 */
package com.dg.luxury.clock.compassapp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void opensFullScreenWithScreenSizeBannerAndGrid() {
        // With the width cleared, the assertions show that the screen measures the display itself
        // and recentres the clock on half of it.
        ClockConfig.screenWidth = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(ClockConfig.screenWidth > 0);
        assertEquals(ClockConfig.screenWidth / 2, ClockConfig.centerX);
        assertEquals(ClockConfig.screenHeight / 2, ClockConfig.centerY);
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.banner_container)).getChildCount());
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(main.packageNames.length, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.addTextView).getVisibility());
    }

    @Test
    public void adsRemovedHidesBannerGridAndLabel() {
        App.adsRemoved = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.addTextView).getVisibility());
    }

    @Test
    public void setWallpaperFirstRunSavesDefaultsAndOpensTheChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changed before the first run to show that a run with nothing saved resets size to the
        // 0.75 default and saves all settings.
        ClockConfig.size = 0.5f;
        main.findViewById(R.id.homeBtn_1).performClick();
        assertEquals(0.75f, ClockConfig.size, 0);
        assertEquals(1.0f, ClockConfig.faceScale, 0);
        assertTrue(main.getSharedPreferences("clock_settings", Context.MODE_PRIVATE).contains("size"));
        Intent chooser = nextStarted(main);
        // This is the live wallpaper chooser, preset to this app's WP_Clock service through the
        // component extra.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        assertEquals(new ComponentName(main, WP_Clock.class),
                chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // A second run keeps what was saved.
        ClockConfig.size = 0.9f;
        // Saving makes faceIndex present, so the next run loads 0.9 instead of resetting.
        SettingsStore.saveSettings(main);
        main.findViewById(R.id.homeBtn_1).performClick();
        assertEquals(0.9f, ClockConfig.size, 0);
    }

    @Test
    public void setWallpaperWithoutAChooserShowsTheError() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is the case this test needs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.homeBtn_1).performClick();
        assertEquals("Error: Device No Compatible", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridItemOpensItsStorePageWithNoAppOpenAdOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        GridView grid = main.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + main.packageNames[2]),
                nextStarted(main).getData());
        // Returning from the link out shows no ad and sets the flag again for the next return.
        controller.pause().stop().restart().resume();
        assertFalse(adShown());
        assertTrue(AppOpenManager.showAdOnResume);
        // A recreate is a configuration change, so its stop does not count as going to the
        // background.
        controller.recreate();
        assertFalse(adShown());

        // Coming back without a link out shows the app-open ad, unless ads are removed.
        controller.pause().stop().restart().resume();
        assertTrue(adShown());
        // Cleared so that a null latest dialog below proves nothing was shown at all.
        ShadowDialog.reset();
        App.adsRemoved = true;
        controller.pause().stop().restart().resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreAppsRateAndPolicyLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_moreapps).performClick();
        assertTrue(nextStarted(main).getDataString().contains("store/apps/developer?id="));
        main.findViewById(R.id.iv_policy).performClick();
        assertEquals("https://sample-dev-studio.example/home", nextStarted(main).getDataString());
        main.findViewById(R.id.iv_rateus).performClick();
        // Rating first tries the store app's market scheme for this package.
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted(main).getDataString());

        // With no store app, rating falls back to the web page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.iv_rateus).performClick();
        assertEquals(web.getData(), nextStarted(main).getData());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog exit = latestAlert();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(main.isFinishing());

        // With ads removed, a back press still asks first, and EXIT then finishes the activity.
        App.adsRemoved = true;
        main.onBackPressed();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }
}
