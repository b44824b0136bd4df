package com.github.mikephil.charting.components;

/**
 * Stands in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry here
 * serves: the list of slice colours and labels, drawn at the top, one label under another, in
 * its text colour.
 */
public class Legend {
    public enum LegendVerticalAlignment { TOP }

    public enum LegendOrientation { VERTICAL }

    private int textColor = 0xFF000000;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
