/*
 * Edit text that offers the back key to a Callbacks object before the input method sees it.
 * Without setCallbacks, back behaves as usual. SearchableToolbar uses this to hide the keyboard or
 * drop focus.
 */
package com.evritix.cryptotrader.common.searchable_toolbar;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SearchableEditText extends AppCompatEditText {

    private Callbacks callbacks;

    public SearchableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    // Intercepts the back key before the IME so the callbacks can handle it
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // Tracking starts on the first down only and ignores repeats from a held key. The
                // later up counts only while tracking is active, so a press begun elsewhere or
                // cancelled is not handled.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()
                        && state.isTracking(event) && callbacks != null) {
                    // If the callbacks decline, the event continues to the normal pre-IME
                    // dispatch, just as when no callbacks are set.
                    return callbacks.handleBackPress() || super.dispatchKeyEventPreIme(event);
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface Callbacks {
        /**
         * @return {@code true} if the callbacks has handled the event.
         */
        boolean handleBackPress();
    }

}
