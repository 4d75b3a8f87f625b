/*
 * Gives every drawn piece a fixed offset from the clock centre in dial units: the backing's moving
 * parts, the face's text and compass, and per-style hand radii. Nothing here changes at run time;
 * the wallpaper only scales these values. Left-side offsets mirror right-side ones in x (gear1 and
 * gear3, nut1 and nut6, pin and metal bar), so moving one piece usually means moving its partner
 * too.
 */
package com.dg.luxury.clock.compassapp.free;

import android.graphics.Point;

/**
 * Where each piece of the clock sits, in dial units: dialSizePoint is the face art's size in
 * those units, so WP_Clock's dialScale turns them into screen pixels (one unit is one pixel at
 * size 1.0). Offsets are from the clock centre, y downwards; the face covers a radius of 300 and
 * the backing of 400, so the gears, bars and nuts turn in the ring between the two.
 */
public class DialLayout {

    public static final Point dialSizePoint = new Point(600, 600);
    /**
     * dialSize, radius and dialSizePoint all describe the same 600-unit face and must change
     * together, with radius half of dialSize.
     */
    public static final int dialSize = 600;
    public static final int radius = 300;

    // The backing's gears, swinging parts and bars, around the face.
    public static final Point gear2Offset = new Point(175, -303);
    public static final Point gear1Offset = new Point(338, -91);
    public static final Point gear4Offset = new Point(268, 225);
    public static final Point gear5Offset = new Point(0, 350);
    public static final Point gear6Offset = new Point(-268, 225);
    public static final Point gear3Offset = new Point(-338, -91);
    public static final Point gear9Offset = new Point(-175, -303);
    public static final Point gear8Offset = new Point(0, -360);
    public static final Point pinOffset = new Point(330, 120);
    public static final Point metalBarOffset = new Point(-330, 120);
    public static final Point smallMetalBarOffset = new Point(140, 320);
    /**
     * The nuts sit slightly further out than the gears, about 370 units; for example the square
     * root of 300² + 220² is about 372.
     */
    public static final Point nutOffset1 = new Point(300, -220);
    public static final Point nutOffset2 = new Point(370, 20);
    public static final Point nutOffset3 = new Point(210, 310);
    public static final Point nutOffset4 = new Point(-210, 310);
    public static final Point nutOffset5 = new Point(-370, 20);
    public static final Point nutOffset6 = new Point(-300, -220);
    public static final Point extraOffset1 = new Point(-90, -360);
    public static final Point extraOffset2 = new Point(90, -360);
    public static final Point extraOffset3 = new Point(-90, 360);
    public static final Point extraOffset4 = new Point(90, 360);

    // On the face: the compass card, the digital time (centred on the clock), AM/PM, weekday
    // and date, with their text sizes. The weekday and date sit between the centre nut (radius
    // 15) and the compass card (from y 110), so neither covers them.
    public static final Point compassOffset = new Point(0, 170);
    public static final Point timeOffset = new Point(0, -100);
    public static final Point amPmOffset = new Point(110, -170);
    public static final Point dayOffset = new Point(-120, 50);
    public static final Point dateOffset = new Point(-120, 90);
    public static final int timeTextScale = 40;
    public static final int amPmTextScale = 30;
    public static final int dayTextScale = 26;

    // Hand radii per needle style: each hand's centre sits this far from the clock centre, half
    // the length of that style's needle art, so every hand starts at the centre.
    public static final int minuteLength1 = 120, minuteLength2 = 130, minuteLength3 = 110;
    public static final int hourLength1 = 85, hourLength2 = 95, hourLength3 = 80;
    public static final int secondLength1 = 135, secondLength2 = 140, secondLength3 = 125;
}
