package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting), which no registry
 * here serves: turns an array of colours into a list.
 */
public class ColorTemplate {
    public static List<Integer> createColors(int[] colors) {
        List<Integer> result = new ArrayList<>();
        for (int color : colors) {
            result.add(color);
        }
        return result;
    }
}
