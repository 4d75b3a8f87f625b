/*
 * Drives SettingActivity through Robolectric and checks each control three ways: its label,
 * ClockConfig, and the clock_settings preferences. Several tests also run the wallpaper engine to
 * see a change reach the drawn frame. The helpers share the controller and activity fields set by
 * open(), so open() must run before click, text, checked, prefs or drag. The expected numbers show
 * that a dialog's list item n is stored as index n + 1.
 */
package com.dg.luxury.clock.compassapp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SettingsTest extends AppTestBase {

    ActivityController<SettingActivity> controller;
    SettingActivity settings;

    /**
     * Keeps the controller so a test can later pause, stop and destroy the activity and see what
     * is saved on the way out.
     */
    private SettingActivity open() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return settings = controller.get();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        // Idles the looper with no time added, so work posted by the click runs before the next
        // assertion.
        idle(0);
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    private SharedPreferences prefs() {
        return settings.getSharedPreferences("clock_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void opensWithTheCurrentValuesAndItsRowsOpenTheirScreens() {
        ClockConfig.formatIndex = 2;
        ClockConfig.typeIndex = 2;
        ClockConfig.transparency = 200;
        ClockConfig.size = 0.53f;
        // Speed 1.6 as the slider stores step 80.
        ClockConfig.speed = ClockConfig.maxSpeed / 100f * 80;
        ClockConfig.soundEnabled = true;
        open();
        assertEquals("24 H", text(R.id.tv_format));
        assertEquals("A", text(R.id.tv_type));
        // The expected numbers fit transparency = 105 + 3 × progress and label = progress + 50.
        // 200 gives progress 31 (95 / 3 truncated) and label 81, 165 gives 20 and "70", and 255
        // gives 50 and "100".
        assertEquals("81", text(R.id.tv_transparency));
        assertEquals(31, ((SeekBar) settings.findViewById(R.id.sb_transparent)).getProgress());
        assertEquals("53", text(R.id.tv_size));
        assertEquals("80", text(R.id.tv_speed));
        assertEquals(80, ((SeekBar) settings.findViewById(R.id.sb_speed)).getProgress());
        // Opening the screen must not round or rewrite the size it shows.
        assertEquals(0.53f, ClockConfig.size, 1e-6);
        assertTrue(checked(R.id.sound_checkBox));
        assertFalse(checked(R.id.compass_checkBox));
        assertEquals(1, ((FrameLayout) settings.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(1, ((FrameLayout) settings.findViewById(R.id.banner_container2)).getChildCount());

        int[] rows = {R.id.ll_background, R.id.ll_face, R.id.ll_needle, R.id.ll_postion, R.id.ll_store};
        Class<?>[] screens = {BackgroundActivity.class, FaceActivity.class, NeedleActivity.class,
                PositionActivity.class, RemoveAdsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            // Each row must start its own screen, in the same order as the screens array.
            assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
    }

    @Test
    public void formatDialogSavesAndTheWallpaperFollows() {
        startWallpaper();
        open();
        click(R.id.ll_format);
        // List item 1 becomes formatIndex 2, shown as "24 H".
        choose(1);
        assertEquals(2, ClockConfig.formatIndex);
        assertEquals("24 H", text(R.id.tv_format));
        assertEquals(2, prefs().getInt("formatIndex", 0));
        click(R.id.ll_format);
        // Confirming without picking must keep 2, so the dialog opens on the current choice.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, ClockConfig.formatIndex);
        nextFrame();
        // Builds the expected hour the same way the engine writes it, with a space put before each
        // digit 1.
        String hour = new java.text.SimpleDateFormat("HH").format(new java.util.Date()).replace("1", " 1");
        assertTrue(engine.timeText, engine.timeText.startsWith(hour + " :"));
    }

    @Test
    public void typeDialogSetsTheLabelSavesAndTypeTwoSweeps() {
        startWallpaper();
        open();
        // A ticking second hand stops on whole seconds, which are multiples of 6 degrees (360 /
        // 60).
        assertEquals(0, lastDrawn("second_needle1")[2] % 6, 0);
        click(R.id.ll_type);
        choose(1);
        assertEquals(2, ClockConfig.typeIndex);
        assertEquals("A", text(R.id.tv_type));
        assertEquals(2, prefs().getInt("typeIndex", 0));
        click(R.id.ll_type);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, ClockConfig.typeIndex);
        boolean swept = false;
        // With type 2 the hand sweeps, so one of up to five frames must show an angle between
        // ticks.
        for (int frame = 0; frame < 5 && !swept; frame++) {
            nextFrame();
            swept = lastDrawn("second_needle1")[2] % 6 != 0;
        }
        assertTrue(swept);

        // A cancelled dialog changes nothing.
        click(R.id.ll_type);
        // A pick made before Cancel must be thrown away, not kept.
        latestAlert().getListView().performItemClick(null, 0, 0);
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(2, ClockConfig.typeIndex);
        assertEquals("A", text(R.id.tv_type));
    }

    /**
     * Wraps setProgress in start and stop tracking calls, as a real touch would, because a
     * setProgress made from code alone reports fromUser as false.
     */
    private void drag(int id, int progress) {
        SeekBar bar = settings.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void slidersMapSaveAndTheWallpaperFollows() {
        startWallpaper();
        open();
        drag(R.id.sb_transparent, 20);
        assertEquals(165, ClockConfig.transparency);
        assertEquals("70", text(R.id.tv_transparency));
        assertEquals(165, prefs().getInt("transparency", 0));
        drag(R.id.sb_size, 30);
        // Fits size = 0.5 + progress / 100: progress 30 gives 0.8. The 1200 px face, halved and
        // then scaled by 0.8, is 480 px wide.
        assertEquals(0.8f, ClockConfig.size, 1e-6);
        assertEquals(0.8f, prefs().getFloat("size", 0), 1e-6);
        nextFrame();
        assertEquals(480, ClockConfig.faceBitmap.getWidth());

        drag(R.id.sb_speed, 100);
        assertEquals(ClockConfig.maxSpeed, ClockConfig.speed, 1e-6);
        // Unlike transparency and size, speed is not written while dragging. Storage still holds
        // its earlier value, maxSpeed / 2, until the activity is destroyed.
        assertEquals(ClockConfig.maxSpeed / 2, prefs().getFloat("speed", 0), 1e-6);
        controller.pause().stop().destroy();
        assertEquals(ClockConfig.maxSpeed, prefs().getFloat("speed", 0), 1e-6);
        float angle = ClockConfig.gearAngle;
        int frames = holder.posts;
        idle(20);
        // Each posted frame turns the gear back by the current speed, so after n new frames the
        // angle has changed by -maxSpeed × n.
        assertEquals(-ClockConfig.maxSpeed * (holder.posts - frames), ClockConfig.gearAngle - angle, 1e-3);
    }

    @Test
    public void compassAndSoundTogglesStayInStepAndSave() {
        open();
        click(R.id.ll_compass);
        assertTrue(ClockConfig.compassEnabled && checked(R.id.compass_checkBox));
        assertTrue(prefs().getBoolean("compassEnabled", false));
        // Clicking the row and clicking the box itself must both flip the same flag and keep the
        // box in step with it.
        click(R.id.compass_checkBox);
        assertFalse(ClockConfig.compassEnabled || checked(R.id.compass_checkBox));
        assertFalse(prefs().getBoolean("compassEnabled", true));

        click(R.id.sound_checkBox);
        assertTrue(ClockConfig.soundEnabled && checked(R.id.sound_checkBox));
        click(R.id.ll_sound);
        assertFalse(ClockConfig.soundEnabled || checked(R.id.sound_checkBox));
        assertFalse(prefs().getBoolean("soundEnabled", true));
        // needsReload tells the running wallpaper to pick up the change.
        assertTrue(ClockConfig.needsReload);
    }

    @Test
    public void compassTurnsItselfOffAfterFiveMinutes() {
        open();
        click(R.id.ll_compass);
        // Cleared here so that the assertion after the timeout proves the timeout itself set it
        // again.
        ClockConfig.needsReload = false;
        // Still on after four minutes; the next minute reaches five and switches it off.
        idle(Duration.ofMinutes(4).toMillis());
        assertTrue(ClockConfig.compassEnabled);
        idle(Duration.ofMinutes(1).toMillis());
        assertFalse(ClockConfig.compassEnabled);
        assertTrue(ClockConfig.needsReload);
        assertFalse(prefs().getBoolean("compassEnabled", true));
    }

    @Test
    public void resetAppliesSavesAndShowsTheDefaults() {
        ClockConfig.formatIndex = 2;
        ClockConfig.transparency = 150;
        ClockConfig.faceIndex = 3;
        open();
        click(R.id.ll_reset);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The defaults are face 1, transparency 255 (label 100), 12 H and size 0.75 (label 75),
        // and they are saved as well as shown.
        assertEquals(1, ClockConfig.faceIndex);
        assertEquals(255, ClockConfig.transparency);
        assertEquals("12 H", text(R.id.tv_format));
        assertEquals("100", text(R.id.tv_transparency));
        assertEquals("75", text(R.id.tv_size));
        assertEquals(1, prefs().getInt("faceIndex", 0));
        assertEquals(1, prefs().getInt("formatIndex", 0));
    }

    @Test
    public void powerModeIsSavedPreselectedAndOpensItsSettings() {
        open();
        click(R.id.ll_power);
        // Item 2 is powerMode 3, which asks the system to ignore battery optimisation for this
        // package.
        choose(2);
        assertEquals(3, ClockConfig.powerMode);
        assertEquals(3, prefs().getInt("powerMode", 0));
        assertTrue(ClockConfig.needsReload);
        Intent request = nextStarted(settings);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + settings.getPackageName(), request.getDataString());
        click(R.id.ll_power);
        // On reopening, the dialog checks position powerMode - 1.
        assertEquals(2, latestAlert().getListView().getCheckedItemPosition());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(3, ClockConfig.powerMode);
        click(R.id.ll_power);
        choose(0);
        // Item 0 opens the battery saver settings instead.
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, nextStarted(settings).getAction());
    }

    @Test
    public void customBackgroundNeedsPremiumAndStoragePermission() throws Exception {
        startWallpaper();
        open();
        click(R.id.ll_custom_background);
        // Without premium, the custom background leads to the purchase screen.
        assertEquals(RemoveAdsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        App.isPremium = true;
        click(R.id.ll_custom_background);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(settings).getAction());
        // A refusal for request code 9 must start nothing and leave the background at 1.
        settings.onRequestPermissionsResult(9, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted(settings));
        assertEquals(1, ClockConfig.backgroundIndex);

        shadowOf(settings.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        click(R.id.ll_custom_background);
        Intent pick = nextStarted(settings);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(settings.getContentResolver()).registerInputStream(image,
                settings.getResources().openRawResource(R.drawable.nut2));
        // With permission, a picked image sets backgroundIndex 11 and stores its URI. The next
        // frame then decodes the bitmap from that URI.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(11, ClockConfig.backgroundIndex);
        assertEquals(image.toString(), prefs().getString("backgroundUri", null));
        nextFrame();
        assertEquals("Bitmap for " + image, artOf(ClockConfig.backgroundBitmap));
    }

    @Test
    public void shareRateAndAbout() {
        open();
        click(R.id.ll_share);
        // Sharing goes through a chooser, so the text is read from the wrapped EXTRA_INTENT.
        Intent share = nextStarted(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + settings.getPackageName()));
        click(R.id.ll_more);
        assertTrue(nextStarted(settings).getDataString().contains("store/apps/developer?id="));
        click(R.id.ll_rate);
        assertEquals("market://details?id=" + settings.getPackageName(), nextStarted(settings).getDataString());

        click(R.id.ll_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.tv_confirm).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void everyOtherClickThatOpensAChooserShowsTheInterstitial() {
        // Counting from zero makes the first chooser click odd (no ad) and the second even (ad).
        ClockConfig.clickCount = 0;
        open();
        click(R.id.ll_face);
        // The ad is shown by the opened screen, so that screen has to be built for it to appear.
        Robolectric.buildActivity(FaceActivity.class, nextStarted(settings)).setup();
        assertFalse(adShown());
        click(R.id.ll_background);
        Robolectric.buildActivity(BackgroundActivity.class, nextStarted(settings)).setup();
        assertTrue(adShown());

        ShadowDialog.reset();
        // With ads removed, neither click may show any dialog at all.
        App.adsRemoved = true;
        click(R.id.ll_needle);
        click(R.id.ll_postion);
        Robolectric.buildActivity(PositionActivity.class, nextStarted(settings)).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
