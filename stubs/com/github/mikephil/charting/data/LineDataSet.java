// Stands in for MPAndroidChart (not served): the points of one line with how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    /**
     * The default line width is 1 dp, where the library's line data set starts at 2.5 dp.
     */
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int fillColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }
    public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }

    /** In dp. */
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getLineWidth() { return lineWidth; }

    public void setDrawCircles(boolean drawCircles) { this.drawCircles = drawCircles; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setHighlightEnabled(boolean enabled) { this.highlightEnabled = enabled; }
    public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }

    /** The area under the line is filled with this drawable, in preference to the fill colour. */
    public void setFillDrawable(Drawable fillDrawable) { this.fillDrawable = fillDrawable; }
    public Drawable getFillDrawable() { return fillDrawable; }

    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public int getFillColor() { return fillColor; }

    public float getXMin() { float m = Float.MAX_VALUE; for (Entry e : entries) m = Math.min(m, e.getX()); return m; }
    public float getXMax() { float m = -Float.MAX_VALUE; for (Entry e : entries) m = Math.max(m, e.getX()); return m; }
    public float getYMin() { float m = Float.MAX_VALUE; for (Entry e : entries) m = Math.min(m, e.getY()); return m; }
    public float getYMax() { float m = -Float.MAX_VALUE; for (Entry e : entries) m = Math.max(m, e.getY()); return m; }
}
