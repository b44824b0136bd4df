package com.github.mikephil.charting.utils;

/**
 * Stands in for MPAndroidChart's MPPointF (com.github.mikephil.charting), which no registry here
 * serves: a point (x, y).
 */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
