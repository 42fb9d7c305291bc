/*
 * Base for chart views. onDraw fills the whole canvas with a fixed dark colour, callers can switch
 * between hardware and software layers, and the superclass's saved state is wrapped in a Bundle.
 * Every constructor stores the given ChartViewState in a final field, and that object is not
 * written to the saved Bundle.
 */
package com.evritix.cryptotrader.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

/**
 * This class should just be extended by other views in this project defining particular style of
 * chart. Mainly, it implements view state preservation across navigation.
 */
abstract class CandlesView extends View {
    private static final String TAG = "CandlesView";
    private static final String argViewState = "viewStater";
    final ChartViewState state;

    public CandlesView(Context context, AttributeSet attrs, ChartViewState state) {
        super(context, attrs);
        this.state = state;
    }

    public CandlesView(Context context, AttributeSet attrs, int defStyleAttr, ChartViewState state) {
        super(context, attrs, defStyleAttr);
        this.state = state;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CandlesView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes, ChartViewState state) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.state = state;
    }

    CandlesView(Context context, ChartViewState state) {
        super(context);
        this.state = state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subclasses that call super.onDraw first get this background under their own drawing;
        // anything drawn before that call is painted over.
        drawBackground(canvas);
    }

    public void accelerate() {
        // isInEditMode stops layer changes while the view is rendered in the layout editor
        // preview.
        if (!isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void decelerate() {
        if (!isInEditMode()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRGB(30, 43, 52);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(argViewState, super.onSaveInstanceState());

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The parameter named state hides the ChartViewState field. Only the parameter is
            // replaced with the unwrapped framework state, and a state that is not a Bundle goes
            // to super unchanged.
            state = bundle.getParcelable(argViewState);
        }
        super.onRestoreInstanceState(state);
    }
}
