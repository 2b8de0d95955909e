/*
 * Receives Google Cloud Messaging callbacks for the sender ID taken from Utils and turns incoming
 * push payloads into system notifications. The registration, unregistration and error callbacks
 * only log. onMessage and onDeletedMessages both pass a text and a code to generateNotification.
 * That method picks a launch target from the stored user ID and the code, wraps it in a
 * PendingIntent, and posts a notification with default vibration and sound under a randomly chosen
 * ID.
 */
package com.teldavex.ex.exchanges;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.teldavex.ex.exchanges.activity.LoginActivity;
import com.teldavex.ex.exchanges.activity.MainActivity;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * The sender ID handed to the base class decides which sender's messages this service is
     * registered for and receives.
     */
    public GCMIntentService() {
        super(Utils.GOOGLE_SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {

        Log.e(TAG, "Device registered: regId = " + registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.e(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        Log.e(TAG, "Received message");
        // Both the "message" and "code" extras must be present; a push lacking either one is only
        // logged and produces no notification.
        if (intent.getExtras().containsKey("message") && intent.getExtras().containsKey("code")) {
            generateNotification(context, intent.getExtras().getString("message"), intent.getExtras().getString("code"));
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

        Log.e(TAG, "Received deleted messages notification");
        // When the server reports that messages were dropped, the app name becomes the
        // notification text and code "1" is used, so a logged-in user lands on MainActivity tagged
        // as coming from a notification.
        String message = context.getString(R.string.app_name);
        generateNotification(context, message, "1");


    }

    @Override
    public void onError(Context context, String errorId) {
        Log.e(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.e(TAG, "Received Recoverable Error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void generateNotification(Context context, String message, String code) {

        Intent notificationIntent = null;
        // nextInt(8999) returns 0 to 8998, so IDs fall in 1000 to 9998; the same number is the
        // notification ID and the PendingIntent request code, so separate pushes usually stack
        // instead of replacing one another.
        int notificationId = new Random().nextInt(8999) + 1000;

        try {
            // An empty stored user ID means nobody is logged in, so the tap opens LoginActivity
            // and the code is not consulted.
            if (Preferences.getUserId().isEmpty()) {
                notificationIntent = new Intent(getApplicationContext(),
                        LoginActivity.class);
            } else {
                // Code "1" tags the launch with "notification", code "3" with "wallet", and any
                // other code with an empty string, all under the isFromNotification extra.
                if (code.equals("1")) {
                    notificationIntent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    notificationIntent.putExtra("isFromNotification", "notification");
                } else if (code.equals("3")) {
                    notificationIntent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    notificationIntent.putExtra("isFromNotification", "wallet");
                } else {
                    notificationIntent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    notificationIntent.putExtra("isFromNotification", "");
                }
            }
            // With CLEAR_TOP, if MainActivity or LoginActivity is already in the task, the
            // activities above it are closed and that instance receives the intent.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so the
        // extras chosen above are the ones delivered on tap.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = context.getResources();
        Notification.Builder builder = new Notification.Builder(context);
        // Auto-cancel removes the notification once tapped; the title and ticker show the app name
        // and the body shows the pushed text.
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setTicker(getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message);
        Notification notification = builder.build();
        // The defaults are OR-ed into the built notification so that the device's default
        // vibration and sound play when it is posted.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        nm.notify(notificationId, notification);

    }
}
