package com.teldavex.ex.exchanges;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context so that static helpers (Preferences, Utils, the reminder
 * alarm) can reach it.
 */
public class TicToeGame extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
