package com.evritix.cryptotrader;

import android.os.Looper;

import com.evritix.cryptotrader.stubs.StandInServers;

import java.net.URI;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in servers of stubs/, started once on the ports that the build's
 * base-URL settings (surefire's system properties) name, and a wait that keeps the main looper
 * running while the app's background requests finish.
 */
public final class StandIns {

    private static StandInServers servers;

    private StandIns() {
    }

    /** Starts the servers on first use and resets their state to their data files. */
    public static synchronized StandInServers servers() {
        if (servers == null) {
            servers = StandInServers.start(port("backend"), port("cryptowatch"), port("poloniex"),
                    port("kraken"), port("okcoin"));
        }
        servers.reset();
        return servers;
    }

    private static int port(String name) {
        return URI.create(System.getProperty("cryptotrader." + name + "_url")).getPort();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
