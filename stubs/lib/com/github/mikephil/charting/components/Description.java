package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart's Description (com.github.mikephil.charting), which no registry
 * here serves: the chart's description label. It has no text here, so turning it off is all
 * there is to do.
 */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
