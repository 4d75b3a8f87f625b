/*
 * Runs the WP_Clock engine and checks its drawing through the shared ClockConfig statics and the
 * FakeSurfaceHolder counters. It checks which pieces are drawn, where each hand sits for a given
 * time, and that frames stop while hidden or continue after a failure. It also checks compass
 * sensor use, the tick sound, and saving when the service starts and ends. lastDrawn gives a
 * piece's last x, y and angle in degrees, as checkOnCircle reads them. needsReload must be set to
 * make the next frame apply a change to compassEnabled.
 */
package com.dg.luxury.clock.compassapp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WallpaperTest extends AppTestBase {

    @Test
    public void drawsEveryPieceWhileVisibleAndStopsWhenHidden() {
        startWallpaper();
        idle(100);
        // At least six frames must be posted in 100 ms of looper time.
        assertTrue(holder.posts >= 6);
        // size 0.75 halves and scales every piece: the 1200 px face is drawn 450 px wide.
        assertEquals(450, ClockConfig.faceBitmap.getWidth());
        // The bitmap's description lists each drawable drawn into it. The space after each name
        // stops it matching a longer name that begins the same way.
        String frame = shadowOf(holder.bitmap).getDescription();
        for (String piece : new String[]{"background1", "clock_bg", "g1", "g2", "g3", "g4", "g5", "g6",
                "g8", "g9", "pin1", "metal_bar", "nutt", "face1", "compass_background", "compas_pin",
                "minute_needle1", "hour_needle1", "second_needle1", "nut1"}) {
            assertTrue(piece, frame.contains("drawable/" + piece + " "));
        }
        // The weekday and the date lie between the centre nut and the compass card.
        assertTrue(ClockConfig.dayPoint.y - ClockConfig.dayTextSize > ClockConfig.centerY + ClockConfig.centerNutBitmap.getHeight() / 2);
        assertTrue(ClockConfig.datePoint.y < ClockConfig.compassPoint.y - ClockConfig.compassCardBitmap.getHeight() / 2);
        String time = new SimpleDateFormat("hh : mm").format(new Date()).replace("1", " 1");
        assertTrue(engine.timeText, engine.timeText.startsWith(time));

        engine.onVisibilityChanged(false);
        int posts = holder.posts;
        idle(100);
        // Once hidden, no further frames are posted.
        assertEquals(posts, holder.posts);
    }

    @Test
    public void handsSitOnTheirCircleAtTheirAngleInEveryQuadrant() {
        TimeZone zone = TimeZone.getDefault();
        try {
            startWallpaper();
            // Minute of the UTC day, 0 to 1439.
            int utcMinutes = (int) (System.currentTimeMillis() / 60000 % 1440);
            // Time zones that make it 01:10, 04:20, 07:40 and 10:50 (both hands in one quadrant
            // each) and 03:00 (the hour hand on an axis).
            for (int target : new int[]{70, 260, 460, 650, 180}) {
                // The double modulo keeps the offset in 0..1439. With UTC minute 1000 and target
                // 70: (70 - 1000) % 1440 = -930, then +1440 gives 510, so GMT+08:30 makes local
                // time 01:10.
                int offset = ((target - utcMinutes) % 1440 + 1440) % 1440;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
                idle(20);
                checkOnCircle("hour_needle1", ClockConfig.hourRadius);
                checkOnCircle("minute_needle1", ClockConfig.minuteRadius);
                checkOnCircle("second_needle1", ClockConfig.secondRadius);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void checkOnCircle(String hand, float radius) {
        float[] drawn = lastDrawn(hand);
        double angle = Math.toRadians(drawn[2]);
        // Angle 0 points to 12 and grows clockwise; screen y grows downward, so y subtracts r·cos.
        // Both x and y are allowed 2.5 px.
        assertEquals(hand + " x at " + drawn[2], ClockConfig.centerX + radius * Math.sin(angle), drawn[0], 2.5);
        assertEquals(hand + " y at " + drawn[2], ClockConfig.centerY - radius * Math.cos(angle), drawn[1], 2.5);
    }

    @Test
    public void compassFollowsTheSensorsWhileOn() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        ClockConfig.compassEnabled = true;
        startWallpaper();
        assertTrue(shadowOf(sensors).hasListener(engine, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
        assertTrue(shadowOf(sensors).hasListener(engine, sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)));
        engine.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, 9.81f}).build());
        engine.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{20, 0, -40}).build());
        // Lying flat with magnetic north to the left: facing east, so the card turns back by 90.
        assertEquals(-90, ClockConfig.compassAzimuth, 0.5);
        idle(20);
        // The card is drawn at minus the azimuth, so north stays fixed on screen.
        assertEquals(90, lastDrawn("compass_background")[2], 0.5);

        ClockConfig.compassEnabled = false;
        ClockConfig.needsReload = true;
        nextFrame();
        assertFalse(shadowOf(sensors).hasListener(engine));
        // Switched off with a reload, the engine drops its sensor listeners and draws the card
        // unturned.
        assertEquals(0, lastDrawn("compass_background")[2], 0);

        // Destroying the engine while the compass is on lets go of the sensors.
        ClockConfig.compassEnabled = ClockConfig.needsReload = true;
        nextFrame();
        engine.onDestroy();
        assertFalse(shadowOf(sensors).hasListener(engine));
    }

    @Test
    public void aFrameThatFailsIsPostedAndTheLoopGoesOn() {
        startWallpaper();
        // A bitmap left null by a failed load.
        ClockConfig.backgroundBitmap = null;
        idle(20);
        // Every canvas locked was posted back, even for the frame whose draw failed.
        assertEquals(holder.locks, holder.posts);
        ClockConfig.needsReload = true;
        // The loop must still run a reloading frame after the failure.
        nextFrame();
    }

    @Test
    public void ticksOnceASecondWhileSoundIsOn() {
        // Registers the tick resource with ShadowMediaPlayer so the engine's player can be
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.ticktock),
                new ShadowMediaPlayer.MediaInfo(30, 0));
        startWallpaper();
        assertEquals(ShadowMediaPlayer.State.PREPARED, tickState());
        runFramesForASecond();
        // With sound off, the player stays prepared and never starts.
        assertEquals(ShadowMediaPlayer.State.PREPARED, tickState());

        ClockConfig.soundEnabled = true;
        runFramesForASecond();
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, tickState());
        engine.onDestroy();
        // Destroying the engine releases the player.
        assertEquals(ShadowMediaPlayer.State.END, tickState());
    }

    private ShadowMediaPlayer.State tickState() {
        MediaPlayer player = engine.tickPlayer;
        return shadowOf(player).getState();
    }

    private static void runFramesForASecond() {
        // Runs for more than a second as System.currentTimeMillis counts, so at least one
        // whole-second boundary is crossed.
        for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 1100; ) {
            idle(15);
        }
    }

    @Test
    public void serviceCentresAnUnsetClockAndSavesOnEnd() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("clock_settings", Context.MODE_PRIVATE);
        ClockConfig.screenWidth = 800;
        ClockConfig.screenHeight = 1200;
        ClockConfig.centerX = ClockConfig.centerY = 0;
        SettingsStore.saveSettings(RuntimeEnvironment.getApplication());
        // Changed after saving, so the 400 and 600 below can only come from the stored 800 by 1200
        // screen.
        ClockConfig.screenWidth = 1;
        ServiceController<WP_Clock> service = Robolectric.buildService(WP_Clock.class).create();
        // A stored centre of 0,0 counts as unset: creating the service moves it to half the screen
        // and saves it.
        assertEquals(400, ClockConfig.centerX);
        assertEquals(600, prefs.getInt("centerY", 0));

        ClockConfig.faceIndex = 3;
        service.destroy();
        // Destroying the service saves the current settings.
        assertEquals(3, prefs.getInt("faceIndex", 0));
    }
}
