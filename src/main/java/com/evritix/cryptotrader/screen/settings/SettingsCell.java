/*
 * A settings row that inflates a two-text layout into itself and exposes setters for the label
 * text and the secondary snippet text.
 */
package com.evritix.cryptotrader.screen.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evritix.cryptotrader.R;

public class SettingsCell extends FrameLayout {
    private final TextView label;
    private final TextView snippet;

    public SettingsCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_settings_row, this);

        // The layout is inflated straight into this FrameLayout, so child 0 is the label and child
        // 1 is the snippet; reordering the views in the layout would swap or break these casts.
        label = (TextView) getChildAt(0);
        snippet = (TextView) getChildAt(1);
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setSnippet(String snippet) {
        this.snippet.setText(snippet);
    }
}
