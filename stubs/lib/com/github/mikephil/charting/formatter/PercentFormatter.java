package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

/**
 * Stands in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting), which no
 * registry here serves: writes a slice value as a percentage with one decimal.
 */
public class PercentFormatter {
    public PercentFormatter(PieChart chart) {
    }

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
