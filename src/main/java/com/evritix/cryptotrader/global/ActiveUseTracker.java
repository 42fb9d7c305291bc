/*
 * Measures one span between start and stop in whole seconds and hands it to a Callback.
 */
package com.evritix.cryptotrader.global;

public class ActiveUseTracker {

    private Callback callback;
    /**
     * -1 means no span is open; calling start again before stop simply restarts the span.
     */
    private long startTimeMs = -1;

    public ActiveUseTracker(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        startTimeMs = System.currentTimeMillis();
    }

    public void stop() {
        if (startTimeMs == -1) {
            throw new IllegalStateException();
        }

        long currentTimeMs = System.currentTimeMillis();
        // Integer division drops the remainder: 2999 ms elapsed gives 2.
        long deltaS = (currentTimeMs - startTimeMs) / 1000L;
        // Reset before the callback runs, so a second stop without a new start throws
        // IllegalStateException.
        startTimeMs = -1;
        callback.onStop(deltaS);
    }

    public interface Callback {
        void onStop(long deltaS);
    }
}
