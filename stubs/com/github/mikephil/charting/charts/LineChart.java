// Stands in for MPAndroidChart (not served): a plain View that draws its LineData as lines (with
// their fill) over the grid of its axes, with the right axis' labels. No touch, zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Extends a plain View with no child views, unlike the library's chart, which is a ViewGroup
 * through its Chart base class.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private LineData data;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The right axis starts disabled here. The library's line chart shows a right y axis by
        // default, so in this stub it appears only if the app enables it.
        axisRight.setEnabled(false);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 10));
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }

    public void setDrawGridBackground(boolean draw) { this.drawGridBackground = draw; }
    public void setDrawBorders(boolean draw) { this.drawBorders = draw; }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() { return data; }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", (left + right) / 2, (top + bottom) / 2, textPaint);
            return;
        }

        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntries().isEmpty()) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        // The axes span exactly the data's minimum and maximum, widened by 1 on each side only
        // when the two are equal. The library's y axis adds space above and below the data and
        // rounds its label steps.
        if (xMax == xMin) { xMin -= 1; xMax += 1; }
        if (yMax == yMin) { yMin -= 1; yMax += 1; }

        // Room for the labels of each enabled y axis, measured on the widest label.
        float labelHeight = textPaint.getTextSize();
        float gap = px(TypedValue.COMPLEX_UNIT_DIP, 4);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            left += labelsWidth(axisLeft, yMin, yMax) + gap;
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            right -= labelsWidth(axisRight, yMin, yMax) + gap;
        }
        if ((axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled())) {
            // The top and bottom labels are centred on the edges of the plot.
            top += labelHeight / 2;
            bottom -= labelHeight / 2;
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            // X labels are drawn below the plot. The library's x axis is placed on top by default.
            bottom -= labelHeight + gap;
        }
        if (legend.isEnabled()) {
            bottom -= labelHeight + gap;
        }
        if (right <= left || bottom <= top) return;

        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, fillPaint);
        }

        drawXAxis(canvas, left, top, right, bottom, xMin, xMax);
        drawYAxis(canvas, axisLeft, true, left, top, right, bottom, yMin, yMax);
        drawYAxis(canvas, axisRight, false, left, top, right, bottom, yMin, yMax);

        float sx = (right - left) / (xMax - xMin);
        float sy = (bottom - top) / (yMax - yMin);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = left + (entries.get(i).getX() - xMin) * sx;
                float y = bottom - (entries.get(i).getY() - yMin) * sy;
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(left + (entries.get(entries.size() - 1).getX() - xMin) * sx, bottom);
                fill.lineTo(left + (entries.get(0).getX() - xMin) * sx, bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    // The fill colour is drawn with its own alpha. The library applies a fill
                    // alpha of 85 by default.
                    fillPaint.setColor(set.getFillColor());
                    canvas.drawPath(fill, fillPaint);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(px(TypedValue.COMPLEX_UNIT_DIP, set.getLineWidth()));
            canvas.drawPath(line, linePaint);

            fillPaint.setColor(set.getColor());
            textPaint.setColor(set.getColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                float x = left + (e.getX() - xMin) * sx;
                float y = bottom - (e.getY() - yMin) * sy;
                if (set.isDrawCirclesEnabled()) {
                    // Circles are plain 3 dp dots. The library's default circle has an 8 dp radius
                    // and a hole.
                    canvas.drawCircle(x, y, px(TypedValue.COMPLEX_UNIT_DIP, 3), fillPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    // A value is printed as String.valueOf of the float, such as "1234.5", where
                    // the library formats it with its default value formatter.
                    canvas.drawText(String.valueOf(e.getY()), x, y - gap, textPaint);
                }
            }
        }

        if (drawBorders) {
            gridPaint.setPathEffect(null);
            gridPaint.setColor(Color.BLACK);
            gridPaint.setStrokeWidth(1f);
            canvas.drawRect(left, top, right, bottom, gridPaint);
        }
        // The description is never drawn, even when it is enabled. The library draws its text in
        // the bottom-right corner by default.
        if (legend.isEnabled()) {
            drawLegend(canvas, left, bottom + gap + labelHeight);
        }
    }

    private float labelsWidth(YAxis axis, float min, float max) {
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, textPaint.measureText(label(axis, min, max, i)));
        }
        return width;
    }

    private String label(AxisBase axis, float min, float max, int i) {
        float step = (max - min) / (axis.getLabelCount() - 1);
        axis.setLabelStep(step);
        return axis.getValueFormatter().getFormattedValue(min + step * i, axis);
    }

    private void setGridPaint(AxisBase axis) {
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setStrokeWidth(axis.getGridLineWidth());
        gridPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawXAxis(Canvas canvas, float left, float top, float right, float bottom, float min, float max) {
        if (!xAxis.isEnabled()) return;
        int count = xAxis.getLabelCount();
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float x = left + (right - left) * i / (count - 1);
            if (xAxis.isDrawGridLinesEnabled()) {
                setGridPaint(xAxis);
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(label(xAxis, min, max, i), x, bottom + textPaint.getTextSize(), textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            gridPaint.setPathEffect(null);
            gridPaint.setColor(Color.GRAY);
            canvas.drawLine(left, bottom, right, bottom, gridPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean onLeft, float left, float top, float right, float bottom,
                           float min, float max) {
        if (!axis.isEnabled()) return;
        int count = axis.getLabelCount();
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = px(TypedValue.COMPLEX_UNIT_DIP, 4);
        for (int i = 0; i < count; i++) {
            float y = bottom - (bottom - top) * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                setGridPaint(axis);
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(label(axis, min, max, i), onLeft ? left - gap : right + gap,
                        y + textPaint.getTextSize() / 3, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            gridPaint.setPathEffect(null);
            gridPaint.setColor(Color.GRAY);
            float x = onLeft ? left : right;
            canvas.drawLine(x, top, x, bottom, gridPaint);
        }
    }

    private void drawLegend(Canvas canvas, float x, float baseline) {
        float box = textPaint.getTextSize() * 0.8f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null) continue;
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, fillPaint);
            x += box * 1.5f;
            textPaint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + box * 2;
        }
    }
}
