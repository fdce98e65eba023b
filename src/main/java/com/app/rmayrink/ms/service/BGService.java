/*
 * Checks the site's post feed on a repeating exact alarm and posts a notification when new posts
 * have appeared since the last check. SetAlarm clears any pending alarm for this receiver and,
 * unless notifications are turned off in settings, schedules one broadcast 15 minutes ahead.
 * onReceive runs the check on a new thread and calls SetAlarm in finally, so each delivered alarm
 * schedules the next. State between runs lives in StaticData.settings under LASTPOSTID and
 * LASTCOUNT.
 */
package com.app.rmayrink.ms.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;

import com.app.rmayrink.ms.StaticData;
import com.google.gson.Gson;
import com.model.posts.Post;
import com.model.posts.PostList;
import com.http.JsonFetcher;
import com.zalbetec.store.SerializedStore;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class BGService extends BroadcastReceiver {

    /**
     * Interval in milliseconds: 15 * 60 * 1000 = 900000.
     */
    long NOTIFY_INTERVAL = 15 * 60 * 1000; // 15 min

    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, BGService.class);
        try {
            Log.i("CANCEL TASK", "Alarm stop");
            // Builds a PendingIntent equal to the one SetAlarm registers (request code 0, same
            // target class), which is what AlarmManager.cancel matches on.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(sender);
        } catch (Exception e) {
            Log.e("Acme-News CANCEL TASK", e.getMessage());
        }

    }

    public void SetAlarm(Context context) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this only tests
        // for a pending alarm without creating one.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                new Intent(context, BGService.class),
                PendingIntent.FLAG_NO_CREATE) != null);
        // Creates the shared store if it is still null, since loadObject below needs it.
        if (StaticData.settings == null)
            StaticData.settings = new SerializedStore(context);
        if (alarmUp)
            CancelAlarm(context);
        // The default of 1 means notifications are on when the setting was never saved. With 0 the
        // method returns after the cancel above, so no alarm is left pending.
        Integer enablenotifications = StaticData.settings.loadObject("enablenotifications",1);
        if (enablenotifications == 0) return ;
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(context,
                BGService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // Next check one interval from now
        cal.setTimeInMillis(cal.getTimeInMillis() + NOTIFY_INTERVAL);

        long when = cal.getTimeInMillis();
        Log.i("AcmeDev", "BGService.SetAlarm: " + when);
        // From Android M on, setExactAndAllowWhileIdle lets the alarm fire during idle (Doze)
        // mode. Older versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, sender);
        } else {
            alarm.setExact(AlarmManager.RTC_WAKEUP, when, sender);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        // The partial wake lock keeps the CPU running until the worker thread releases it in
        // finally.
        wl.acquire();
        // The work below blocks on the network, so it runs on its own thread, not on the
        // receiver's main thread. The wake lock keeps the device awake until it ends.
        new Thread(new Runnable() { @Override public void run() {
            if (StaticData.settings == null)
                StaticData.settings = new SerializedStore(context);
            Log.i("Acme-News", "BGService.onReceive");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            // Lifts StrictMode limits on this thread, where the network fetch below runs.
            StrictMode.setThreadPolicy(policy);

            PostList postList = null;
            try {
                Calendar mCalendar = Calendar.getInstance();
                // With notificationsnight at its default of 0, the feed is checked only when
                // HOUR_OF_DAY is 7 through 21. At 22:30 the hour is 22, so the fetch is skipped,
                // but finally still reschedules.
                Integer shownotnight = StaticData.settings.loadObject("notificationsnight", 0);

                if (shownotnight != 0 || (mCalendar.get(Calendar.HOUR_OF_DAY) <= 21) && (mCalendar.get(Calendar.HOUR_OF_DAY) >= 7)) {
                    String category;
                    // Any stored value other than 1, 2 or 3 falls back to the recent-posts query.
                    switch (StaticData.settings.loadObject("ListPostsCategory", 0)) {
                        case 1:
                            category = "get_category_posts&id=1";
                            break;
                        case 2:
                            category = "get_category_posts&id=862";
                            break;
                        case 3:
                            category = "get_category_posts&id=863";
                            break;
                        default:
                            category = "get_recent_posts";
                    }

                    // Asks for at most 20 posts, newest first, with only title and thumbnail. That
                    // page size is why i of 20 is treated specially below.
                    String data = new JsonFetcher()
                            .fetch(StaticData.SiteBase + "/?json="
                                    + category
                                    + "&count=" + 20 + "&orderby=date&order=desc&include=title,thumbnail");
                    if (data != null) {
                        Gson gson = new Gson();
                        postList = gson.fromJson(data,
                                PostList.class);
                    }
                    // Returning inside try still runs finally, so the alarm is rescheduled and the
                    // wake lock released.
                    if (postList == null) return;
                    int lCount = StaticData.settings.loadObject("LASTCOUNT", 0);
                    int LastPostId = StaticData.settings.loadObject("LASTPOSTID", 0);

                    // With no stored id (0), this run counts, saves and notifies nothing.
                    if (LastPostId > 0) {
                        int i = 0;
                        String title = "";
                        String img = "";
                        int newPostId = 0;
                        List<Post> listPost = postList.getPosts();
                        Iterator<Post> itList = listPost.iterator();
                        // i counts the posts ahead of the last seen id. For example, with feed ids
                        // 105, 104, 103 and LastPostId 104, the loop stops with i = 1, taking
                        // title, id and image from post 105.
                        while (itList.hasNext()) {
                            Post cur = itList.next();
                            // Only the first post, the newest, supplies the title, id and image.
                            if (title == "") {
                                title = Html.fromHtml(cur.getTitle()).toString();
                                newPostId = cur.getId();
                                // Falls back to the full-size image when the post has no
                                // thumbnail.
                                if (cur.getThumbnailImages().getThumbnail() == null) {
                                    img = cur.getThumbnailImages().getFull().getUrl();
                                } else {
                                    img = cur.getThumbnailImages().getThumbnail().getUrl();
                                }
                            }
                            if (cur.getId() == LastPostId)
                                break;
                            ++i;
                        } // END WHILE LOOP

                        // The new posts are added to the count already announced since the list was
                        // last opened, which resets it. An i of 20 means the last seen post was
                        // outside this page, so the stored count is left as it was.
                        if ((i > 0) && (i < 20))
                            StaticData.settings.saveObject("LASTCOUNT", lCount + i);
                        Log.i("TASK BGService", "Count: " + i + " - " + title);
                        // The newest id is saved even when i is 0 or 20, so the next run counts
                        // from this page's top post.
                        StaticData.settings.saveObject("LASTPOSTID", newPostId);

                        // Notifies only when newer posts came. With a stored count of 2 and i of 1,
                        // a notification for 3 posts is shown.
                        if ((i > 0) && (i < 20)) {
                            NotifyActivity not = new NotifyActivity();
                            not.AddNotification(context, lCount + i, newPostId, title, img);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Acme-News", e.getMessage());
            } finally {
                Log.i("Acme-News", "BGService.SetAlarm NEW!");
                // Runs after success, after the night skip and after exceptions alike, so the
                // alarm chain continues and the wake lock is always released.
                SetAlarm(context);
                wl.release();
            }
        }}).start();
    }
}
