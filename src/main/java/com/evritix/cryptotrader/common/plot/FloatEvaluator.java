/*
 * Linear interpolation for animators: start + fraction × (end − start). Going from 10 to 20 at a
 * fraction of 0.25 gives 12.5.
 */
package com.evritix.cryptotrader.common.plot;

import android.animation.TypeEvaluator;

public class FloatEvaluator implements TypeEvaluator<Number> {
    public FloatEvaluator() {
    }

    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
