// Stands in for MPAndroidChart (not served): a vertical axis of a chart, on its left or right side.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
