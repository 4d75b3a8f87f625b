/*
 * Every field is a public static, so the screens, the wallpaper engine and the tests share one
 * copy per process, with no locking or copying. The static block fills the defaults the first time
 * any field is touched, and SettingsStore.loadSettings may then overwrite them.
 */
package com.dg.luxury.clock.compassapp.free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * The one clock state shared by the settings screens and the wallpaper. The screens write the
 * settings here and raise needsReload; WP_Clock keeps its scaled bitmaps, anchor points and
 * animation angles here and rebuilds them on its next frame.
 */
public class ClockConfig {

    // Settings, persisted by SettingsStore. They start at SettingsStore's defaults (the static
    // block below) and the screen size at the display's, so the wallpaper draws in the middle of
    // the screen even before the app was ever opened.
    public static int faceIndex, needleIndex, backgroundIndex;
    public static String backgroundUri;
    /**
     * Read from the system resources rather than a Context, so the size is known before any
     * activity or the wallpaper exists.
     */
    public static int centerX, centerY,
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels,
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static float size, speed;
    public static int transparency;
    public static int formatIndex, typeIndex, powerMode;
    public static boolean compassEnabled, soundEnabled;

    /** The speed slider's top end, in degrees per frame. */
    public static float maxSpeed = 2f;
    public static float faceScale;
    /** Settings clicks so far; the choosers show their interstitial on even counts. */
    public static int clickCount;
    /** Raised by a settings screen; the wallpaper rebuilds from ClockConfig on its next frame. */
    public static boolean needsReload;

    // The wallpaper's working state.
    public static WP_Clock.ClockEngine engine;
    public static boolean useBackgroundMode;
    public static Bitmap backgroundBitmap, backingBitmap, faceBitmap, gear2Bitmap, gear1Bitmap,
            gear9Bitmap, gear4Bitmap, gear5Bitmap, gear6Bitmap, gear3Bitmap, gear8Bitmap, pinBitmap,
            metalBarBitmap, smallMetalBarBitmap, nutBitmap, minuteNeedleBitmap, hourNeedleBitmap,
            secondNeedleBitmap, centerNutBitmap, compassCardBitmap, compassPinBitmap;
    public static float widthRatio, heightRatio;
    public static int faceLeft, dialExtent;
    public static Point gear2Point, gear1Point, gear9Point, gear4Point, gear5Point,
            gear6Point, gear3Point, gear8Point, pinPoint, metalBarPoint, smallMetalBarPoint,
            nutPoint1, nutPoint2, nutPoint3, nutPoint4, nutPoint5, nutPoint6, compassPoint,
            amPmPoint, timePoint, extraPoint1, extraPoint2, extraPoint3, extraPoint4, dayPoint,
            datePoint;
    public static float minuteRadius, hourRadius, secondRadius;
    public static int timeTextSize, amPmTextSize, dayTextSize;
    public static float gearAngle, compassAzimuth;
    public static int swingAngle, pinAngle;
    public static boolean swingForward = true, pinForward = true;

    static {
        // Must stay after the screen size fields, which are initialised first in textual order. At
        // 1080x1920 this puts the default centre at 540, 960, and before those fields it would be
        // 0, 0.
        SettingsStore.resetSettings();
    }
}
