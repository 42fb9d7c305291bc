/*
 * Scales trading volumes to bar heights: volumeDimension is pixels per volume unit, recomputed
 * whenever the maximum volume or the canvas height changes.
 */
package com.evritix.cryptotrader.common.plot;

public class VolumesPlotCalculator {

    private float volumeDimension;
    private float volumeCanvasSize;

    private float maxVolume;

    private final float marginMultiplier;

    public VolumesPlotCalculator(float marginMultiplier) {
        this.marginMultiplier = marginMultiplier;
    }

    void updateMaxVolume(float maxVolume) {
        // Headroom above the largest bar; a maximum of 1000 with multiplier 0.2 gives 1200.
        final float margin = maxVolume * marginMultiplier;
        this.maxVolume = maxVolume + margin;

        recalculateVolumes();
    }

    void updateCanvasSize(float volumeCanvasSize) {
        this.volumeCanvasSize = volumeCanvasSize;
        recalculateVolumes();
    }


    float volumeSizeOnPlot(float size) {
        return size * volumeDimension;
    }

    private void recalculateVolumes() {
        // A zero size or maximum yields a zero scale, so every bar gets zero height and no
        // division by zero occurs.
        if (volumeCanvasSize == 0 || maxVolume == 0) {
            volumeDimension = 0;

            return;
        }

        // For example, 300 px over 1200 gives 0.25, so volume 800 is drawn 200 px tall.
        volumeDimension = volumeCanvasSize / maxVolume;
    }

    public float getVolumeCanvasSize() {
        return volumeCanvasSize;
    }

    public float getMaxVolume() {
        return maxVolume;
    }
}
