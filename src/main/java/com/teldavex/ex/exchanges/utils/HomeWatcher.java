/*
 * Registers a receiver for the close-system-dialogs broadcast and turns its reason extra into
 * listener calls: "homekey" becomes onHomePressed and "recentapps" becomes onHomeLongPressed.
 * startWatch registers the receiver and stopWatch unregisters it, and both act on the same
 * context.
 */
package com.teldavex.ex.exchanges.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the home key and the recent-apps key, which the system announces with its
 * close-system-dialogs broadcast.
 */
public class HomeWatcher {

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    /**
     * Each call registers a new receiver and overwrites the field, so stopWatch can unregister
     * only the latest one.
     */
    public void startWatch() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // The listener is read when a broadcast arrives, so it may be set before or after
                // startWatch. Broadcasts with any other reason, or with none, are ignored.
                if (listener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    listener.onHomeLongPressed();
                }
            }
        };
        context.registerReceiver(receiver, filter);
    }

    public void stopWatch() {
        // The field is cleared here, so a second call, or a call made without startWatch, does
        // nothing.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
