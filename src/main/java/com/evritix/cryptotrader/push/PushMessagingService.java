/*
 * Handles Firebase Cloud Messaging callbacks. A new token is synced to the backend, and each
 * message with a notification part is shown as a system notification. Tapping or dismissing it
 * broadcasts to PushActionReceiver with the message id from the data payload, so the open or
 * cancel can be logged.
 */
package com.evritix.cryptotrader.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.evritix.cryptotrader.R;
import com.evritix.cryptotrader.global.DataModule;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushMessagingService extends FirebaseMessagingService {

    public static final String PUSH_ACTION = "push_open";
    public static final String PUSH_ID = "id";
    private static final String CHANNEL_ID = "push";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Both the result and any error are dropped, so a failed token sync is silent here.
        DataModule.syncCenter(getApplicationContext()).syncPushToken().subscribe(o -> {
        }, e -> {
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        RemoteMessage.Notification notification = message.getNotification();
        Map<String, String> data = message.getData();

        // getNotification() is null for data-only messages, which have nothing to show.
        if (notification == null)
            return;
        String title = notification.getTitle();
        String body = notification.getBody();
        // Null when the data payload has no id; it is still attached to both intents.
        String notificationId = data.get(PUSH_ID);

        Context ctx = getApplicationContext();

        Intent openIntent = PushActionReceiver.open(ctx);
        openIntent.putExtra(PUSH_ID, notificationId);

        Intent cancelIntent = PushActionReceiver.cancel(ctx);
        cancelIntent.putExtra(PUSH_ID, notificationId);

        // The two intents differ in action, so they get distinct PendingIntents despite the shared
        // request code 900. FLAG_UPDATE_CURRENT puts in the newest extras, so an older
        // notification's actions report the latest id.
        PendingIntent openPendingIntent = PendingIntent.getBroadcast(ctx, 900, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(ctx, 900, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 8+ shows a notification only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ctx.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID);
        // On Android 8+ the channel's settings decide the sound, so this call takes effect only on
        // older versions.
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Bitmap bm = ((BitmapDrawable) ContextCompat.getDrawable(ctx, R.mipmap.ic_launcher)).getBitmap();

        notificationBuilder.setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_attach_money_black_24dp)
                .setLargeIcon(bm)
                .setContentIntent(openPendingIntent)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDeleteIntent(cancelPendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat nm = NotificationManagerCompat.from(ctx);

        // The fixed id 0 means each new notification replaces the one still shown. Nothing is
        // posted when the user has turned notifications off.
        if (nm.areNotificationsEnabled())
            nm.notify(0, notificationBuilder.build());

    }

}
