/*
 * Gives typed access to the views of the chart screen layout. Each public final field holds one
 * view that the data binding runtime found, and the static inflate and bind methods are the entry
 * points that produce an instance. Overloads without a component pass the default binding
 * component, and every inflate hands the activity_chart layout id to DataBindingUtil, which builds
 * the concrete subclass. bind instead wraps a view tree that has already been inflated.
 */
package com.evritix.cryptotrader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.common.NestedScrollStateLayout;
import com.evritix.cryptotrader.common.SnippetTextView;
import com.evritix.cryptotrader.common.StateLayout;
import com.evritix.cryptotrader.common.plot.Charto;
import com.evritix.cryptotrader.common.plot.OrdersView;
import com.evritix.cryptotrader.common.slidingview.SlidingPanelLayout;

/**
 * Declared abstract so the runtime can return the generated subclass; callers hold this type and
 * reach views through its fields instead of looking them up by id.
 */
public abstract class ActivityChartBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageButton btnFavorite;

    @NonNull
    public final Button btnPeriod;

    @NonNull
    public final Charto chart;

    @NonNull
    public final OrdersView ordersView;

    @NonNull
    public final SlidingPanelLayout slidingPanel;

    @NonNull
    public final StateLayout stateLayoutOrders;

    @NonNull
    public final NestedScrollStateLayout stateLayoutPlot;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final SnippetTextView tvSnippet;

    /**
     * Stores the views the subclass has already located; localFieldCount goes unchanged to
     * ViewDataBinding.
     */
    protected ActivityChartBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageButton btnFavorite, Button btnPeriod, Charto chart, OrdersView ordersView, SlidingPanelLayout slidingPanel, StateLayout stateLayoutOrders, NestedScrollStateLayout stateLayoutPlot, TabLayout tabLayout, Toolbar toolbar, SnippetTextView tvSnippet) {
        super(bindingComponent, root, localFieldCount);
        this.btnFavorite = btnFavorite;
        this.btnPeriod = btnPeriod;
        this.chart = chart;
        this.ordersView = ordersView;
        this.slidingPanel = slidingPanel;
        this.stateLayoutOrders = stateLayoutOrders;
        this.stateLayoutPlot = stateLayoutPlot;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.tvSnippet = tvSnippet;
    }

    @NonNull
    public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; root may be null, in which
        // case nothing is attached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityChartBinding>inflate(inflater, R.layout.activity_chart, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the returned root view is detached and gets no layout
        // params from a parent.
        return DataBindingUtil.<ActivityChartBinding>inflate(inflater, R.layout.activity_chart, null, false, bindingComponent);
    }

    public static ActivityChartBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityChartBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps a view already inflated from activity_chart instead of inflating a new tree; the
        // result is cast to this type.
        return (ActivityChartBinding)bind(bindingComponent, view, R.layout.activity_chart);
    }
}
