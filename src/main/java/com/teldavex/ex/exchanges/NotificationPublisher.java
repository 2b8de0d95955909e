/*
 * Receives the scheduled task-reminder broadcast and keeps a once-a-day reminder cycle going. On
 * the first broadcast of a new calendar day it resets the stored task state. It posts a reminder
 * while the task flag is "0". On every receipt it asks MainActivity to schedule the next broadcast
 * after a random interval, so each delivery re-arms the following one. The notification opens
 * LoginActivity when no user ID is stored and MainActivity otherwise, and it reuses the ID carried
 * in the broadcast.
 */
package com.teldavex.ex.exchanges;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.teldavex.ex.exchanges.activity.LoginActivity;
import com.teldavex.ex.exchanges.activity.MainActivity;
import com.teldavex.ex.exchanges.utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra key for the ID of the incoming broadcast; it serves as both the notification ID and
     * the PendingIntent request code, and is 0 when absent.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Reset the daily task state when the day has changed
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd");
        // yyyyMMdd yields an eight-digit day stamp, so it differs from the stored one exactly when
        // the calendar day has changed since the last reset.
        String strDate = mdformat.format(new Date());
        // On a new day all six task statuses return to 0, the count to "1" and the flag to "0", so
        // the reminder below fires on that same broadcast.
        if (!strDate.equals(Preferences.getTaskDate())) {
            Preferences.setTaskDate(strDate);
            Preferences.setTask1Status(0);
            Preferences.setTask2Status(0);
            Preferences.setTask3Status(0);
            Preferences.setTask4Status(0);
            Preferences.setTask5Status(0);
            Preferences.setTask6Status(0);
            Preferences.setTaskCount("1");
            Preferences.setTaskFlag("0");
        }

        // A flag of "0" means the day's task is unfinished; any other value suppresses the
        // notification, but the next broadcast is still scheduled.
        if (Preferences.getTaskFlag().equals("0")) {

            generateNotification(intent, context, "Task Not Complete Please Complete Your Task...", "1");
        }

        // This runs whatever the flag is, so the reminder chain continues even on days when the
        // task is already complete.
        MainActivity.scheduleNotification(MainActivity.getNotification("Complete The Task"), MainActivity.getRandom(MainActivity.NotificationInterVal));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void generateNotification(Intent intent, Context context, String message, String code) {

        Intent notificationIntent = null;

        try {
            if (Preferences.getUserId().isEmpty()) {
                notificationIntent = new Intent(context,
                        LoginActivity.class);
            } else {
                notificationIntent = new Intent(context,
                        MainActivity.class);
                // Here the extra carries the Task string resource instead of a push code.
                notificationIntent.putExtra("isFromNotification", context.getString(R.string.Task));
            }
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because the broadcast's ID is the request code, a later reminder with the same ID
        // cancels this PendingIntent and replaces it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, intent.getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0), notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = context.getResources();
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setTicker(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message);
        Notification notification = builder.build();
        // Posting under the same ID as the previous reminder replaces it. Unlike the push path, no
        // vibration or sound defaults are added here.
        int id = intent.getIntExtra(NotificationPublisher.NOTIFICATION_ID, 0);
        nm.notify(id, notification);

    }

}
