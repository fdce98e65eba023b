/*
 * Builds and shows a single notification announcing a number of new posts, with the newest post's
 * title as text and its image as the large icon; tapping it opens MainActivity. The image is
 * loaded synchronously through StaticData.imageLoader, and nothing is shown if that returns null.
 * A fixed id is used, so each call replaces the previous notification rather than adding another.
 */
package com.app.rmayrink.ms.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.app.rmayrink.ms.MainActivity;
import com.app.rmayrink.ms.R;
import com.app.rmayrink.ms.StaticData;

public class NotifyActivity {

    /**
     * loadImageSync blocks, so callers run this off the main thread, as BGService does from its
     * worker thread. Count is the total to announce, not only the posts found in the latest check.
     */
    public void AddNotification(Context context,int Count, int newPostId, String title, String img)
    {
        try {
            StaticData.imageLoader.init(StaticData.config);
            Bitmap bitmap = StaticData.imageLoader.loadImageSync(img);
            // A failed image load skips the notification entirely, with nothing logged.
            if (bitmap != null) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The same id serves as the PendingIntent request code and the notify id, so a new
                // notification replaces the one already shown.
                int mNotificationId = 684;

                Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(context, mNotificationId, intent, 0);
                // Count 1 (or 0) gives the singular heading "1 nova notícia", while Count 3 gives
                // "3 novas notícias".
                String title2 = Count + " nova";
                if (Count < 2) {
                    title2 += " notícia";
                }
                else {
                    title2 = Count + " novas notícias";
                }
                Notification.Builder builder=null;
                Notification.BigTextStyle  notificationStyle = new Notification.BigTextStyle();
                notificationStyle.bigText(title);
                notificationStyle.setBigContentTitle(title2);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android O a channel is required. Creating a channel whose id already exists
                // does not change its importance, lights or vibration, so those settings apply
                // only the first time it is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "01254";
                    CharSequence name = "Acme-News";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;

                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.YELLOW);
                    mChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(mChannel);
                    builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID)
                            .setContentIntent(contentIntent)
                            .setSmallIcon(R.drawable.logobw)
                            .setContentTitle(title2)
                            .setLargeIcon(bitmap)
                            .setNumber(Count)
                            .setChannelId(CHANNEL_ID)
                            .setSound(soundUri) // This sets the sound to play
                            .setContentText(title)
                            .setShowWhen(true);
                }
                else builder = new Notification.Builder(context.getApplicationContext())
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.logobw)
                        .setContentTitle(title2)
                        .setLargeIcon(bitmap)
                        .setNumber(Count)
                        .setSound(soundUri) // This sets the sound to play
                        .setContentText(title)
                        .setShowWhen(true);
                // BigTextStyle shows the full title when the notification is expanded, with title2
                // as its heading.
                Notification notification = builder.setStyle(notificationStyle ).build();

                notificationManager.notify(mNotificationId, notification);

            }
        } catch (Exception e) {
            // Any failure, such as an image loader or config that was never set, is only logged,
            // and no notification appears.
            Log.e("AcmeNews.Notification", e.getMessage());
        }

    }
}
