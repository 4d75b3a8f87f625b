/*
 * Draws one scaled marker bitmap centred on a shared point and moves that point by the finger's
 * movement between touch events. Each move is clamped so the whole bitmap stays within
 * ClockConfig.screenWidth and screenHeight. The position lives only in static ClockConfig fields,
 * so other screens can change it and this view shows the change on its next draw. An ACTION_DOWN
 * must come before any ACTION_MOVE or ACTION_UP, because only it sets the starting touch point.
 */
package com.dg.luxury.clock.compassapp.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Lets the user drag the clock position marker. The marker's centre is kept in
 * ClockConfig.centerX/centerY, which it reads on every draw and writes on every drag.
 */
public class PaintView extends View {

    /**
     * Replaced in the constructor by its scaled copy; half its width and height are the margins
     * used both for drawing and for clamping.
     */
    private Bitmap positionBitmap;
    /**
     * Null until the first ACTION_DOWN, and read by the MOVE and UP branches as the previous
     * finger position.
     */
    private Point lastTouch;

    public PaintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Scales the marker by half of ClockConfig.size. For example, size 1.0 turns a 200 px
        // bitmap into 100 px. A size that rounds either side to 0 makes createScaledBitmap throw.
        positionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_position);
        float scale = ClockConfig.size * 0.5f;
        int newWidth = (int)(positionBitmap.getWidth() * scale);
        int newHeight = (int)(positionBitmap.getHeight() * scale);
        positionBitmap = Bitmap.createScaledBitmap(positionBitmap, newWidth, newHeight, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // The target rectangle is the bitmap's size centred on the shared point. For example,
        // centre (300,400) and a 100x80 bitmap give (250,360,350,440). With an odd width such as
        // 101, the halves are 50 each, so the bitmap is drawn one pixel narrower.
        canvas.drawBitmap(
                positionBitmap,
                new Rect(0, 0, positionBitmap.getWidth(), positionBitmap.getHeight()),
                new Rect(
                        ClockConfig.centerX - positionBitmap.getWidth() / 2,
                        ClockConfig.centerY - positionBitmap.getHeight() / 2,
                        ClockConfig.centerX + positionBitmap.getWidth() / 2,
                        ClockConfig.centerY + positionBitmap.getHeight() / 2
                ),
                paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Multi-finger events are consumed but change nothing, not even lastTouch, and trigger no
        // redraw.
        if (event.getPointerCount() > 1)  {
            return true;
        }

        float xDiff, yDiff;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouch = new Point((int)event.getX(), (int)event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Point point = new Point((int) event.getX(), (int) event.getY());
            // The change is measured from the previous event, not from the first touch. For
            // example, last (100,100) and now (130,90) give xDiff 30 and yDiff -10.
            xDiff = point.x - this.lastTouch.x;
            yDiff = point.y - this.lastTouch.y;
            // Keep the marker inside the screen bounds, each axis on its own
            if (ClockConfig.centerX + xDiff < positionBitmap.getWidth() / 2) {
                ClockConfig.centerX = positionBitmap.getWidth() / 2;
            } else if (ClockConfig.centerX + xDiff > ClockConfig.screenWidth - positionBitmap.getWidth() / 2) {
                ClockConfig.centerX = ClockConfig.screenWidth - positionBitmap.getWidth() / 2;
            } else {
                ClockConfig.centerX += xDiff;
            }
            if (ClockConfig.centerY + yDiff < positionBitmap.getHeight() / 2) {
                ClockConfig.centerY = positionBitmap.getHeight() / 2;
            } else if (ClockConfig.centerY + yDiff > ClockConfig.screenHeight - positionBitmap.getHeight() / 2) {
                ClockConfig.centerY = ClockConfig.screenHeight - positionBitmap.getHeight() / 2;
            } else {
                ClockConfig.centerY += yDiff;
            }
            // This is updated even when the move was clamped, so movement beyond an edge is
            // dropped and reversing the finger moves the marker back at once.
            this.lastTouch = point;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger applies the same clamped step one last time for the final
            // position.
            Point point = new Point((int) event.getX(), (int) event.getY());
            xDiff = point.x - this.lastTouch.x;
            yDiff = point.y - this.lastTouch.y;
            if (ClockConfig.centerX + xDiff < positionBitmap.getWidth() / 2) {
                ClockConfig.centerX = positionBitmap.getWidth() / 2;
            } else if (ClockConfig.centerX + xDiff > ClockConfig.screenWidth - positionBitmap.getWidth() / 2) {
                ClockConfig.centerX = ClockConfig.screenWidth - positionBitmap.getWidth() / 2;
            } else {
                ClockConfig.centerX += xDiff;
            }
            if (ClockConfig.centerY + yDiff < positionBitmap.getHeight() / 2) {
                ClockConfig.centerY = positionBitmap.getHeight() / 2;
            } else if (ClockConfig.centerY + yDiff > ClockConfig.screenHeight - positionBitmap.getHeight() / 2) {
                ClockConfig.centerY = ClockConfig.screenHeight - positionBitmap.getHeight() / 2;
            } else {
                ClockConfig.centerY += yDiff;
            }
            this.lastTouch = point;
        }

        // Every single-finger event, including DOWN, asks for a redraw.
        invalidate();
        return true;
    }
}
