/*
 * Receives the broadcasts fired when a push notification is tapped or dismissed, and logs each
 * with the notification id. A tap also opens MainActivity. open() and cancel() build the intents
 * that PushMessagingService wraps in PendingIntents.
 */
package com.evritix.cryptotrader.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evritix.cryptotrader.MainActivity;
import com.evritix.cryptotrader.global.DataModule;
import com.evritix.cryptotrader.global.logging.EventLogger;

public class PushActionReceiver extends BroadcastReceiver {

    private static final String OPEN = "OPEN";
    private static final String CANCEL = "CANCEL";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String notificationId = intent.getStringExtra(PushMessagingService.PUSH_ID);
        EventLogger eventLogger = DataModule.eventLogger(ctx);

        // A null action throws here. An action other than OPEN or CANCEL does nothing.
        switch (intent.getAction()) {
            case OPEN:
                eventLogger.openPush(notificationId);

                Intent mainActivityIntent = new Intent(ctx, MainActivity.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP
                // removes any screens above an existing MainActivity.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(mainActivityIntent);
                break;
            case CANCEL:
                eventLogger.cancelPush(notificationId);
                break;
        }

    }

    public static Intent open(Context ctx) {
        return common(ctx, OPEN);
    }

    public static Intent cancel(Context ctx) {
        return common(ctx, CANCEL);
    }

    static Intent common(Context ctx, String action) {
        // Naming this class makes the intent explicit, so only this receiver gets it.
        Intent intent = new Intent(ctx, PushActionReceiver.class);
        intent.setAction(action);

        return intent;
    }
}
