/*
 * A padded, white, small-text snippet bubble that shows itself when it has text and collapses when
 * the text is empty. The only logic is the TextWatcher added in the constructor, so callers drive
 * visibility by changing the text.
 */
package com.evritix.cryptotrader.common;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.global.AndroidContext;

public class SnippetTextView extends AppCompatTextView {

    public SnippetTextView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) AndroidContext.dp(8);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setBackground(ContextCompat.getDrawable(context, R.drawable.background_snippet));
        // Starts hidden. The watcher added below reacts only to later text changes, so the initial
        // state has to be set here.
        setVisibility(GONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every text change: empty text sets GONE, which frees the layout
                // space, and any non-empty text sets VISIBLE.
                setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
    }

}
