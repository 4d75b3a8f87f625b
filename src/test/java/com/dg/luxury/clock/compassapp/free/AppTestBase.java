/*
 * Every test class extends this to get a known starting state and a wallpaper it can drive one
 * frame at a time. The helpers read what was drawn from Robolectric's shadow descriptions rather
 * than from pixels. They drive dialogs and the main looper by hand, because Robolectric runs
 * posted work only when the looper is idled.
 */
package com.dg.luxury.clock.compassapp.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the tests share: a fresh clock state, the wallpaper on a 1080x1920 surface, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    WP_Clock.ClockEngine engine;
    FakeSurfaceHolder holder;

    /**
     * App, ClockConfig and AppOpenManager keep their state in statics that can outlive a single
     * test, so each test starts by putting them back.
     */
    @Before
    public void freshState() {
        // Set before resetSettings, which centres the clock from these values, giving 540, 960.
        ClockConfig.screenWidth = 1080;
        ClockConfig.screenHeight = 1920;
        SettingsStore.resetSettings();
        ClockConfig.needsReload = false;
        // A fixed starting count for the choosers' even-count interstitial rule.
        ClockConfig.clickCount = 1;
        App.adsRemoved = App.facesUnlocked = App.needlesUnlocked = App.isPremium = false;
        AppOpenManager.showAdOnResume = true;
        AppOpenManager.suppressAd = false;
        ShadowDialog.reset();
    }

    /** Starts WP_Clock as the system does and shows its engine on a 1080x1920 surface. */
    WP_Clock.ClockEngine startWallpaper() {
        // Follows the system's order: create, then a surface size, then visible. The 20 ms idle
        // lets the first frame run.
        WP_Clock service = Robolectric.setupService(WP_Clock.class);
        engine = (WP_Clock.ClockEngine) service.onCreateEngine();
        holder = new FakeSurfaceHolder(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        idle(20);
        return engine;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the wallpaper draw its next frame and checks that it took up the reload flag. */
    void nextFrame() {
        // Counting posts proves that a frame was finished, not merely started.
        int before = holder.posts;
        idle(20);
        assertTrue(holder.posts > before);
        assertTrue(!ClockConfig.needsReload);
    }

    /** Where the last frame drew a drawable: {centre x, centre y, rotation or 0}. */
    float[] lastDrawn(String drawable) {
        String all = shadowOf(holder.bitmap).getDescription();
        // The description collects every draw made on the bitmap, so the last match belongs to the
        // latest frame. The trailing space stops background1 from matching background10.
        String line = all.substring(all.lastIndexOf("drawable/" + drawable + " "));
        line = line.substring(0, line.indexOf('\n') < 0 ? line.length() : line.indexOf('\n'));
        Matcher at = Pattern.compile(".* at \\((-?\\d+),(-?\\d+)\\) with height=(\\d+) and width=(\\d+)").matcher(line);
        assertTrue(line, at.find());
        Matcher rotate = Pattern.compile("rotate (-?[\\d.]+)").matcher(line);
        // The description gives the top-left corner, so half the width and half the height are
        // added to get the centre. For example, at (100,200) with height=50 and width=40 gives
        // 120, 225.
        return new float[]{Integer.parseInt(at.group(1)) + Integer.parseInt(at.group(4)) / 2f,
                Integer.parseInt(at.group(2)) + Integer.parseInt(at.group(3)) / 2f,
                rotate.find() ? Float.parseFloat(rotate.group(1)) : 0};
    }

    /** The resource a ClockConfig bitmap was decoded from. */
    static String artOf(Bitmap bitmap) {
        return shadowOf(bitmap).getDescription();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks item i of the latest single-choice dialog and confirms it. */
    static void choose(int i) {
        AlertDialog dialog = latestAlert();
        dialog.getListView().performItemClick(null, i, i);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's posted work runs only when the looper is idled.
        idle(0);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean adShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The androidx exit dialog is not an android.app.AlertDialog, so it never counts as an ad
        // here.
        return d instanceof android.app.AlertDialog && d.isShowing();
    }
}
