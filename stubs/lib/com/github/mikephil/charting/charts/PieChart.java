/*
 * A plain View that works out the whole chart again on every onDraw. Slice angles come from the
 * sum of the non-negative values, text and legend rows use a 12 sp size, and the centre text is
 * wrapped to a width based on the hole radius.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Stands in for MPAndroidChart's PieChart (com.github.mikephil.charting), which no registry here
 * serves: draws one slice per entry in proportion to its value with the data set's colours, a
 * hole (and a lighter ring around it) holding the centre text, the values when enabled, and the
 * legend (colour and label per entry) at the top left.
 */
public class PieChart extends View {
    /**
     * The description is stored but never drawn, even when enabled. MPAndroidChart draws its label
     * at the lower right by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText = "";
    private float holeRadius = 50f, transparentCircleRadius = 55f;
    private int entryLabelColor = Color.WHITE;
    private boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
    }

    public void setCenterTextSize(float sizeDp) {
        centerPaint.setTextSize(sizeDp * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawSliceText(boolean enabled) {
        drawEntryLabels = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float textSize = 12f * getResources().getDisplayMetrics().scaledDensity;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 4;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.max(0, set.getEntryForIndex(i).getValue());
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        float angle = -90f;
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            float sweep = 360f * Math.max(0, set.getEntryForIndex(i).getValue()) / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float tx = cx + (float) Math.cos(middle) * radius * 0.75f, ty = cy + (float) Math.sin(middle) * radius * 0.75f;
            if (set.isDrawValuesEnabled() && sweep > 0) {
                paint.setColor(data.getValueTextColor());
                String value = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getValue())
                        : String.valueOf(set.getEntryForIndex(i).getValue());
                canvas.drawText(value, tx, ty, paint);
            }
            if (drawEntryLabels && sweep > 0 && set.getEntryForIndex(i).getLabel() != null) {
                paint.setColor(entryLabelColor);
                canvas.drawText(set.getEntryForIndex(i).getLabel(), tx, ty + textSize, paint);
            }
            angle += sweep;
        }
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        int width = (int) (radius * holeRadius / 100f * 1.6f);
        if (width > 0) {
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
        // The legend is always drawn here as a column at the top left, over the chart, whatever
        // the legend's alignment and orientation. MPAndroidChart places the legend by those
        // settings.
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float top = 4 + i * textSize * 1.4f;
            paint.setColor(set.getColor(i));
            canvas.drawRect(4, top, 4 + textSize, top + textSize, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(String.valueOf(set.getEntryForIndex(i).getLabel()), 8 + textSize * 1.4f, top + textSize * 0.85f, paint);
        }
    }
}
