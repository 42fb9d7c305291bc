/*
 * Animates the chart's axis ranges toward the latest PlotState snapshot: price min and max, max
 * volume, MACD-or-signal min and max, and MACD-signal difference min and max. The first non-empty
 * snapshot passed to updateValue is reported at once through Callbacks. Later snapshots become new
 * targets and reset the progress to zero; an empty snapshot drops all holders. The caller then
 * calls nextFrame once per frame until isIdle returns true. All seven values share one fraction,
 * so they start and finish together.
 */
package com.evritix.cryptotrader.common.plot;

class PlotDimensionsAnimator {
    private static final float ANIMATION_DURATION_SECONDS = 0.06f;

    /**
     * Per-frame step that takes fraction from 0 to 1 within the animation duration. Example: 60
     * fps gives 60 * 0.06 = 3.6 frames, a step of about 0.278, so the fourth frame clamps to 1.
     */
    private static float fractionStepFor(int fps) {
        return 1f / (fps * ANIMATION_DURATION_SECONDS);
    }

    /**
     * Starts at 1, so a new animator is idle until updateValue sets a target.
     */
    private float fraction = 1;
    private final float dFraction;
    private FloatEvaluator evaluator;
    private PropertyHolder maxPriceHolder;
    private PropertyHolder minPriceHolder;
    private PropertyHolder maxVolumeHolder;
    private PropertyHolder maxMacdOrSignalHolder;
    private PropertyHolder minMacdOrSignalHolder;
    private PropertyHolder maxMacdSignalDiffHolder;
    private PropertyHolder minMacdSignalDiffHolder;
    private Callbacks callbacks;

    PlotDimensionsAnimator(Callbacks callbacks, int fps) {
        this.callbacks = callbacks;
        evaluator = new FloatEvaluator();
        dFraction = fractionStepFor(fps);
    }

    void updateValue(PlotState.ValuesSnapshot valuesSnapshot) {
        if (valuesSnapshot.isEmpty()) {
            maxPriceHolder = null;
            minPriceHolder = null;
            maxVolumeHolder = null;
            minMacdOrSignalHolder = null;
            maxMacdOrSignalHolder = null;
            maxMacdSignalDiffHolder = null;
            minMacdSignalDiffHolder = null;
            return;
        }

        // maxPriceHolder stands for all seven holders, since they are always created and cleared
        // together.
        if (maxPriceHolder == null) {
            maxPriceHolder = new PropertyHolder(valuesSnapshot.getMaxPrice().floatValue());
            minPriceHolder = new PropertyHolder(valuesSnapshot.getMinPrice().floatValue());
            maxVolumeHolder = new PropertyHolder(valuesSnapshot.getMaxVolume());
            maxMacdOrSignalHolder = new PropertyHolder(valuesSnapshot.getMaxMacdOrSignal());
            minMacdOrSignalHolder = new PropertyHolder(valuesSnapshot.getMinMacdOrSignal());
            maxMacdSignalDiffHolder = new PropertyHolder(valuesSnapshot.getMaxMacdSignalDiff());
            minMacdSignalDiffHolder = new PropertyHolder(valuesSnapshot.getMinMacdSignalDiff());

            // The first snapshot is reported directly and fraction is left unchanged, so an idle
            // animator stays idle.
            callbacks.valuesChanged(
                    valuesSnapshot.getMinPrice().floatValue(),
                    valuesSnapshot.getMaxPrice().floatValue(),
                    valuesSnapshot.getMaxVolume(),
                    valuesSnapshot.getMinMacdOrSignal(),
                    valuesSnapshot.getMaxMacdOrSignal(),
                    valuesSnapshot.getMinMacdSignalDiff(),
                    valuesSnapshot.getMaxMacdSignalDiff()
            );
        } else {
            // Each new target begins from the value currently shown, so a change that arrives
            // mid-animation continues from where the values are instead of jumping.
            maxPriceHolder.updateEndValue(valuesSnapshot.getMaxPrice().floatValue());
            minPriceHolder.updateEndValue(valuesSnapshot.getMinPrice().floatValue());
            maxVolumeHolder.updateEndValue(valuesSnapshot.getMaxVolume());
            maxMacdOrSignalHolder.updateEndValue(valuesSnapshot.getMaxMacdOrSignal());
            minMacdOrSignalHolder.updateEndValue(valuesSnapshot.getMinMacdOrSignal());
            maxMacdSignalDiffHolder.updateEndValue(valuesSnapshot.getMaxMacdSignalDiff());
            minMacdSignalDiffHolder.updateEndValue(valuesSnapshot.getMinMacdSignalDiff());

            fraction = 0;
        }
    }

    /**
     * Needs holders created by a non-empty snapshot, because every holder is evaluated without a
     * null check.
     */
    void nextFrame() {
        fraction += dFraction;
        // The clamp makes the last frame land exactly on the target and lets isIdle become true.
        fraction = Math.min(1, fraction);

        // The evaluator blends each holder's begin and end by the shared fraction and stores the
        // result as its current value.
        float maxPrice = maxPriceHolder.evaluate(evaluator, fraction);
        float minPrice = minPriceHolder.evaluate(evaluator, fraction);
        float maxVolume = maxVolumeHolder.evaluate(evaluator, fraction);
        float maxMacdOrSignal = maxMacdOrSignalHolder.evaluate(evaluator, fraction);
        float minMacdOrSignal = minMacdOrSignalHolder.evaluate(evaluator, fraction);
        float maxMacdSignalDiff = maxMacdSignalDiffHolder.evaluate(evaluator, fraction);
        float minMacdSignalDiff = minMacdSignalDiffHolder.evaluate(evaluator, fraction);

        callbacks.valuesChanged(
                minPrice,
                maxPrice,
                maxVolume,
                minMacdOrSignal,
                maxMacdOrSignal,
                minMacdSignalDiff,
                maxMacdSignalDiff);
    }

    boolean isIdle() {
        return fraction == 1;
    }

    /**
     * These getters return the values from the last evaluation, which lag behind the targets until
     * the animator is idle.
     */
    float getMinPrice() {
        return minPriceHolder.getCurrent();
    }

    float getMaxPrice() {
        return maxPriceHolder.getCurrent();
    }

    float getMaxVolume() {
        return maxVolumeHolder.getCurrent();
    }

    /**
     * Tracks one animated value: where the current animation began, where it ends, and the value
     * last produced.
     */
    private static class PropertyHolder {
        private float begin;
        private float end;
        private float current;

        PropertyHolder(float initialValue) {
            begin = initialValue;
            current = begin;
            end = initialValue;
        }

        void updateEndValue(float newValue) {
            begin = current;
            end = newValue;
        }

        float evaluate(FloatEvaluator evaluator, float fraction) {
            current = evaluator.evaluate(fraction, begin, end);
            return current;
        }

        float getCurrent() {
            return current;
        }
    }

    /**
     * Receives all seven values on every update, ordered min then max for each pair, with max
     * volume alone.
     */
    interface Callbacks {
        void valuesChanged(float newMinPrice, float newMaxPrice, float newMaxVolume, float newMinMacdOrSignal, float newMaxMacdOrSignal, float newMinMacdSignalDiff, float newMaxMacdSignalDiff);
    }
}
