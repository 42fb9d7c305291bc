package com.evritix.cryptotrader.common.searchable_toolbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evritix.cryptotrader.R;

/**
 * Custom toolbar with search menu. Not only toolbar.
 */
public class SearchableToolbar extends Toolbar {

    @NonNull
    private final View searchViewContainer;
    @NonNull
    private final SearchableEditText searchEditText;
    @NonNull
    private final MenuItem searchItem;
    @NonNull
    private final ValueAnimator animator;

    @Nullable
    private Drawable navigationIcon;
    @Nullable
    Callbacks callbacks;
    @Nullable
    private OnClickListener navigationClickListener;

    public SearchableToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflated without attaching. The container is added only while search is open, so a
        // non-null getParent() means search is open.
        searchViewContainer = LayoutInflater.from(getContext()).inflate(R.layout.custom_search_toolbar_layout, this, false);
        searchEditText = searchViewContainer.findViewById(R.id.et_search);
        searchEditText.setCallbacks(new SearchableEditText.Callbacks() {
            @Override
            public boolean handleBackPress() {
                // The first back press only hides the keyboard. If the keyboard was already
                // hidden, clearing focus closes search through the focus listener. The event is
                // always consumed.
                if (!hideSoftInput(searchEditText)) {
                    searchEditText.clearFocus();
                }
                return true;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_NONE and a raw Enter key also submit, so keyboards without a search
                // action can still send the query. The query is sent untrimmed, and for a key
                // only on its down, so the up that follows is consumed without a second query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        callbacks.onQuery(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the search. Back, the clear button, navigation and
                // toggleSearch(false) all close it by clearing focus.
                if (!hasFocus) {
                    closeSearchInternal();
                }
            }
        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Trimmed text is reported here, unlike onQuery. Callbacks must be set before any
                // text change, including the one caused by closing.
                callbacks.onTextChanged(editable.toString().trim());
            }
        });
        searchViewContainer.findViewById(R.id.action_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing takes two steps: the first press empties the text, and a press on empty
                // text closes search.
                if (searchEditText.getText().length() > 0) {
                    searchEditText.setText(null);
                } else {
                    searchEditText.clearFocus();
                }
            }
        });

        inflateMenu(R.menu.searchable);
        searchItem = getMenu().findItem(R.id.action_search);
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    showSearchInternal();
                    return true;
                }
                return callbacks.onMenuItemClicked(item.getItemId());
            }
        });
        // super is called because this class overrides setNavigationOnClickListener to only store
        // the listener. With callbacks set, navigationClickListener must be set too, or a tap
        // while search is closed fails.
        super.setNavigationOnClickListener(new OnClickListener() {
            @Override //Navigation icon onClick listener
            public void onClick(View v) {
                if (callbacks != null) {
                    if (searchViewContainer.getParent() != null) { // If search is open
                        searchEditText.clearFocus(); // Close the search
                    } else {
                        navigationClickListener.onClick(v);
                    }
                } else {
                    searchEditText.clearFocus();
                }
            }
        });

        // Moves DrawerArrowDrawable progress from 0 to 1, hamburger to arrow, over 200 ms. Closing
        // reverses it.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (navigationIcon != null) {
                    ((DrawerArrowDrawable) navigationIcon).setProgress(animation.getAnimatedFraction());
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // Only stores the listener, so the wrapper installed in the constructor stays in charge of
        // navigation taps.
        navigationClickListener = listener;
    }

    public void setQuery(String query) {
        searchEditText.setText(query);
    }

    /**
     * Order matters. The view must be attached before it can take focus, and focused before the
     * keyboard is shown. Hiding the search item keeps this from running twice while open.
     */
    private void showSearchInternal() {
        addView(searchViewContainer); // Add search view to toolbar
        searchEditText.requestFocus(); // Request focus to show soft input
        showSoftInput(searchEditText); // Show soft input
        searchItem.setVisible(false);
        // Saved before any icon change so closeSearchInternal can restore or reverse it.
        navigationIcon = getNavigationIcon();
        if (navigationIcon instanceof DrawerArrowDrawable) {
            animator.start();
        } else {
            // If not a hamburger, set back button icon
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        callbacks.onSearchToggled(true);
    }

    private void closeSearchInternal() {
        // The keyboard is hidden even if search is already closed, because this runs before the
        // early return.
        hideSoftInput(SearchableToolbar.this); // Hide soft input
        if (searchViewContainer.getParent() == null) {
            return; // No search -> do nothing.
        }
        removeView(searchViewContainer); // Remove search view from toolbar
        // This fires afterTextChanged, so onTextChanged receives an empty string on every close.
        searchEditText.setText(null); // Clear search text
        searchItem.setVisible(true);
        if (navigationIcon instanceof DrawerArrowDrawable) {
            animator.reverse();
        } else {
            setNavigationIcon(navigationIcon);
        }
        callbacks.onSearchToggled(false);
    }

    /**
     * Closes search by dropping focus when reveal is false; true has no effect.
     */
    public void toggleSearch(boolean reveal) {
        if (!reveal) {
            searchEditText.clearFocus();
        }
    }

    private static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Returns false when no keyboard was hidden. The back handler then clears focus instead.
     */
    private static boolean hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public interface Callbacks {
        /**
         * Called when a menu item option is clicked.
         *
         * @param itemId The menu item ID to handle.
         * @return Return {@code true} if event was handled.
         */
        boolean onMenuItemClicked(int itemId);

        /**
         * Called when a query-text emitted.
         *
         * @param query The search query.
         */
        void onQuery(String query);

        /**
         * Called when the search state toggled.
         *
         * @param open {@code true} if switches to open state.
         */
        void onSearchToggled(boolean open);

        /**
         * Called when the query-text changed.
         *
         * @param query The search query.
         */
        void onTextChanged(String query);

    }

}
