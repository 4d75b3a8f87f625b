/*
 * Saves three PNG screenshots under target/run: the home screen, the live wallpaper after three
 * seconds of frames, and the settings screen. save writes any bitmap, creating the folder on first
 * use, and shot first renders a laid-out view into a new bitmap. The wallpaper has no view, so its
 * engine is driven by hand through create, surface change and visibility, and draws into the
 * FakeSurfaceHolder's bitmap, which is saved directly.
 */
package com.dg.luxury.clock.compassapp.free;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: runs the app in Robolectric as Android would and writes PNGs of what it shows to
 * target/run/. Not a test (surefire's default includes skip it): mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RunApp {

    static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target/run", name);
        // mkdirs does nothing when target/run already exists, and its result is ignored.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("RunApp: wrote " + file.getAbsolutePath());
    }

    static void shot(View v, String name) throws Exception {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        save(b, name);
    }

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(main.getWindow().getDecorView(), "1-home.png");
        main.findViewById(R.id.homeBtn_1).performClick();

        WP_Clock service = Robolectric.setupService(WP_Clock.class);
        WP_Clock.ClockEngine engine = (WP_Clock.ClockEngine) service.onCreateEngine();
        // The bitmap's size matches the 1080 by 1920 surface given to onSurfaceChanged, so the
        // engine's frames cover the whole image.
        FakeSurfaceHolder holder = new FakeSurfaceHolder(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        // Advances the paused main looper three seconds, running whatever the engine scheduled
        // there, so the bitmap holds drawn frames before it is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(holder.bitmap, "3-wallpaper.png");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shot(settings.getWindow().getDecorView(), "2-settings.png");
    }
}
