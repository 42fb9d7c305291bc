package android.databinding;

import android.view.View;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.databinding.ActivityChartBindingImpl;

/**
 * Generated-style companion of the data binding runtime: DataBindingUtil creates one of these and
 * asks it for the binding of an inflated layout. The app has one bound layout, activity_chart,
 * whose root carries the tag "layout/activity_chart_0".
 */
class DataBinderMapper {
    // Read by ViewDataBinding: from 14 on, a binding is kept on its root view with setTag(id, ...).
    final static int TARGET_MIN_SDK = 21;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_chart: {
                Object tag = view.getTag();
                if (tag == null) throw new RuntimeException("view must have a tag");
                if ("layout/activity_chart_0".equals(tag)) {
                    return new ActivityChartBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_chart is invalid. Received: " + tag);
            }
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // No bound layout has a <merge> root.
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_chart_0".equals(tag)) {
            return R.layout.activity_chart;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // BR holds only _all (0): the bound layout declares no variables.
        return id == 0 ? "_all" : null;
    }
}
