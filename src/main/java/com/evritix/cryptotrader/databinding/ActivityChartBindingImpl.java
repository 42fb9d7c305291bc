/*
 * Supplies the concrete binding for the chart layout. A static table maps each view id to a slot,
 * the public constructor has the runtime walk the view tree once into an array of eleven slots,
 * and the private constructor casts those slots into the typed fields. The layout declares no
 * variables or observed fields, so the dirty-flag methods only track whether a rebind was
 * requested.
 */
package com.evritix.cryptotrader.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evritix.cryptotrader.R;

public class ActivityChartBindingImpl extends ActivityChartBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers are positions in the bindings array; slot 0 belongs to the root LinearLayout,
     * which is why the ids start at 1 and mapBindings is asked for 11 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btn_favorite, 2);
        sViewsWithIds.put(R.id.btn_period, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.sliding_panel, 5);
        sViewsWithIds.put(R.id.state_layout_orders, 6);
        sViewsWithIds.put(R.id.orders_view, 7);
        sViewsWithIds.put(R.id.state_layout_plot, 8);
        sViewsWithIds.put(R.id.chart, 9);
        sViewsWithIds.put(R.id.tv_snippet, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityChartBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs before the private constructor, so the views exist by the time the
        // superclass stores them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityChartBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which matches the empty switch in
        // onFieldChange.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageButton) bindings[2]
            , (android.widget.Button) bindings[3]
            , (com.evritix.cryptotrader.common.plot.Charto) bindings[9]
            , (com.evritix.cryptotrader.common.plot.OrdersView) bindings[7]
            , (com.evritix.cryptotrader.common.slidingview.SlidingPanelLayout) bindings[5]
            , (com.evritix.cryptotrader.common.StateLayout) bindings[6]
            , (com.evritix.cryptotrader.common.NestedScrollStateLayout) bindings[8]
            , (android.support.design.widget.TabLayout) bindings[4]
            , (android.support.v7.widget.Toolbar) bindings[1]
            , (com.evritix.cryptotrader.common.SnippetTextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag the runtime used to locate the root, then setRootTag records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single bit marks everything dirty, and requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the all-ones initial value of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so every id is reported as set without anything being
        // stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and cleared under the same lock that invalidateAll uses, so a
        // concurrent invalidation is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
