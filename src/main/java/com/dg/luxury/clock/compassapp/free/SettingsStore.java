/*
 * Moves the sixteen settings between ClockConfig and one private SharedPreferences file, restores
 * the defaults, and maps ClockConfig's 1-based choices to drawable ids. Loading only changes
 * ClockConfig and saving only reads it. Resetting touches neither the file nor the wallpaper, so a
 * caller that resets and wants the result kept must call saveSettings afterwards.
 */
package com.dg.luxury.clock.compassapp.free;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps ClockConfig's settings in SharedPreferences and hands out the drawables of the chosen
 * face, background and needle style.
 */
public class SettingsStore {

    /**
     * The tests open this file by name. Renaming it breaks them and also leaves every existing
     * install with an empty file, so all saved settings are lost.
     */
    private static final String PREFS = "clock_settings";

    /**
     * Entry i-1 serves choice i; see pick.
     */
    private static final int[] FACES = {R.drawable.face1, R.drawable.face2, R.drawable.face3};
    private static final int[] BACKGROUNDS = {R.drawable.background1, R.drawable.background2,
            R.drawable.background3, R.drawable.background4, R.drawable.background5,
            R.drawable.background6, R.drawable.background7, R.drawable.background8,
            R.drawable.background9, R.drawable.background10};
    private static final int[] MINUTE_NEEDLES = {R.drawable.minute_needle1,
            R.drawable.minute_needle2, R.drawable.minute_needle3};
    private static final int[] HOUR_NEEDLES = {R.drawable.hour_needle1, R.drawable.hour_needle2,
            R.drawable.hour_needle3};
    private static final int[] SECOND_NEEDLES = {R.drawable.second_needle1,
            R.drawable.second_needle2, R.drawable.second_needle3};
    /**
     * Nuts follow the needle style rather than having a setting of their own.
     */
    private static final int[] NUTS = {R.drawable.nut1, R.drawable.nut2, R.drawable.nut3};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Fills ClockConfig from the saved settings; false when nothing was saved yet. */
    public static boolean loadSettings(Context context) {
        SharedPreferences p = prefs(context);
        // faceIndex stands for a whole save, because saveSettings always writes all keys in one
        // edit, so its presence means the rest are there too. On a first run this returns false
        // and leaves ClockConfig untouched.
        if (!p.contains("faceIndex")) {
            return false;
        }
        // Each default is the current ClockConfig value, so a missing key leaves that setting as
        // it was instead of zeroing it.
        ClockConfig.faceIndex = p.getInt("faceIndex", ClockConfig.faceIndex);
        ClockConfig.needleIndex = p.getInt("needleIndex", ClockConfig.needleIndex);
        ClockConfig.backgroundIndex = p.getInt("backgroundIndex", ClockConfig.backgroundIndex);
        // Unlike the other settings, this falls back to null rather than to the current value.
        ClockConfig.backgroundUri = p.getString("backgroundUri", null);
        ClockConfig.centerX = p.getInt("centerX", ClockConfig.centerX);
        ClockConfig.centerY = p.getInt("centerY", ClockConfig.centerY);
        ClockConfig.screenWidth = p.getInt("screenWidth", ClockConfig.screenWidth);
        ClockConfig.screenHeight = p.getInt("screenHeight", ClockConfig.screenHeight);
        ClockConfig.size = p.getFloat("size", ClockConfig.size);
        ClockConfig.transparency = p.getInt("transparency", ClockConfig.transparency);
        ClockConfig.speed = p.getFloat("speed", ClockConfig.speed);
        ClockConfig.formatIndex = p.getInt("formatIndex", ClockConfig.formatIndex);
        ClockConfig.typeIndex = p.getInt("typeIndex", ClockConfig.typeIndex);
        ClockConfig.compassEnabled = p.getBoolean("compassEnabled", ClockConfig.compassEnabled);
        ClockConfig.soundEnabled = p.getBoolean("soundEnabled", ClockConfig.soundEnabled);
        ClockConfig.powerMode = p.getInt("powerMode", ClockConfig.powerMode);
        return true;
    }

    public static void saveSettings(Context context) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read right after this, as the tests do, already sees the new values. Every key
        // written here must also be read in loadSettings.
        prefs(context).edit()
                .putInt("faceIndex", ClockConfig.faceIndex)
                .putInt("needleIndex", ClockConfig.needleIndex)
                .putInt("backgroundIndex", ClockConfig.backgroundIndex)
                .putString("backgroundUri", ClockConfig.backgroundUri)
                .putInt("centerX", ClockConfig.centerX)
                .putInt("centerY", ClockConfig.centerY)
                .putInt("screenWidth", ClockConfig.screenWidth)
                .putInt("screenHeight", ClockConfig.screenHeight)
                .putFloat("size", ClockConfig.size)
                .putInt("transparency", ClockConfig.transparency)
                .putFloat("speed", ClockConfig.speed)
                .putInt("formatIndex", ClockConfig.formatIndex)
                .putInt("typeIndex", ClockConfig.typeIndex)
                .putBoolean("compassEnabled", ClockConfig.compassEnabled)
                .putBoolean("soundEnabled", ClockConfig.soundEnabled)
                .putInt("powerMode", ClockConfig.powerMode)
                .apply();
    }

    /** The defaults, each inside its control's range; the centre goes to the middle of the screen. */
    public static void resetSettings() {
        ClockConfig.faceIndex = 1;
        ClockConfig.needleIndex = 1;
        ClockConfig.backgroundIndex = 1;
        ClockConfig.backgroundUri = null;
        // Uses the screen size already in ClockConfig, so that must be set first. Integer division
        // rounds down, for example 1080 / 2 = 540 and 1920 / 2 = 960.
        ClockConfig.centerX = ClockConfig.screenWidth / 2;
        ClockConfig.centerY = ClockConfig.screenHeight / 2;
        ClockConfig.size = 0.75f;
        ClockConfig.transparency = 255;
        // With maxSpeed at 2, the default speed is 1.0, the slider's midpoint.
        ClockConfig.speed = ClockConfig.maxSpeed / 2;
        ClockConfig.formatIndex = 1;
        ClockConfig.typeIndex = 1;
        ClockConfig.compassEnabled = false;
        ClockConfig.soundEnabled = false;
        ClockConfig.powerMode = 1;
    }

    /** The drawable for a 1-based index; any other index (such as background 11) gets the first. */
    private static int pick(int[] drawables, int index) {
        // For example, faceIndex 3 reads FACES[2]. The range check keeps a stale or corrupt saved
        // index from throwing ArrayIndexOutOfBoundsException.
        return index >= 1 && index <= drawables.length ? drawables[index - 1] : drawables[0];
    }

    public static int getFaceResource() {
        return pick(FACES, ClockConfig.faceIndex);
    }

    public static int getBackgroundResource() {
        return pick(BACKGROUNDS, ClockConfig.backgroundIndex);
    }

    public static int getMinuteNeedleResource() {
        return pick(MINUTE_NEEDLES, ClockConfig.needleIndex);
    }

    public static int getHourNeedleResource() {
        return pick(HOUR_NEEDLES, ClockConfig.needleIndex);
    }

    public static int getSecondNeedleResource() {
        return pick(SECOND_NEEDLES, ClockConfig.needleIndex);
    }

    public static int getNutResource() {
        return pick(NUTS, ClockConfig.needleIndex);
    }
}
