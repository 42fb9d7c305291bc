/*
 * Reports how far down a RecyclerView has been scrolled, five seconds after scrolling stops.
 * onScrolled keeps the running vertical offset in prevY and the largest offset so far in y. When
 * the list goes idle, any pending report is cancelled. If the list stopped at its deepest point so
 * far, a new report of y, converted by AndroidContext.dpOf, is posted.
 */
package com.evritix.cryptotrader.global.logging;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.evritix.cryptotrader.global.AndroidContext;

public class ScrollLogger extends RecyclerView.OnScrollListener {

    private Runnable logRunnable;
    private Callback callback;
    /**
     * Handler() binds to the Looper of the thread that builds this listener, so the delayed
     * callback runs on that thread.
     */
    private Handler handler = new Handler();

    private int prevY = 0;
    private int y = 0;

    public ScrollLogger(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (logRunnable != null) {
                // If scrolling goes idle again before 5000 ms have passed, the earlier report is
                // dropped and only the newest one can fire.
                handler.removeCallbacks(logRunnable);
            }

            // only log when scrolling stopped at the deepest offset reached so far
            if (prevY != y) {
                return;
            }

            // The value is fixed when the report is posted, so scrolling after this point does not
            // change what this runnable reports.
            logRunnable = new LogRunnable(callback, (int) AndroidContext.dpOf(y));
            handler.postDelayed(logRunnable, 5000);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy is positive when scrolling down, so prevY tracks the current offset from the top and
        // y only ever grows.
        prevY += dy;
        if (prevY > y) {
            y = prevY;
        }
    }

    /**
     * Static, so it holds only the callback and the offset, not the outer listener.
     */
    private static class LogRunnable implements Runnable {
        private final Callback callback;
        private final int y;

        public LogRunnable(Callback callback, int y) {
            this.callback = callback;
            this.y = y;
        }

        @Override
        public void run() {
            callback.didScrollTo(y);
        }
    }

    public interface Callback {
        void didScrollTo(int pixels);
    }
}
