/*
 * Runs an Android live wallpaper that draws an animated clock: a stretched background, a backing
 * plate with turning gears and swinging parts, a face, a compass card, digital time and date text
 * and three hands, redrawn while visible by a Handler loop that reposts itself every 15 ms. All
 * layout and drawing state lives in static fields of ClockConfig, settings go through
 * SettingsStore, and DialLayout supplies offsets in dial units. loadAndScaleBitmaps must run
 * before a frame can draw, because it decodes and scales every bitmap and derives every anchor
 * point from the clamped centre. It runs on each surface change and whenever
 * ClockConfig.needsReload is set. When the compass is on, accelerometer and magnetometer readings
 * become an azimuth in ClockConfig.compassAzimuth, which the next frame uses to turn the compass
 * card.
 */
package com.dg.luxury.clock.compassapp.free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WP_Clock extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		// Stores the new engine in ClockConfig.engine as well as returning it, so the running
		// engine can also be reached through the shared settings class.
		return ClockConfig.engine = new ClockEngine();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Settings are loaded first so that a stored centre replaces the defaults before the zero
		// checks below look at it.
		SettingsStore.loadSettings(WP_Clock.this);
		// A centre of 0 on an axis counts as unset and becomes half of whatever screenWidth or
		// screenHeight holds at this moment, then it is saved. loadAndScaleBitmaps clamps the
		// centre again once onSurfaceChanged has set the real surface size.
		if (ClockConfig.centerX == 0) {
			ClockConfig.centerX = ClockConfig.screenWidth / 2;
			SettingsStore.saveSettings(WP_Clock.this);
		}

		if (ClockConfig.centerY == 0) {
			ClockConfig.centerY = ClockConfig.screenHeight / 2;
			SettingsStore.saveSettings(WP_Clock.this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Writes the shared settings back through SettingsStore when the service ends, so values
		// changed while it ran are kept.
		SettingsStore.saveSettings(WP_Clock.this);

	}

	/**
	 * Drives one wallpaper surface. onCreate gets the holder, sensors and tick sound,
	 * onSurfaceChanged sizes and loads the bitmaps, onVisibilityChanged starts and stops the frame
	 * loop, and onSensorChanged feeds the compass angle.
	 */
	public class ClockEngine extends Engine implements SensorEventListener {

		/**
		 * Milliseconds between the end of one frame and the start of the next. Drawing time adds
		 * to it, so 15 ms gives fewer than about 66 frames per second.
		 */
		private final int frameDelay = 15;
		/**
		 * Created in the constructor with no looper argument, so it runs drawRunnable on the
		 * looper of the thread that built the engine.
		 */
		private Handler handler;

		/**
		 * Latest accelerometer and magnetometer readings. Both must have arrived at least once
		 * before onSensorChanged can compute an orientation.
		 */
		float[] accelValues;
		float[] magnetValues;
		/**
		 * Heading in degrees, from -180 to 180, as given by getOrientation. It is copied to
		 * ClockConfig.compassAzimuth for drawCompass.
		 */
		private float azimuth;
		private float pitch;
		private float roll;
		/**
		 * Factor applied to the pixel size of every decoded bitmap in loadAndScaleBitmaps.
		 */
		private float scale;
		/**
		 * Converts DialLayout offsets, hand lengths and text scales into screen pixels, so the
		 * layout follows the face size and the size setting.
		 */
		private float dialScale;
		/**
		 * Second value of the last tick played. drawClockHands compares it with the current second
		 * so the tick sounds once per second, not once per frame.
		 */
		private int lastSecond;
		private SensorManager sensorManager;
		private Sensor accelerometer;
		private Sensor magnetometer;
		/**
		 * Plays the tick sound. It can be null if MediaPlayer.create fails, which is why onDestroy
		 * checks it before release.
		 */
		MediaPlayer tickPlayer;
		int frameCount = 0;
		String timeText = "";

		public ClockEngine() {
			handler = new Handler();
		}

		/**
		 * The one Runnable that is posted and removed. removeCallbacks matches this exact
		 * instance, so the loop relies on it staying a single object.
		 */
		private Runnable drawRunnable = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		/**
		 * Holder kept from onCreate so drawFrame can lock and post the canvas.
		 */
		private SurfaceHolder surfaceHolder;
		/**
		 * Set only by onVisibilityChanged. drawFrame draws and reschedules only while it is true,
		 * so a hidden wallpaper stops its loop.
		 */
		private boolean visible;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// The holder must be stored before any frame runs, because drawFrame locks its canvas
			// through this field.
			this.surfaceHolder = surfaceHolder;
			// The two sensors are looked up here but registered only in loadAndScaleBitmaps, and
			// only when the compass is enabled.
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magnetometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			setTouchEventsEnabled(true);

			// Built from the base context with the raw tick resource. playTick restarts this same
			// player each second.
			tickPlayer = MediaPlayer.create(WP_Clock.this.getBaseContext(),
					R.raw.ticktock);

		}

		@Override
		public void onDestroy() {
			// The engine's own cleanup runs after the superclass teardown.
			super.onDestroy();
			// Drops any queued frame so nothing is drawn after the engine is destroyed, and lets go
			// of the sensors and the tick player.
			handler.removeCallbacks(drawRunnable);
			sensorManager.unregisterListener(this);
			if (tickPlayer != null)
				tickPlayer.release();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The new surface size replaces the shared screen size that the background stretch,
			// the centre clamp and faceLeft all use.
			ClockConfig.screenWidth = width;
			ClockConfig.screenHeight = height;
			// Portrait surfaces, where the width is less than the height, turn useBackgroundMode
			// on. For example 1080x1920 gives true, while 1920x1080 or a square surface gives
			// false.
			if (ClockConfig.screenWidth < ClockConfig.screenHeight)
				ClockConfig.useBackgroundMode = true;
			else
				ClockConfig.useBackgroundMode = false;
			// Reloads all bitmaps because their scaled layout and the clamped centre depend on the
			// new screen size.
			loadAndScaleBitmaps();

		}

		/**
		 * Draws one frame when visible and schedules the next one. When the engine is hidden it
		 * does nothing and posts nothing, so the loop only restarts through onVisibilityChanged.
		 */
		private void drawFrame() {
			if (visible) {
				// A settings change only raises needsReload. The actual reload happens here on the
				// drawing thread at the start of a frame, and the flag is cleared afterwards so it
				// runs once.
				if (ClockConfig.needsReload) {
					loadAndScaleBitmaps();
					ClockConfig.needsReload = false;
				}
				Canvas c = null;
				try {
					// If lockCanvas yields null, the call to save throws. The empty catch swallows
					// it, and the finally block skips the unlock but still schedules the next
					// frame.
					c = surfaceHolder.lockCanvas();
					c.save();

					// Painting order is the stacking order: each call paints over the ones before
					// it. The background is at the bottom, then the backing and gears, the face,
					// the compass, the text, and the hands with the centre nut on top.
					drawBackground(c);
					drawDecorations(c);
					drawFace(c);
					drawCompass(c);
					drawDateText(c);
					drawClockHands(c);

					c.restore();
				} catch (Exception ex) {
				} finally {
					// A locked canvas is posted and the next frame scheduled even if drawing
					// threw, so a failed frame does not stop the loop. Removing any pending frame
					// before posting keeps exactly one frame queued, even when
					// onVisibilityChanged has already posted one.
					if (c != null)
						surfaceHolder.unlockCanvasAndPost(c);
					handler.removeCallbacks(drawRunnable);
					handler.postDelayed(drawRunnable, frameDelay);
				}
			}
		}

		/**
		 * Stretches the whole background bitmap over the whole screen without keeping its aspect
		 * ratio. For example, a 720x1280 image on a 1080x1920 screen is scaled by 1.5 on each
		 * axis.
		 */
		private void drawBackground(Canvas c) {
			Rect canvasRect = new Rect(0, 0,
					ClockConfig.backgroundBitmap.getWidth(),
					ClockConfig.backgroundBitmap.getHeight());
			Rect deviceRect = new Rect(0, 0, ClockConfig.screenWidth,
					ClockConfig.screenHeight);

			Paint paint = new Paint();

			c.drawBitmap(ClockConfig.backgroundBitmap, canvasRect, deviceRect,
					paint);
		}

		/**
		 * Draws the backing plate, then the moving parts. The gears share one rotation angle, and
		 * two parts swing back and forth. The bars, the nuts and gear 8 sit at fixed poses, each
		 * placed on a point that loadAndScaleBitmaps computed.
		 */
		private void drawDecorations(Canvas c) {

			Rect canvasRect = new Rect(0, 0,
					ClockConfig.backingBitmap.getWidth(),
					ClockConfig.backingBitmap.getHeight());
			// The backing is centred on the dial centre using integer halves. With an odd width
			// such as 301 the target is 300 px wide, so drawBitmap squeezes it by one pixel.
			Rect deviceRect = new Rect(ClockConfig.centerX
					- ClockConfig.backingBitmap.getWidth() / 2,
					ClockConfig.centerY
							- ClockConfig.backingBitmap.getHeight() / 2,
					ClockConfig.centerX
							+ ClockConfig.backingBitmap.getWidth() / 2,
					ClockConfig.centerY
							+ ClockConfig.backingBitmap.getHeight() / 2);

			Paint paint = new Paint();
			c.drawBitmap(ClockConfig.backingBitmap, canvasRect, deviceRect,
					paint);

			// Turns the gears by speed degrees per frame, counter-clockwise for a positive speed.
			// Java's % keeps the sign, so the angle stays between -360 and 0; for example -358
			// minus 2 gives -360, which wraps to 0.
			ClockConfig.gearAngle = (ClockConfig.gearAngle - ClockConfig.speed);
			ClockConfig.gearAngle = (ClockConfig.gearAngle) % 360f;
			// This one matrix is reused for gears 2, 1, 4, 5, 6 and 3, so all six always show the
			// same angle.
			Matrix matrix = new Matrix();
			matrix.postRotate(ClockConfig.gearAngle);
			// createBitmap with a rotation returns the bounding box of the rotated image, so the
			// copy grows with the angle. A 100x100 gear at 45 degrees becomes about 141x141, and a
			// new copy is made every frame.
			Bitmap rotatedbmapGear2 = Bitmap.createBitmap(
					ClockConfig.gear2Bitmap, 0, 0,
					ClockConfig.gear2Bitmap.getWidth(),
					ClockConfig.gear2Bitmap.getHeight(), matrix, true);

			Rect canvasGear2 = new Rect(0, 0, rotatedbmapGear2.getWidth(),
					rotatedbmapGear2.getHeight());
			// Centring the grown copy on the anchor keeps each gear turning about its own centre,
			// whatever size the bounding box has.
			Rect surfaceGear2 = new Rect(ClockConfig.gear2Point.x
					- rotatedbmapGear2.getWidth() / 2, ClockConfig.gear2Point.y
					- rotatedbmapGear2.getHeight() / 2, ClockConfig.gear2Point.x
					+ rotatedbmapGear2.getWidth() / 2, ClockConfig.gear2Point.y
					+ rotatedbmapGear2.getHeight() / 2);
			c.drawBitmap(rotatedbmapGear2, canvasGear2, surfaceGear2, new Paint());

			Bitmap rotatedbmapGear1 = Bitmap.createBitmap(ClockConfig.gear1Bitmap,
					0, 0, ClockConfig.gear1Bitmap.getWidth(),
					ClockConfig.gear1Bitmap.getHeight(), matrix, true);

			Rect canvasGear1 = new Rect(0, 0, rotatedbmapGear1.getWidth(),
					rotatedbmapGear1.getHeight());
			Rect surfaceGear1 = new Rect(ClockConfig.gear1Point.x
					- rotatedbmapGear1.getWidth() / 2, ClockConfig.gear1Point.y
					- rotatedbmapGear1.getHeight() / 2, ClockConfig.gear1Point.x
					+ rotatedbmapGear1.getWidth() / 2, ClockConfig.gear1Point.y
					+ rotatedbmapGear1.getHeight() / 2);
			c.drawBitmap(rotatedbmapGear1, canvasGear1, surfaceGear1, new Paint());

			// swing back and forth between 0 and -110 degrees
			if (ClockConfig.swingForward) {
				// Each frame moves this part by three times the speed, cut to an int. With speed 2
				// that is 6 degrees, so it reaches -110 on the 19th frame (-114 is clamped to
				// -110) and then swings back to 0.
				ClockConfig.swingAngle = (int) (ClockConfig.swingAngle - (ClockConfig.speed * 3));
				if (ClockConfig.swingAngle <= -110) {
					ClockConfig.swingAngle = -110;
					ClockConfig.swingForward = false;
				}
			} else {
				ClockConfig.swingAngle = (int) (ClockConfig.swingAngle + (ClockConfig.speed * 3));
				if (ClockConfig.swingAngle >= 0) {
					ClockConfig.swingAngle = 0;
					ClockConfig.swingForward = true;
				}
			}

			// A separate matrix is used so the swing does not disturb the shared gear rotation
			// still needed for gears 4 to 3 below.
			Matrix swingMatrix = new Matrix();
			swingMatrix.postRotate(ClockConfig.swingAngle);
			Bitmap rotatedbmapGear9 = Bitmap.createBitmap(
					ClockConfig.gear9Bitmap, 0, 0,
					ClockConfig.gear9Bitmap.getWidth(),
					ClockConfig.gear9Bitmap.getHeight(), swingMatrix, true);

			Rect canvasGear9 = new Rect(0, 0, rotatedbmapGear9.getWidth(),
					rotatedbmapGear9.getHeight());
			Rect surfaceGear9 = new Rect(ClockConfig.gear9Point.x
					- rotatedbmapGear9.getWidth() / 2, ClockConfig.gear9Point.y
					- rotatedbmapGear9.getHeight() / 2, ClockConfig.gear9Point.x
					+ rotatedbmapGear9.getWidth() / 2, ClockConfig.gear9Point.y
					+ rotatedbmapGear9.getHeight() / 2);
			c.drawBitmap(rotatedbmapGear9, canvasGear9, surfaceGear9, new Paint());

			// Gear 4, and gears 5, 6 and 3 after it, reuse the shared gear matrix rather than the
			// swing matrix, so they turn steadily.
			Bitmap rotatedbmapGear4 = Bitmap.createBitmap(ClockConfig.gear4Bitmap,
					0, 0, ClockConfig.gear4Bitmap.getWidth(),
					ClockConfig.gear4Bitmap.getHeight(), matrix, true);

			Rect canvasGear4 = new Rect(0, 0, rotatedbmapGear4.getWidth(),
					rotatedbmapGear4.getHeight());
			Rect surfaceGear4 = new Rect(ClockConfig.gear4Point.x
					- rotatedbmapGear4.getWidth() / 2, ClockConfig.gear4Point.y
					- rotatedbmapGear4.getHeight() / 2, ClockConfig.gear4Point.x
					+ rotatedbmapGear4.getWidth() / 2, ClockConfig.gear4Point.y
					+ rotatedbmapGear4.getHeight() / 2);
			c.drawBitmap(rotatedbmapGear4, canvasGear4, surfaceGear4, new Paint());

			Bitmap rotatedbmapGear5 = Bitmap.createBitmap(
					ClockConfig.gear5Bitmap, 0, 0,
					ClockConfig.gear5Bitmap.getWidth(),
					ClockConfig.gear5Bitmap.getHeight(), matrix, true);

			Rect canvasGear5 = new Rect(0, 0, rotatedbmapGear5.getWidth(),
					rotatedbmapGear5.getHeight());
			Rect surfaceGear5 = new Rect(ClockConfig.gear5Point.x
					- rotatedbmapGear5.getWidth() / 2,
					ClockConfig.gear5Point.y
							- rotatedbmapGear5.getHeight() / 2,
					ClockConfig.gear5Point.x
							+ rotatedbmapGear5.getWidth() / 2,
					ClockConfig.gear5Point.y
							+ rotatedbmapGear5.getHeight() / 2);
			c.drawBitmap(rotatedbmapGear5, canvasGear5, surfaceGear5, new Paint());

			Bitmap rotatedbmapGear6 = Bitmap.createBitmap(ClockConfig.gear6Bitmap,
					0, 0, ClockConfig.gear6Bitmap.getWidth(),
					ClockConfig.gear6Bitmap.getHeight(), matrix, true);

			Rect canvasGear6 = new Rect(0, 0, rotatedbmapGear6.getWidth(),
					rotatedbmapGear6.getHeight());
			Rect surfaceGear6 = new Rect(ClockConfig.gear6Point.x
					- rotatedbmapGear6.getWidth() / 2, ClockConfig.gear6Point.y
					- rotatedbmapGear6.getHeight() / 2, ClockConfig.gear6Point.x
					+ rotatedbmapGear6.getWidth() / 2, ClockConfig.gear6Point.y
					+ rotatedbmapGear6.getHeight() / 2);
			c.drawBitmap(rotatedbmapGear6, canvasGear6, surfaceGear6, new Paint());

			Bitmap rotatedbmapGear3 = Bitmap.createBitmap(ClockConfig.gear3Bitmap,
					0, 0, ClockConfig.gear3Bitmap.getWidth(),
					ClockConfig.gear3Bitmap.getHeight(), matrix, true);

			Rect canvasGear3 = new Rect(0, 0, rotatedbmapGear3.getWidth(),
					rotatedbmapGear3.getHeight());
			Rect surfaceGear3 = new Rect(ClockConfig.gear3Point.x
					- rotatedbmapGear3.getWidth() / 2, ClockConfig.gear3Point.y
					- rotatedbmapGear3.getHeight() / 2, ClockConfig.gear3Point.x
					+ rotatedbmapGear3.getWidth() / 2, ClockConfig.gear3Point.y
					+ rotatedbmapGear3.getHeight() / 2);
			c.drawBitmap(rotatedbmapGear3, canvasGear3, surfaceGear3, new Paint());

			Rect canvasGear8 = new Rect(0, 0,
					ClockConfig.gear8Bitmap.getWidth(),
					ClockConfig.gear8Bitmap.getHeight());
			Rect surfaceGear8 = new Rect(ClockConfig.gear8Point.x
					- ClockConfig.gear8Bitmap.getWidth() / 2,
					ClockConfig.gear8Point.y
							- ClockConfig.gear8Bitmap.getHeight() / 2,
					ClockConfig.gear8Point.x
							+ ClockConfig.gear8Bitmap.getWidth() / 2,
					ClockConfig.gear8Point.y
							+ ClockConfig.gear8Bitmap.getHeight() / 2);
			// Gear 8 is drawn unrotated, centred on its anchor.
			c.drawBitmap(ClockConfig.gear8Bitmap, canvasGear8,
					surfaceGear8, new Paint());

			// swing back and forth between 0 and -130 degrees
			if (ClockConfig.pinForward) {
				// The same back-and-forth as the swing above, with -130 as the far end. This angle
				// drives the rotation of pinBitmap just below.
				ClockConfig.pinAngle = (int) (ClockConfig.pinAngle - (ClockConfig.speed * 3));
				// With speed 2 the pin moves 6 degrees per frame and hits the far end on the 22nd
				// frame, where -132 is clamped to -130. Then the direction flips.
				if (ClockConfig.pinAngle <= -130) {
					ClockConfig.pinAngle = -130;
					ClockConfig.pinForward = false;
				}
			} else {
				ClockConfig.pinAngle = (int) (ClockConfig.pinAngle + (ClockConfig.speed * 3));
				if (ClockConfig.pinAngle >= 0) {
					ClockConfig.pinAngle = 0;
					ClockConfig.pinForward = true;
				}
			}

			// The pin gets its own matrix so its swing phase stays independent of the gear9 swing,
			// which has a different range.
			Matrix pinMatrix = new Matrix();
			pinMatrix.postRotate(ClockConfig.pinAngle);
			Bitmap rotatedbmapPin = Bitmap.createBitmap(
					ClockConfig.pinBitmap, 0, 0,
					ClockConfig.pinBitmap.getWidth(),
					ClockConfig.pinBitmap.getHeight(), pinMatrix, true);

			Rect canvasPin = new Rect(0, 0, rotatedbmapPin.getWidth(),
					rotatedbmapPin.getHeight());
			Rect surfacePin = new Rect(ClockConfig.pinPoint.x
					- rotatedbmapPin.getWidth() / 2,
					ClockConfig.pinPoint.y
							- rotatedbmapPin.getHeight() / 2,
					ClockConfig.pinPoint.x
							+ rotatedbmapPin.getWidth() / 2,
					ClockConfig.pinPoint.y
							+ rotatedbmapPin.getHeight() / 2);
			c.drawBitmap(rotatedbmapPin, canvasPin, surfacePin, new Paint());

			// The shared matrix variable is replaced with a fixed 21 degree rotation. The gear
			// rotation is no longer needed at this point, because every turning gear has been
			// drawn.
			matrix = new Matrix();
			matrix.postRotate(21);
			Bitmap rotatedbmapMetalBar = Bitmap.createBitmap(
					ClockConfig.metalBarBitmap, 0, 0,
					ClockConfig.metalBarBitmap.getWidth(),
					ClockConfig.metalBarBitmap.getHeight(), matrix, true);

			Rect canvasMetalBar = new Rect(0, 0, rotatedbmapMetalBar.getWidth(),
					rotatedbmapMetalBar.getHeight());
			Rect surfaceMetalBar = new Rect(ClockConfig.metalBarPoint.x
					- rotatedbmapMetalBar.getWidth() / 2,
					ClockConfig.metalBarPoint.y
							- rotatedbmapMetalBar.getHeight() / 2,
					ClockConfig.metalBarPoint.x
							+ rotatedbmapMetalBar.getWidth() / 2,
					ClockConfig.metalBarPoint.y
							+ rotatedbmapMetalBar.getHeight() / 2);
			c.drawBitmap(rotatedbmapMetalBar, canvasMetalBar, surfaceMetalBar, new Paint());

			// The small bar has its own fixed tilt of 57 degrees. It is rotated on every frame
			// even though the angle never changes.
			matrix = new Matrix();
			matrix.postRotate(57);
			Bitmap rotatedbmapSmallMetalBar = Bitmap.createBitmap(
					ClockConfig.smallMetalBarBitmap, 0, 0,
					ClockConfig.smallMetalBarBitmap.getWidth(),
					ClockConfig.smallMetalBarBitmap.getHeight(), matrix, true);

			Rect canvasSmallMetalBar = new Rect(0, 0, rotatedbmapSmallMetalBar.getWidth(),
					rotatedbmapSmallMetalBar.getHeight());
			Rect surfaceSmallMetalBar = new Rect(ClockConfig.smallMetalBarPoint.x
					- rotatedbmapSmallMetalBar.getWidth() / 2, ClockConfig.smallMetalBarPoint.y
					- rotatedbmapSmallMetalBar.getHeight() / 2, ClockConfig.smallMetalBarPoint.x
					+ rotatedbmapSmallMetalBar.getWidth() / 2, ClockConfig.smallMetalBarPoint.y
					+ rotatedbmapSmallMetalBar.getHeight() / 2);
			c.drawBitmap(rotatedbmapSmallMetalBar, canvasSmallMetalBar, surfaceSmallMetalBar, new Paint());

			// The same nut bitmap is drawn unrotated at each of the six nut points.
			Rect canvasNut1 = new Rect(0, 0, ClockConfig.nutBitmap.getWidth(),
					ClockConfig.nutBitmap.getHeight());
			Rect surfaceNut1 = new Rect(ClockConfig.nutPoint1.x
					- ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint1.y
							- ClockConfig.nutBitmap.getHeight() / 2,
					ClockConfig.nutPoint1.x
							+ ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint1.y
							+ ClockConfig.nutBitmap.getHeight() / 2);
			c.drawBitmap(ClockConfig.nutBitmap, canvasNut1, surfaceNut1,
					new Paint());

			Rect canvasNut2 = new Rect(0, 0, ClockConfig.nutBitmap.getWidth(),
					ClockConfig.nutBitmap.getHeight());
			Rect surfaceNut2 = new Rect(ClockConfig.nutPoint2.x
					- ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint2.y
							- ClockConfig.nutBitmap.getHeight() / 2,
					ClockConfig.nutPoint2.x
							+ ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint2.y
							+ ClockConfig.nutBitmap.getHeight() / 2);
			c.drawBitmap(ClockConfig.nutBitmap, canvasNut2, surfaceNut2,
					new Paint());

			Rect canvasNut3 = new Rect(0, 0, ClockConfig.nutBitmap.getWidth(),
					ClockConfig.nutBitmap.getHeight());
			Rect surfaceNut3 = new Rect(ClockConfig.nutPoint3.x
					- ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint3.y
							- ClockConfig.nutBitmap.getHeight() / 2,
					ClockConfig.nutPoint3.x
							+ ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint3.y
							+ ClockConfig.nutBitmap.getHeight() / 2);
			c.drawBitmap(ClockConfig.nutBitmap, canvasNut3, surfaceNut3,
					new Paint());

			Rect canvasNut4 = new Rect(0, 0,
					ClockConfig.nutBitmap.getWidth(),
					ClockConfig.nutBitmap.getHeight());
			Rect surfaceNut4 = new Rect(ClockConfig.nutPoint4.x
					- ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint4.y
							- ClockConfig.nutBitmap.getHeight() / 2,
					ClockConfig.nutPoint4.x
							+ ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint4.y
							+ ClockConfig.nutBitmap.getHeight() / 2);
			c.drawBitmap(ClockConfig.nutBitmap, canvasNut4, surfaceNut4,
					new Paint());

			Rect canvasNut5 = new Rect(0, 0,
					ClockConfig.nutBitmap.getWidth(),
					ClockConfig.nutBitmap.getHeight());
			Rect surfaceNut5 = new Rect(ClockConfig.nutPoint5.x
					- ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint5.y
							- ClockConfig.nutBitmap.getHeight() / 2,
					ClockConfig.nutPoint5.x
							+ ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint5.y
							+ ClockConfig.nutBitmap.getHeight() / 2);
			c.drawBitmap(ClockConfig.nutBitmap, canvasNut5, surfaceNut5,
					new Paint());

			Rect canvasNut6 = new Rect(0, 0,
					ClockConfig.nutBitmap.getWidth(),
					ClockConfig.nutBitmap.getHeight());
			Rect surfaceNut6 = new Rect(ClockConfig.nutPoint6.x
					- ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint6.y
							- ClockConfig.nutBitmap.getHeight() / 2,
					ClockConfig.nutPoint6.x
							+ ClockConfig.nutBitmap.getWidth() / 2,
					ClockConfig.nutPoint6.y
							+ ClockConfig.nutBitmap.getHeight() / 2);
			c.drawBitmap(ClockConfig.nutBitmap, canvasNut6, surfaceNut6,
					new Paint());

		}

		/**
		 * Draws the face centred on the same centre as the backing, so the two stay aligned when
		 * the centre is moved or clamped.
		 */
		private void drawFace(Canvas c) {
			Rect canvasRect = new Rect(0, 0,
					ClockConfig.faceBitmap.getWidth(),
					ClockConfig.faceBitmap.getHeight());
			Rect deviceRect = new Rect(ClockConfig.centerX
					- ClockConfig.faceBitmap.getWidth() / 2,
					ClockConfig.centerY - ClockConfig.faceBitmap.getHeight()
							/ 2, ClockConfig.centerX
							+ ClockConfig.faceBitmap.getWidth() / 2,
					ClockConfig.centerY + ClockConfig.faceBitmap.getHeight()
							/ 2);
			Paint paint = new Paint();

			// Paint alpha runs from 0, fully clear, to 255, opaque, so the transparency setting
			// controls how much of the backing shows through the face.
			paint.setAlpha(ClockConfig.transparency);
			c.drawBitmap(ClockConfig.faceBitmap, canvasRect, deviceRect, paint);

		}

		/**
		 * Draws the compass card turned against the heading, with a fixed pin centred on the same
		 * point on top.
		 */
		private void drawCompass(Canvas c) {

			frameCount++;
			Matrix matrix = new Matrix();
			// Rotating by the negative azimuth turns the card the opposite way to the device. At a
			// heading of 90 degrees the card turns 90 degrees counter-clockwise. When the compass
			// is off, the card stays upright.
			if (ClockConfig.compassEnabled) {
				matrix.postRotate(-ClockConfig.compassAzimuth);
			} else {
				matrix.postRotate(0);
			}
			Bitmap rotatedbmapCompass = Bitmap.createBitmap(
					ClockConfig.compassCardBitmap, 0, 0,
					ClockConfig.compassCardBitmap.getWidth(),
					ClockConfig.compassCardBitmap.getHeight(), matrix, true);

			Rect canvasCompass = new Rect(0, 0, rotatedbmapCompass.getWidth(),
					rotatedbmapCompass.getHeight());
			Rect surfaceCompass = new Rect(ClockConfig.compassPoint.x
					- rotatedbmapCompass.getWidth() / 2, ClockConfig.compassPoint.y
					- rotatedbmapCompass.getHeight() / 2, ClockConfig.compassPoint.x
					+ rotatedbmapCompass.getWidth() / 2, ClockConfig.compassPoint.y
					+ rotatedbmapCompass.getHeight() / 2);
			c.drawBitmap(rotatedbmapCompass, canvasCompass, surfaceCompass, new Paint());

			// The pin is drawn unrotated after the card, so it always points up over the turning
			// card.
			Rect canvasPin = new Rect(0, 0, ClockConfig.compassPinBitmap.getWidth(),
					ClockConfig.compassPinBitmap.getHeight());
			Rect surfacePin = new Rect(ClockConfig.compassPoint.x
					- ClockConfig.compassPinBitmap.getWidth() / 2,
					ClockConfig.compassPoint.y
							- ClockConfig.compassPinBitmap.getHeight() / 2,
					ClockConfig.compassPoint.x
							+ ClockConfig.compassPinBitmap.getWidth() / 2,
					ClockConfig.compassPoint.y
							+ ClockConfig.compassPinBitmap.getHeight() / 2);
			c.drawBitmap(ClockConfig.compassPinBitmap, canvasPin, surfacePin,
					new Paint());
		}

		/**
		 * Draws the optional AM/PM marker, the time centred on the dial, the weekday and the date.
		 * All of them use the digital typeface, in white, at sizes set by loadAndScaleBitmaps.
		 */
		private void drawDateText(Canvas c) {
			// The font is loaded from the asset on every frame, as is each SimpleDateFormat below.
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"ds_digi.ttf");
			Paint paintText = new Paint();
			paintText.setTypeface(typeface);
			paintText.setColor(Color.WHITE);
			Date dt = new Date();
			paintText.setTextSize(ClockConfig.amPmTextSize);
			// Pattern "aa" gives the locale's AM/PM marker. It is upper-cased before drawing.
			DateFormat amPmFormat = new SimpleDateFormat("aa");

			// formatIndex 1 selects the 12-hour display. Only then is the AM/PM marker drawn, and
			// the hour uses hh instead of the 24-hour HH.
			if (ClockConfig.formatIndex == 1) {
				String amPm = amPmFormat.format(dt).toUpperCase();
				c.drawText(amPm, ClockConfig.amPmPoint.x,
						ClockConfig.amPmPoint.y, paintText);
			}

			paintText.setTextSize(ClockConfig.timeTextSize);
			String formatString;
			if (ClockConfig.formatIndex == 1) {
				formatString = "hh : mm : ss";
			} else {
				formatString = "HH : mm : ss";
			}
			SimpleDateFormat timeFormat = new SimpleDateFormat(formatString);
			String text = timeFormat.format(dt);
			// Inserts a space before every digit 1. For example "11 : 15 : 01" becomes " 1 1 :  15
			// :  0 1", which changes the measured width used for centring below.
			text = text.replace("1", " 1");
			// timeText keeps the string as it was drawn, spaces included.
			timeText = text;

			// Centres the text horizontally on the dial centre. A 300 px wide string with centerX
			// 540 starts at x 390. Only the y of timePoint is used.
			c.drawText(text, ClockConfig.centerX - paintText.measureText(text)
					/ 2, ClockConfig.timePoint.y, paintText);

			paintText.setTextSize(ClockConfig.dayTextSize);
			// EEE follows the default locale. Only the seven English abbreviations are expanded to
			// full names below; any other text is kept as the short form and upper-cased.
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
			String day = dayFormat.format(dt);
			day = day.toLowerCase();
			if (day.equals("mon")) {
				day = "MONDAY";
			} else if (day.equals("tue")) {
				day = "TUESDAY";
			} else if (day.equals("wed")) {
				day = "WEDNESDAY";
			} else if (day.equals("thu")) {
				day = "THURSDAY";
			} else if (day.equals("fri")) {
				day = "FRIDAY";
			} else if (day.equals("sat")) {
				day = "SATURDAY";
			} else if (day.equals("sun")) {
				day = "SUNDAY";
			}

			// Upper-casing also covers the non-English short forms that the chain above left as
			// they were.
			text = day.toUpperCase();
			c.drawText(text, ClockConfig.dayPoint.x, ClockConfig.dayPoint.y,
					paintText);

			// The date is drawn at the day text size too, with the month abbreviation upper-cased
			// by the next lines.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			text = dateFormat.format(dt);
			text = text.toUpperCase();

			c.drawText(text, ClockConfig.datePoint.x, ClockConfig.datePoint.y,
					paintText);

		}

		/**
		 * Places each hand by putting the centre of its bitmap on a circle around the dial centre,
		 * at the hand's angle measured clockwise from twelve, and rotating the bitmap by the same
		 * angle. The hands are drawn minute, hour, second, then the centre nut, and a tick plays
		 * when the second changes.
		 */
		private void drawClockHands(Canvas canvas) {

			int x = 0;
			int y = 0;
			int length;

			long time = System.currentTimeMillis();
			Date dt = new Date(time);

			// The minute angle is 6 degrees per minute plus 0.1 per second, so the hand creeps. At
			// 15 minutes 30 seconds it is 90 + 3 = 93 degrees.
			float degMin = dt.getMinutes() * 6 + (dt.getSeconds() * 0.1f);
			degMin = degMin % 360;

			// place the hand's center on a circle of the hand's radius around
			// the dial center, quadrant by quadrant
			if (((degMin > 0 && degMin < 90) || (degMin > 180 && degMin < 270))) {
				// Inside each quadrant, the angle modulo 90 is turned into sine and cosine
				// offsets, and the signs are chosen per quadrant. Together they give centre.x +
				// r*sin(angle) and centre.y - r*cos(angle), since screen y grows downward.
				x = (int) (ClockConfig.minuteRadius * Math.sin(((degMin % 90f) * Math.PI) / 180));
				y = (int) (ClockConfig.minuteRadius * Math.cos(((degMin % 90f) * Math.PI) / 180));

				if (degMin > 180) {

					// From 180 to 270 degrees the point lies left of and below the centre, so x is
					// subtracted and y is added.
					x = ClockConfig.centerX - x;
					y = ClockConfig.centerY + y;
				} else {

					x = ClockConfig.centerX + x;
					y = ClockConfig.centerY - y;
				}

			} else if (((degMin > 90 && degMin < 180) || (degMin > 270 && degMin < 360))) {
				// In the second and fourth quadrants the roles swap. With angle 93, radius 100 and
				// centre (540, 960), x is 100*cos 3 = 99 and y is 100*sin 3 = 5, giving the point
				// (639, 965).
				x = (int) (ClockConfig.minuteRadius * Math.cos(((degMin % 90f) * Math.PI) / 180));
				y = (int) (ClockConfig.minuteRadius * Math.sin(((degMin % 90f) * Math.PI) / 180));

				if (degMin >= 270) {

					x = ClockConfig.centerX - x;
					y = ClockConfig.centerY - y;
				} else {
					x = ClockConfig.centerX + x;
					y = ClockConfig.centerY + y;
				}
			}
			// Exact quarter angles fall outside the open ranges above and are set here. cos(0) is
			// 1, so length equals the full radius, and the hand sits straight above, right of,
			// below or left of the centre.
			if ((degMin == 0) || (degMin == 360)) {
				length = (int) (ClockConfig.minuteRadius * Math.cos(((degMin % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX;
				y = ClockConfig.centerY - length;
			} else if (degMin == 90) {
				length = (int) (ClockConfig.minuteRadius * Math.cos(((degMin % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX + length;
				y = ClockConfig.centerY;
			} else if (degMin == 180) {
				length = (int) (ClockConfig.minuteRadius * Math.cos(((degMin % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX;
				y = ClockConfig.centerY + length;
			} else if (degMin == 270) {
				length = (int) (ClockConfig.minuteRadius * Math.cos(((degMin % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX - length;
				y = ClockConfig.centerY;
			}

			// The needle bitmap is rotated by the same angle used to place it. Its grown bounding
			// box is then centred on the computed point.
			Matrix matrixMT = new Matrix();
			matrixMT.postRotate(degMin);
			Bitmap rotatedbmapMT = Bitmap.createBitmap(ClockConfig.minuteNeedleBitmap,
					0, 0, ClockConfig.minuteNeedleBitmap.getWidth(),
					ClockConfig.minuteNeedleBitmap.getHeight(), matrixMT, true);

			Rect canvasMT = new Rect(0, 0, rotatedbmapMT.getWidth(),
					rotatedbmapMT.getHeight());
			Rect surfaceMT = new Rect(x - rotatedbmapMT.getWidth() / 2, y
					- rotatedbmapMT.getHeight() / 2, x
					+ rotatedbmapMT.getWidth() / 2, y
					+ rotatedbmapMT.getHeight() / 2);

			canvas.drawBitmap(rotatedbmapMT, canvasMT, surfaceMT, new Paint());

			// The hour angle is 30 degrees per hour on a 12-hour dial plus 0.5 per minute, without
			// seconds. At 14:20 it is 2*30 + 20*0.5 = 70 degrees.
			float degHour = dt.getHours() % 12 * 30 + dt.getMinutes() * 0.5f;
			degHour = degHour % 360;

			if (((degHour > 0 && degHour < 90) || (degHour > 180 && degHour < 270))) {
				x = (int) (ClockConfig.hourRadius * Math.sin(((degHour % 90f) * Math.PI) / 180));
				y = (int) (ClockConfig.hourRadius * Math.cos(((degHour % 90f) * Math.PI) / 180));
				if (degHour > 180) {

					x = ClockConfig.centerX - x;
					y = ClockConfig.centerY + y;
				} else {
					x = x + ClockConfig.centerX;
					y = ClockConfig.centerY - y;
				}

			} else if (((degHour > 90 && degHour < 180) || (degHour > 270 && degHour < 360))) {
				x = (int) (ClockConfig.hourRadius * Math.cos(((degHour % 90f) * Math.PI) / 180));
				y = (int) (ClockConfig.hourRadius * Math.sin(((degHour % 90f) * Math.PI) / 180));

				if (degHour > 270) {

					x = ClockConfig.centerX - x;
					y = ClockConfig.centerY - y;
				} else {
					x = x + ClockConfig.centerX;
					y = y + ClockConfig.centerY;
				}
			} else {
				// This zero point is reached only at exact quarter angles, and the checks below
				// always replace it then.
				x = 0;
				y = 0;
			}
			if ((degHour == 0) || (degHour == 360)) {
				length = (int) (ClockConfig.hourRadius * Math.cos(((degHour % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX;
				y = ClockConfig.centerY - length;
			} else if (degHour == 90) {
				length = (int) (ClockConfig.hourRadius * Math.cos(((degHour % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX + length;
				y = ClockConfig.centerY;
			} else if (degHour == 180) {
				length = (int) (ClockConfig.hourRadius * Math.cos(((degHour % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX;
				y = ClockConfig.centerY + length;
			} else if (degHour == 270) {
				length = (int) (ClockConfig.hourRadius * Math.cos(((degHour % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX - length;
				y = ClockConfig.centerY;
			}

			Matrix matrixHT = new Matrix();
			matrixHT.postRotate(degHour);
			Bitmap rotatedbmapHT = Bitmap.createBitmap(ClockConfig.hourNeedleBitmap,
					0, 0, ClockConfig.hourNeedleBitmap.getWidth(),
					ClockConfig.hourNeedleBitmap.getHeight(), matrixHT, true);

			Rect canvasHT = new Rect(0, 0, rotatedbmapHT.getWidth(),
					rotatedbmapHT.getHeight());
			Rect surfaceHT = new Rect(x - rotatedbmapHT.getWidth() / 2, y
					- rotatedbmapHT.getHeight() / 2, x
					+ rotatedbmapHT.getWidth() / 2, y
					+ rotatedbmapHT.getHeight() / 2);

			canvas.drawBitmap(rotatedbmapHT, canvasHT, surfaceHT, new Paint());

			// The second hand steps 6 degrees per second.
			float degSec = dt.getSeconds() * 6;
			if (ClockConfig.typeIndex == 2) {
				// typeIndex 2 adds 0.006 degrees per millisecond of the same timestamp, so the
				// hand sweeps. At 999 ms it has gained 5.994 degrees, just short of the next 6
				// degree mark.
				degSec = (float) (degSec + ((time % 1000) * 0.006));
			}
			degSec = degSec % 360;

			if (((degSec > 0 && degSec < 90) || (degSec > 180 && degSec < 270))) {
				x = (int) (ClockConfig.secondRadius * Math.sin(((degSec % 90f) * Math.PI) / 180));
				y = (int) (ClockConfig.secondRadius * Math.cos(((degSec % 90f) * Math.PI) / 180));
				if (degSec > 180) {

					x = ClockConfig.centerX - x;
					y = ClockConfig.centerY + y;
				} else {
					x = x + ClockConfig.centerX;
					y = ClockConfig.centerY - y;
				}

			} else if (((degSec > 90 && degSec < 180) || (degSec > 270 && degSec < 360))) {
				x = (int) (ClockConfig.secondRadius * Math.cos(((degSec % 90f) * Math.PI) / 180));
				y = (int) (ClockConfig.secondRadius * Math.sin(((degSec % 90f) * Math.PI) / 180));

				if (degSec > 270) {

					x = ClockConfig.centerX - x;
					y = ClockConfig.centerY - y;
				} else {
					x = x + ClockConfig.centerX;
					y = y + ClockConfig.centerY;
				}
			} else {
				x = 0;
				y = 0;
			}
			if ((degSec == 0) || (degSec == 360)) {
				length = (int) (ClockConfig.secondRadius * Math.cos(((degSec % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX;
				y = ClockConfig.centerY - length;
			} else if (degSec == 90) {
				length = (int) (ClockConfig.secondRadius * Math.cos(((degSec % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX + length;
				y = ClockConfig.centerY;
			} else if (degSec == 180) {
				length = (int) (ClockConfig.secondRadius * Math.cos(((degSec % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX;
				y = ClockConfig.centerY + length;
			} else if (degSec == 270) {
				length = (int) (ClockConfig.secondRadius * Math.cos(((degSec % 90f) * Math.PI) / 180));
				x = ClockConfig.centerX - length;
				y = ClockConfig.centerY;
			}

			Matrix matrixST = new Matrix();
			matrixST.postRotate(degSec);
			Bitmap rotatedbmapST = Bitmap.createBitmap(
					ClockConfig.secondNeedleBitmap, 0, 0,
					ClockConfig.secondNeedleBitmap.getWidth(),
					ClockConfig.secondNeedleBitmap.getHeight(), matrixST, true);

			Rect canvasST = new Rect(0, 0, rotatedbmapST.getWidth(),
					rotatedbmapST.getHeight());
			Rect surfaceST = new Rect(x - rotatedbmapST.getWidth() / 2, y
					- rotatedbmapST.getHeight() / 2, x
					+ rotatedbmapST.getWidth() / 2, y
					+ rotatedbmapST.getHeight() / 2);
			canvas.drawBitmap(rotatedbmapST, canvasST, surfaceST,
					new Paint());

			// The centre nut is drawn last, on the dial centre, so it covers where the three hands
			// meet.
			Rect canvasCenterNut = new Rect(0, 0, ClockConfig.centerNutBitmap.getWidth(),
					ClockConfig.centerNutBitmap.getHeight());
			Rect surfaceCenterNut = new Rect(ClockConfig.centerX
					- ClockConfig.centerNutBitmap.getWidth() / 2,
					ClockConfig.centerY
							- ClockConfig.centerNutBitmap.getHeight() / 2,
					ClockConfig.centerX
							+ ClockConfig.centerNutBitmap.getWidth() / 2,
					ClockConfig.centerY
							+ ClockConfig.centerNutBitmap.getHeight() / 2);
			canvas.drawBitmap(ClockConfig.centerNutBitmap, canvasCenterNut, surfaceCenterNut,
					new Paint());

			// Ticks only when the second differs from the last one recorded. Frames within the
			// same second stay silent, and turning sound off skips the update entirely.
			if (ClockConfig.soundEnabled && lastSecond != dt.getSeconds()) {
				lastSecond = dt.getSeconds();
				playTick();
			}

		}

		/**
		 * Any exception from starting the player is caught and ignored, so a sound problem never
		 * stops drawing. Calling start on a finished player replays the clip from its start.
		 */
		private void playTick() {
			try {

				tickPlayer.start();
			} catch (Exception ex) {
			}
		}

		/**
		 * Decodes every bitmap from scratch, scales each one by the same factor, clamps the centre
		 * so the backing fits on screen, then derives all anchor points, hand lengths and text
		 * sizes from that centre. Because it always decodes fresh, repeated reloads never shrink
		 * an already scaled bitmap.
		 */
		private void loadAndScaleBitmaps() {
			try {

				// Background index 11 means a picture chosen by the user and stored as a URI, read
				// through MediaStore, which can throw FileNotFoundException or IOException.
				// Without a URI, and for every other index, the background comes from
				// SettingsStore's resource.
				if (ClockConfig.backgroundIndex == 11) {
					if (ClockConfig.backgroundUri != null) {
						Uri selectedImage = Uri.parse(ClockConfig.backgroundUri);

						ClockConfig.backgroundBitmap = MediaStore.Images.Media
								.getBitmap(getContentResolver(), selectedImage);
					} else {
						ClockConfig.backgroundBitmap = BitmapFactory
								.decodeResource(getResources(),
										SettingsStore.getBackgroundResource());
					}
				} else {
					ClockConfig.backgroundBitmap = BitmapFactory.decodeResource(
							getResources(),
							SettingsStore.getBackgroundResource());
				}

				// The backing plate is a single fixed drawable. The face and the needles vary with
				// the settings through SettingsStore.
				ClockConfig.backingBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.clock_bg);
				ClockConfig.faceBitmap = BitmapFactory.decodeResource(
						getResources(), SettingsStore.getFaceResource());

				// Screen to background size ratios, stored in the shared config.
				ClockConfig.widthRatio = (float) ClockConfig.screenWidth
						/ ClockConfig.backgroundBitmap.getWidth();
				ClockConfig.heightRatio = (float) ClockConfig.screenHeight
						/ ClockConfig.backgroundBitmap.getHeight();

				Toast.makeText(getBaseContext(),
						Integer.toString(ClockConfig.faceIndex),
						Toast.LENGTH_LONG);
				// dialScale is taken from the face width before scaling. For example, a face 800
				// px wide with dialSizePoint.x 400 gives 800 / 400 / 2 = 1.0, and a size setting
				// of 1.5 makes it 1.5.
				dialScale = (ClockConfig.faceBitmap.getWidth() / (float) DialLayout.dialSizePoint.x)
						/ 2;
				dialScale = dialScale * ClockConfig.size;
				ClockConfig.gear2Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g2);
				ClockConfig.gear1Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g1);
				ClockConfig.gear9Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g9);
				ClockConfig.gear4Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g4);
				ClockConfig.gear5Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g5);
				ClockConfig.gear6Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g6);
				ClockConfig.gear3Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g3);
				ClockConfig.gear8Bitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.g8);
				ClockConfig.pinBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.pin1);
				ClockConfig.metalBarBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.metal_bar);
				ClockConfig.smallMetalBarBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.metal_bar_small);
				ClockConfig.nutBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.nutt);
				ClockConfig.minuteNeedleBitmap = BitmapFactory.decodeResource(
						getResources(), SettingsStore.getMinuteNeedleResource());
				ClockConfig.hourNeedleBitmap = BitmapFactory.decodeResource(
						getResources(), SettingsStore.getHourNeedleResource());
				ClockConfig.secondNeedleBitmap = BitmapFactory.decodeResource(
						getResources(), SettingsStore.getSecondNeedleResource());
				ClockConfig.centerNutBitmap = BitmapFactory.decodeResource(
						getResources(), SettingsStore.getNutResource());

				ClockConfig.compassCardBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.compass_background);
				ClockConfig.compassPinBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.compas_pin);

				if (ClockConfig.widthRatio < ClockConfig.heightRatio)
					scale = ClockConfig.widthRatio;
				else
					scale = ClockConfig.heightRatio;

				// The scale applied to every part is half the size setting. A size of 1.6 gives
				// 0.8, so a 500 px gear becomes 400 px. Scaling uses no filtering.
				scale = ClockConfig.size * 0.5f;

				// Each field is replaced by its scaled copy, so from here on the drawing code sees
				// only scaled sizes.
				ClockConfig.faceBitmap = Bitmap.createScaledBitmap(
						ClockConfig.faceBitmap,
						(int) (ClockConfig.faceBitmap.getWidth() * scale),
						(int) (ClockConfig.faceBitmap.getHeight() * scale),
						false);
				ClockConfig.backingBitmap = Bitmap.createScaledBitmap(
						ClockConfig.backingBitmap,
						(int) (ClockConfig.backingBitmap.getWidth() * scale),
						(int) (ClockConfig.backingBitmap.getHeight() * scale),
						false);
				// Clamps the centre so the scaled backing lies fully on screen. For
				// example, a 1080 px wide screen and a 600 px wide backing keep centerX between
				// 300 and 780. This must run after the backing is scaled and before any anchor
				// point is computed, because every point below is derived from centerX and
				// centerY. When the backing is wider than the screen, the first test wins and the
				// centre becomes half the backing width.
				if (ClockConfig.centerX < (ClockConfig.backingBitmap.getWidth() / 2))
					ClockConfig.centerX = ClockConfig.backingBitmap.getWidth() / 2;
				else if (ClockConfig.centerX > (ClockConfig.screenWidth - (ClockConfig.backingBitmap
						.getWidth() / 2)))
					ClockConfig.centerX = ClockConfig.screenWidth
							- (ClockConfig.backingBitmap.getWidth() / 2);
				// Same clamp vertically. On a 1920 px tall screen with an 800 px tall backing,
				// centerY is kept between 400 and 1520.
				if (ClockConfig.centerY < (ClockConfig.backingBitmap.getHeight() / 2))
					ClockConfig.centerY = ClockConfig.backingBitmap.getHeight() / 2;
				else if (ClockConfig.centerY > (ClockConfig.screenHeight - (ClockConfig.backingBitmap
						.getHeight() / 2)))
					ClockConfig.centerY = ClockConfig.screenHeight
							- (ClockConfig.backingBitmap.getHeight() / 2);
				// The gears, bars, nuts, needles, centre nut and compass parts all use the same
				// scale as the face and backing, so their relative sizes stay as drawn.
				ClockConfig.gear2Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear2Bitmap,
						(int) (ClockConfig.gear2Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear2Bitmap.getHeight() * scale),
						false);
				ClockConfig.gear1Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear1Bitmap,
						(int) (ClockConfig.gear1Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear1Bitmap.getHeight() * scale),
						false);
				ClockConfig.gear9Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear9Bitmap,
						(int) (ClockConfig.gear9Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear9Bitmap.getHeight() * scale),
						false);
				ClockConfig.gear4Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear4Bitmap,
						(int) (ClockConfig.gear4Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear4Bitmap.getHeight() * scale),
						false);
				ClockConfig.gear5Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear5Bitmap,
						(int) (ClockConfig.gear5Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear5Bitmap.getHeight() * scale),
						false);
				ClockConfig.gear6Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear6Bitmap,
						(int) (ClockConfig.gear6Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear6Bitmap.getHeight() * scale),
						false);
				ClockConfig.gear3Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear3Bitmap,
						(int) (ClockConfig.gear3Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear3Bitmap.getHeight() * scale),
						false);
				ClockConfig.gear8Bitmap = Bitmap.createScaledBitmap(
						ClockConfig.gear8Bitmap,
						(int) (ClockConfig.gear8Bitmap.getWidth() * scale),
						(int) (ClockConfig.gear8Bitmap.getHeight() * scale),
						false);
				ClockConfig.pinBitmap = Bitmap.createScaledBitmap(
						ClockConfig.pinBitmap,
						(int) (ClockConfig.pinBitmap.getWidth() * scale),
						(int) (ClockConfig.pinBitmap.getHeight() * scale),
						false);
				ClockConfig.metalBarBitmap = Bitmap.createScaledBitmap(
						ClockConfig.metalBarBitmap,
						(int) (ClockConfig.metalBarBitmap.getWidth() * scale),
						(int) (ClockConfig.metalBarBitmap.getHeight() * scale),
						false);
				ClockConfig.smallMetalBarBitmap = Bitmap.createScaledBitmap(
						ClockConfig.smallMetalBarBitmap,
						(int) (ClockConfig.smallMetalBarBitmap.getWidth() * scale),
						(int) (ClockConfig.smallMetalBarBitmap.getHeight() * scale),
						false);
				ClockConfig.nutBitmap = Bitmap.createScaledBitmap(
						ClockConfig.nutBitmap,
						(int) (ClockConfig.nutBitmap.getWidth() * scale),
						(int) (ClockConfig.nutBitmap.getHeight() * scale),
						false);
				ClockConfig.minuteNeedleBitmap = Bitmap.createScaledBitmap(
						ClockConfig.minuteNeedleBitmap,
						(int) (ClockConfig.minuteNeedleBitmap.getWidth() * scale),
						(int) (ClockConfig.minuteNeedleBitmap.getHeight() * scale),
						false);
				ClockConfig.hourNeedleBitmap = Bitmap.createScaledBitmap(
						ClockConfig.hourNeedleBitmap,
						(int) (ClockConfig.hourNeedleBitmap.getWidth() * scale),
						(int) (ClockConfig.hourNeedleBitmap.getHeight() * scale),
						false);
				ClockConfig.secondNeedleBitmap = Bitmap.createScaledBitmap(
						ClockConfig.secondNeedleBitmap,
						(int) (ClockConfig.secondNeedleBitmap.getWidth() * scale),
						(int) (ClockConfig.secondNeedleBitmap.getHeight() * scale),
						false);
				ClockConfig.centerNutBitmap = Bitmap.createScaledBitmap(
						ClockConfig.centerNutBitmap,
						(int) (ClockConfig.centerNutBitmap.getWidth() * scale),
						(int) (ClockConfig.centerNutBitmap.getHeight() * scale),
						false);

				ClockConfig.compassCardBitmap = Bitmap.createScaledBitmap(
						ClockConfig.compassCardBitmap,
						(int) (ClockConfig.compassCardBitmap.getWidth() * scale),
						(int) (ClockConfig.compassCardBitmap.getHeight() * scale),
						false);

				ClockConfig.compassPinBitmap = Bitmap.createScaledBitmap(
						ClockConfig.compassPinBitmap,
						(int) (ClockConfig.compassPinBitmap.getWidth() * scale),
						(int) (ClockConfig.compassPinBitmap.getHeight() * scale),
						false);

				// Left edge that would centre the scaled face across the screen. A 1080 px screen
				// and a 600 px face give 240.
				ClockConfig.faceLeft = (int) ((ClockConfig.screenWidth - ClockConfig.faceBitmap
						.getWidth()) / 2.0f);

				// Portrait uses DialLayout.dialSize as the dial extent, and landscape or square
				// uses DialLayout.radius.
				if (ClockConfig.screenWidth < ClockConfig.screenHeight)
					ClockConfig.dialExtent = DialLayout.dialSize;
				else
					ClockConfig.dialExtent = DialLayout.radius;

				// Each anchor is the clamped centre plus a DialLayout offset times dialScale,
				// truncated to int. An offset of (-120, 80) with dialScale 1.5 and centre (540,
				// 960) gives (360, 1080).
				ClockConfig.gear2Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear2Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear2Offset.y * dialScale)));

				ClockConfig.gear1Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear1Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear1Offset.y * dialScale)));

				ClockConfig.gear9Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear9Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear9Offset.y * dialScale)));

				ClockConfig.gear4Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear4Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear4Offset.y * dialScale)));

				ClockConfig.gear5Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear5Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear5Offset.y * dialScale)));

				ClockConfig.gear6Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear6Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear6Offset.y * dialScale)));

				ClockConfig.gear3Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear3Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear3Offset.y * dialScale)));

				ClockConfig.gear8Point = new Point(
						(int) (ClockConfig.centerX + (DialLayout.gear8Offset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.gear8Offset.y * dialScale)));

				ClockConfig.pinPoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.pinOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.pinOffset.y * dialScale)));

				ClockConfig.metalBarPoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.metalBarOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.metalBarOffset.y * dialScale)));

				ClockConfig.smallMetalBarPoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.smallMetalBarOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.smallMetalBarOffset.y * dialScale)));

				ClockConfig.nutPoint1 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.nutOffset1.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.nutOffset1.y * dialScale)));

				ClockConfig.nutPoint2 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.nutOffset2.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.nutOffset2.y * dialScale)));

				ClockConfig.nutPoint3 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.nutOffset3.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.nutOffset3.y * dialScale)));

				ClockConfig.nutPoint4 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.nutOffset4.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.nutOffset4.y * dialScale)));

				ClockConfig.nutPoint5 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.nutOffset5.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.nutOffset5.y * dialScale)));

				ClockConfig.nutPoint6 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.nutOffset6.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.nutOffset6.y * dialScale)));

				// needleIndex 1 to 3 picks a matching set of hand radii. Any other value leaves
				// the radii from the previous load untouched.
				if (ClockConfig.needleIndex == 1) {
					ClockConfig.minuteRadius = DialLayout.minuteLength1 * dialScale;
					ClockConfig.hourRadius = DialLayout.hourLength1 * dialScale;
					ClockConfig.secondRadius = DialLayout.secondLength1 * dialScale;
				} else if (ClockConfig.needleIndex == 2) {
					ClockConfig.minuteRadius = DialLayout.minuteLength2 * dialScale;
					ClockConfig.hourRadius = DialLayout.hourLength2 * dialScale;
					ClockConfig.secondRadius = DialLayout.secondLength2 * dialScale;
				} else if (ClockConfig.needleIndex == 3) {
					ClockConfig.minuteRadius = DialLayout.minuteLength3 * dialScale;
					ClockConfig.hourRadius = DialLayout.hourLength3 * dialScale;
					ClockConfig.secondRadius = DialLayout.secondLength3 * dialScale;
				}

				// The compass, AM/PM, time, extra, day and date points use the same
				// offset-times-dialScale rule, so text and compass follow a moved or resized dial.
				ClockConfig.compassPoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.compassOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.compassOffset.y * dialScale)));

				ClockConfig.amPmPoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.amPmOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.amPmOffset.y * dialScale)));

				ClockConfig.timePoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.timeOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.timeOffset.y * dialScale)));

				ClockConfig.extraPoint1 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.extraOffset1.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.extraOffset1.y * dialScale)));

				ClockConfig.extraPoint2 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.extraOffset2.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.extraOffset2.y * dialScale)));

				ClockConfig.extraPoint3 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.extraOffset3.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.extraOffset3.y * dialScale)));

				ClockConfig.extraPoint4 = new Point(
						(int) (ClockConfig.centerX + (DialLayout.extraOffset4.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.extraOffset4.y * dialScale)));

				ClockConfig.dayPoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.dayOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.dayOffset.y * dialScale)));

				ClockConfig.datePoint = new Point(
						(int) (ClockConfig.centerX + (DialLayout.dateOffset.x * dialScale)),
						(int) (ClockConfig.centerY + (DialLayout.dateOffset.y * dialScale)));

				// Text sizes scale with the dial and are truncated to whole pixels. A scale of 40
				// with dialScale 1.5 gives 60.
				ClockConfig.timeTextSize = (int) (DialLayout.timeTextScale * dialScale);
				ClockConfig.amPmTextSize = (int) (DialLayout.amPmTextScale * dialScale);
				ClockConfig.dayTextSize = (int) (DialLayout.dayTextScale * dialScale);

				// Sets lastSecond to the current second so the first frame after a reload does not
				// tick at once.
				lastSecond = new Date().getSeconds();

				// Sensor listening follows the compass setting on each reload. Turning the compass
				// off unregisters both sensors, so compassAzimuth keeps its last value and the
				// card is simply drawn upright.
				if (ClockConfig.compassEnabled) {
					sensorManager.registerListener(this, accelerometer,
							SensorManager.SENSOR_DELAY_NORMAL);
					sensorManager.registerListener(this, magnetometer,
							SensorManager.SENSOR_DELAY_NORMAL);
				} else {
					sensorManager.unregisterListener(this);
				}
			} catch (Error e) {
				// Catching Error also catches OutOfMemoryError from decoding or scaling. The rest
				// of the load is skipped and the fields hold whatever was assigned before the
				// failure.
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Records visibility for drawFrame. Becoming visible posts one frame at once, which then
		 * reposts itself. Becoming hidden removes any pending frame, and a frame already running
		 * will not reschedule because visible is false.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				handler.post(drawRunnable);
			} else {
				handler.removeCallbacks(drawRunnable);
			}
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			// Logs every sensor event, at the rate set by SENSOR_DELAY_NORMAL.
			Log.i("WallpaperLog", "onSensorChanged");

			// Gets the value of the sensor that has been changed
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				// Keeps a reference to the event's values array rather than a copy.
				accelValues = event.values;
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				magnetValues = event.values;
				break;
			}

			// No orientation is computed until both sensors have reported once.
			if (accelValues != null && magnetValues != null) {

				float[] R = new float[9];
				float[] I = new float[9];
				boolean success = SensorManager.getRotationMatrix(R, I,
						accelValues, magnetValues);

				if (success) {

					float[] orientation = new float[3];
					SensorManager.getOrientation(R, orientation);
					// getOrientation gives radians, so the heading is converted to degrees, from
					// -180 to 180, before it is published for drawCompass.
					azimuth = (float) Math.toDegrees(orientation[0]); // orientation
					pitch = (float) Math.toDegrees(orientation[1]); // Tilt
																	// front-to-back
					roll = (float) Math.toDegrees(orientation[2]); // Tilt
																	// left-to-right

					ClockConfig.compassAzimuth = azimuth;

				}
			}
		}

		/**
		 * Required by SensorEventListener. Changes in accuracy are ignored.
		 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}

}
