/*
 * A vertical, centred LinearLayout that switches between progress, error-with-retry, empty and
 * content states by leaving one group of children visible. The constructor inserts the progress
 * bar, then the retry button, then the error text, each at index 0. After inflation, children 0–2
 * are therefore the error text, the button and the progress bar. The inflated XML children follow
 * at index 3 (content) and optionally index 4 (an empty view implementing Plug). Every show method
 * goes through showViews, and the retry button forwards clicks to the registered Callbacks.
 */
package com.evritix.cryptotrader.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.global.AndroidContext;

public class StateLayout extends LinearLayout {

    protected View contentView;
    private ProgressBar progressView;
    private TextView textViewError;
    private Button buttonRetry;
    @Nullable
    private Plug emptyContainer;

    /**
     * Contract for the optional empty-state child. The view at index 4 is cast to this interface,
     * so that child must implement it.
     */
    public interface Plug {
        void setText(String text);
        void setImageResource(@DrawableRes int resId);
        int getId();
        View getView();
    }

    public static Drawable getSelectableItemBackground(Context context) {
        TypedArray attrs = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        Drawable background = attrs.getDrawable(0);
        attrs.recycle();
        return background;
    }

    private Callbacks callbacks;

    public interface Callbacks {
        void onRetry();
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // The button gets its own copy of this object, made while bottomMargin is 8 dp.
        // bottomMargin is set back to 0 before the same object is passed again for the error text.
        final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final ProgressBar progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        this.progressView = progressView;
        addView(progressView, 0, params);

        Button button = new Button(context);
        button.setVisibility(GONE);
        button.setBackground(getSelectableItemBackground(context));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setText(context.getString(R.string.retry));
        button.setPadding(AndroidContext.dpRounded(8), 0, AndroidContext.dpRounded(8), 0);
        button.setTypeface(Typeface.create("sans-serif-medium", 0));
        button.setOnClickListener(view -> {
            if (callbacks != null) {
                callbacks.onRetry();
            }
        });
        this.buttonRetry = button;
        params.bottomMargin = AndroidContext.dpRounded(8);
        addView(buttonRetry, 0, new LayoutParams(params));

        TextView textView = new TextView(context);
        textView.setVisibility(GONE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(AndroidContext.dpRounded(16), 0, AndroidContext.dpRounded(16), 0);
        textView.setMaxWidth(AndroidContext.dpRounded(272));
        textViewError = textView;
        params.bottomMargin = 0;
        addView(textViewError, 0, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The count includes the three built-in children. Four means a content view only, and five
        // means content plus an empty view; the message counts only the inflated ones.
        if (getChildCount() < 4 || getChildCount() > 5) {
            throw new IllegalStateException("State layout must contain at least 1 or at most 2 views");
        }
        if (getChildCount() > 3) {
            contentView = getChildAt(3);
        }
        if (getChildCount() > 4) {
            // Throws ClassCastException if the fifth child does not implement Plug.
            emptyContainer = (Plug) getChildAt(4);
        }
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * A child is shown if it is one of the arguments and hidden (GONE) otherwise. For example,
     * showViews(textViewError, buttonRetry) keeps the error text and button and hides the progress
     * bar, content and empty view.
     */
    private void showViews(View... views) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            boolean show = false;
            for (View view : views) {
                if (show || child == view) {
                    show = true;
                }

            }
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void showProgress() {
        showViews(progressView);
    }

    public void showError(String s) {
        showError(s, true);
    }

    public void showError(String s, boolean allowRetry) {
        textViewError.setText(s);
        if (allowRetry) {
            showViews(textViewError, buttonRetry);
        } else {
            showViews(textViewError);
        }
    }

    /**
     * Requires a layout inflated with a fifth child, because emptyContainer stays null otherwise.
     */
    public void setEmptyImage(@DrawableRes int resId) {
        emptyContainer.setImageResource(resId);
    }

    public void showEmpty(String s) {
        showEmpty(s, false);
    }

    /**
     * With no empty view, this falls back to the error state. The message then goes to the error
     * text, and retry appears only when allowRetry is true; the one-argument form passes false.
     */
    public void showEmpty(String s, boolean allowRetry) {
        if (emptyContainer != null) {
            emptyContainer.setText(s);
            showViews(emptyContainer.getView());
        } else {
            showError(s, allowRetry);
        }
    }

    public void showContent() {
        showViews(contentView);
    }

    public TextView getTextViewError() {
        return textViewError;
    }

    public Button getButtonRetry() {
        return buttonRetry;
    }

}
