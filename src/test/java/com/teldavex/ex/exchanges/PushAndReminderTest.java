/*
 * Follows push messages and the daily reminder alarm through to the notification they post and the
 * screen its intent opens. push sends a GCM receive broadcast and takes the service the app's
 * receiver starts. It runs GCMIntentService with that intent, finds the posted notification by its
 * text, and returns the notification's saved content intent. The reminder test fires the alarm
 * that opening the main screen scheduled, then checks the notification, the task reset and the
 * next alarm.
 */
package com.teldavex.ex.exchanges;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.teldavex.ex.exchanges.activity.LoginActivity;
import com.teldavex.ex.exchanges.activity.MainActivity;
import com.teldavex.ex.exchanges.activity.WebPageActivity;
import com.teldavex.ex.exchanges.fragment.NotificationFragment;
import com.teldavex.ex.exchanges.fragment.TodayTaskFragment;
import com.teldavex.ex.exchanges.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndReminderTest extends AppCase {

    /**
     * Returns a shadow of the app's notification manager, fetched fresh on each call.
     */
    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers a GCM message as the push service does: broadcast, receiver, then the service. */
    static Intent push(String message, String code) throws Exception {
        // The message and code go in as extras; the message is also the text the notification must
        // show.
        return push(new Intent().putExtra("message", message).putExtra("code", code), message);
    }

    static Intent push(Intent extras, String message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is addressed to the app's own package as its category, so the app's
        // receiver picks it up.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtras(extras));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        // Notifications pile up across pushes within one test, so the wait compares against the
        // count taken before the service starts.
        int before = notifications().size();
        // The service is created and started by hand, with start id 1.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
        waitFor(() -> notifications().size() > before);
        for (Notification notification : notifications().getAllNotifications()) {
            // Matching by text picks out this push's notification from among earlier ones.
            if (message.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + message);
    }

    @Test
    public void pushMessagesOpenNotificationsOrPaymentHistory() throws Exception {
        // Before login, a push opens the login screen.
        assertEquals(LoginActivity.class.getName(), push("Please log in", "1").getComponent().getClassName());
        loggedIn("9000000001");
        Intent open = push("New task available", "1");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("isFromNotification"));
        // Code 3 leads to the payment history, marked by the "wallet" extra.
        assertEquals("wallet", push("Payment sent", "3").getStringExtra("isFromNotification"));
        Intent other = push("Server maintenance tonight", "2");
        // Code 2 opens the main screen on the notification list.
        assertTrue(MainTest.shown(Robolectric.buildActivity(MainActivity.class, other).setup().get()) instanceof NotificationFragment);
        // A deleted-messages push carries no message; its notification shows "Exchanges" and still
        // opens the notification list.
        Intent deleted = push(new Intent().putExtra("message_type", "deleted_messages"), "Exchanges");
        assertEquals("notification", deleted.getStringExtra("isFromNotification"));
    }

    @Test
    public void theReminderAlarmNotifiesUndoneTasksAndArmsTheNextOne() throws Exception {
        loggedIn("9000000001");
        MainTest.main("");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // This is the alarm that opening the main screen scheduled; peeking leaves it in place.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Makes the stored day old and marks task 2 done, so firing the alarm finds a new day.
        Preferences.setTaskDate("20000101");
        Preferences.setTask2Status(1);
        // Fires the alarm's pending intent as the system would.
        alarm.operation.send();
        waitFor(() -> notifications().size() == 1);
        assertEquals("Task Not Complete Please Complete Your Task...",
                notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(MainTest.shown(Robolectric.buildActivity(MainActivity.class, open).setup().get()) instanceof TodayTaskFragment);
        assertEquals(0, Preferences.getTask2Status());
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The fired alarm is replaced by a new one rather than left scheduled.
        assertNotSame(alarm, alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theWebPageSpinsItsImage() {
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        // Setup starts the image's rotation animation.
        assertNotNull(((ImageView) page.findViewById(R.id.ivRotate)).getAnimation());
    }
}
