/*
 * Lets the wallpaper engine draw without a real window. Every frame paints onto one Bitmap that
 * the test owns, and counters record how many canvases were locked and posted.
 */
package com.dg.luxury.clock.compassapp.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** SurfaceHolder whose canvas draws into a plain Bitmap. */
class FakeSurfaceHolder implements SurfaceHolder {
    final Bitmap bitmap;
    int locks, posts;

    FakeSurfaceHolder(Bitmap bitmap) { this.bitmap = bitmap; }

    /**
     * Returns a new Canvas on the same bitmap each time, so the draws from every frame pile up in
     * its shadow description, which lastDrawn reads from the end.
     */
    @Override public Canvas lockCanvas() { locks++; return new Canvas(bitmap); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public void unlockCanvasAndPost(Canvas canvas) { posts++; }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    @Override public Surface getSurface() { return null; }
    /**
     * Callbacks are dropped, so the test must call the engine's surface methods itself, as
     * startWallpaper does.
     */
    @Override public void addCallback(Callback callback) {}
    @Override public void removeCallback(Callback callback) {}
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) {}
    @Override public void setFixedSize(int width, int height) {}
    @Override public void setSizeFromLayout() {}
    @Override public void setFormat(int format) {}
    @Override public void setKeepScreenOn(boolean screenOn) {}
}
