/*
 * Drives the face, needle, background and position screens and the store. Each choice is checked
 * in three places: ClockConfig, the saved preferences, and what the wallpaper builds on its next
 * frame. A locked choice must leave all three untouched and open the store instead.
 */
package com.dg.luxury.clock.compassapp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class ChooserTest extends AppTestBase {

    private static int saved(Activity activity, String key) {
        // Reads the file directly and returns 0 for a missing key, so a value that was never saved
        // fails the assertion instead of matching a default of 1.
        return activity.getSharedPreferences("clock_settings", Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void backgroundRowOrCheckboxPicksExactlyOneAndTheWallpaperRedraws() {
        // Started first so that nextFrame has an engine and a holder to watch.
        startWallpaper();
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        screen.findViewById(R.id.ll_b_3).performClick();
        assertEquals(3, ClockConfig.backgroundIndex);
        assertEquals(3, saved(screen, "backgroundIndex"));
        nextFrame();
        assertTrue(artOf(ClockConfig.backgroundBitmap).endsWith("drawable/background3"));

        // A tap on the ticked box would untick it: it stays the one ticked.
        CheckBox box10 = screen.findViewById(R.id.background_activity_checkBoxB10);
        box10.performClick();
        box10.performClick();
        assertEquals(10, ClockConfig.backgroundIndex);
        assertTrue(box10.isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.background_activity_checkBoxB3)).isChecked());
    }

    @Test
    public void lockedFacesOpenTheStoreUntilUnlocked() {
        startWallpaper();
        ActivityController<FaceActivity> controller = Robolectric.buildActivity(FaceActivity.class).setup();
        FaceActivity screen = controller.get();
        screen.findViewById(R.id.rl_face_2).performClick();
        assertEquals(RemoveAdsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Still the default 1 and no reload raised: a locked tap changes nothing and only opens
        // the store.
        assertEquals(1, ClockConfig.faceIndex);
        assertFalse(ClockConfig.needsReload);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_face_lockImageView1).getVisibility());

        App.facesUnlocked = true;
        // The lock views are checked again only after this pause and resume.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.activity_face_lockImageView2).getVisibility());
        screen.findViewById(R.id.rl_face_3).performClick();
        assertEquals(3, ClockConfig.faceIndex);
        assertEquals(3, saved(screen, "faceIndex"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_face_3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_face_1).getVisibility());
        nextFrame();
        assertTrue(artOf(ClockConfig.faceBitmap).contains("drawable/face3 "));
    }

    @Test
    public void needlesGiveTheHandsTheirArtAndLengths() {
        startWallpaper();
        NeedleActivity screen = Robolectric.buildActivity(NeedleActivity.class).setup().get();
        screen.findViewById(R.id.rl_needle_3).performClick();
        assertEquals(RemoveAdsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(1, ClockConfig.needleIndex);

        App.needlesUnlocked = true;
        // No resume here: the unlock flag is read when the row is tapped.
        screen.findViewById(R.id.rl_needle_2).performClick();
        assertEquals(2, ClockConfig.needleIndex);
        assertEquals(2, saved(screen, "needleIndex"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_needle_2).getVisibility());
        nextFrame();
        // dialScale equals size here, 0.75 by default, so the minute radius is 130 x 0.75 = 97.5
        // px.
        float dialScale = ClockConfig.size;
        assertEquals(DialLayout.minuteLength2 * dialScale, ClockConfig.minuteRadius, 1e-3);
        assertEquals(DialLayout.hourLength2 * dialScale, ClockConfig.hourRadius, 1e-3);
        assertEquals(DialLayout.secondLength2 * dialScale, ClockConfig.secondRadius, 1e-3);
        assertTrue(artOf(ClockConfig.minuteNeedleBitmap).contains("drawable/minute_needle2 "));
        assertTrue(artOf(ClockConfig.centerNutBitmap).contains("drawable/nut2 "));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void positionDragStaysOnScreenOkSavesResetCentresBackRestores() {
        startWallpaper();
        ClockConfig.centerX = 500;
        ClockConfig.centerY = 900;
        ActivityController<PositionActivity> controller = Robolectric.buildActivity(PositionActivity.class).setup();
        PositionActivity screen = controller.get();
        View paint = screen.findViewById(R.id._paint);
        // The marker is drawn in screen pixels: the view covers the whole 1080x1920 screen.
        int[] at = new int[2];
        paint.getLocationOnScreen(at);
        assertEquals(0, at[1]);
        assertEquals(ClockConfig.screenHeight, paint.getHeight());
        touch(paint, MotionEvent.ACTION_DOWN, 100, 100);
        touch(paint, MotionEvent.ACTION_MOVE, 150, 130);
        touch(paint, MotionEvent.ACTION_UP, 160, 140);
        // The centre moves by the finger's travel from the down point: (500, 900) plus (60, 40)
        // gives (560, 940).
        assertEquals(560, ClockConfig.centerX);
        assertEquals(940, ClockConfig.centerY);
        // The 400 px marker is drawn 150 px wide at size 0.75: its centre stays 75 px inside.
        touch(paint, MotionEvent.ACTION_MOVE, -2000, 140);
        assertEquals(75, ClockConfig.centerX);
        touch(paint, MotionEvent.ACTION_MOVE, 3000, 140);
        assertEquals(ClockConfig.screenWidth - 75, ClockConfig.centerX);
        touch(paint, MotionEvent.ACTION_MOVE, 3000, 5000);
        assertEquals(ClockConfig.screenHeight - 75, ClockConfig.centerY);

        screen.findViewById(R.id.iv_ok).performClick();
        // OK saves the clamped value, 1080 - 75 = 1005, and closes the screen.
        assertEquals(ClockConfig.screenWidth - 75, saved(screen, "centerX"));
        assertTrue(screen.isFinishing());
        nextFrame();
        // The wallpaper then pulls the centre in further on its own, to 1080 - 300 = 780.
        assertEquals(ClockConfig.screenWidth - 300, ClockConfig.centerX);

        screen = Robolectric.buildActivity(PositionActivity.class).setup().get();
        // Reset centres the clock and saves at once, for example 1920 / 2 = 960.
        screen.findViewById(R.id.iv_reset).performClick();
        assertEquals(960, saved(screen, "centerY"));
        touch(screen.findViewById(R.id._paint), MotionEvent.ACTION_DOWN, 0, 0);
        touch(screen.findViewById(R.id._paint), MotionEvent.ACTION_MOVE, 40, 0);
        screen.onBackPressed();
        // Back undoes the unsaved 40 px drag and returns to the 540 that reset saved, not to 580.
        assertEquals(540, ClockConfig.centerX);
    }

    @Test
    public void storePurchaseAnswersBillingNotInitialized() {
        RemoveAdsActivity store = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        store.findViewById(R.id.purchaseButton).performClick();
        // The purchase ends in this toast and grants nothing.
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        assertFalse(App.adsRemoved || App.facesUnlocked || App.needlesUnlocked || App.isPremium);
    }
}
