// Stands in for MPAndroidChart (not served): the axis settings the details chart sets, read back by
// LineChart when it draws the grid and the labels.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean drawLimitLinesBehindData;
    private int textColor = Color.BLACK;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private int labelCount = 6;
    private DashPathEffect gridDashPathEffect;
    private IAxisValueFormatter valueFormatter;

    /** Decimals the default formatter shows, set by the chart from the step between labels. */
    private int decimals;

    /** Formats with grouping and as many decimals as the step between two labels needs. */
    private final IAxisValueFormatter defaultFormatter = (value, axis) -> {
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (axis.decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < axis.decimals; i++) pattern.append('0');
        }
        return new DecimalFormat(pattern.toString()).format(value);
    };

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }

    public void setDrawAxisLine(boolean drawAxisLine) { this.drawAxisLine = drawAxisLine; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean drawLabels) { this.drawLabels = drawLabels; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setDrawLimitLinesBehindData(boolean behind) { this.drawLimitLinesBehindData = behind; }

    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getTextColor() { return textColor; }

    public void setGridColor(int gridColor) { this.gridColor = gridColor; }
    public int getGridColor() { return gridColor; }

    public void setGridLineWidth(float width) { this.gridLineWidth = width; }
    public float getGridLineWidth() { return gridLineWidth; }

    /** At least 2 labels (both ends of the axis). */
    public void setLabelCount(int count) { this.labelCount = Math.max(2, count); }
    public int getLabelCount() { return labelCount; }

    public void setGridDashedLine(DashPathEffect effect) { this.gridDashPathEffect = effect; }
    public DashPathEffect getGridDashPathEffect() { return gridDashPathEffect; }

    /** Null goes back to the default formatter. */
    public void setValueFormatter(IAxisValueFormatter formatter) { this.valueFormatter = formatter; }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : defaultFormatter;
    }

    /** Sets the default formatter's decimals from the distance between two neighbouring labels. */
    public void setLabelStep(float step) {
        decimals = step <= 0 || step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
    }
}
