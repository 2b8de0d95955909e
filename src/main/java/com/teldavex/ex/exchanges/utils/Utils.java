/*
 * Static helpers shared by the screens: a form POST client for the server, network, dialog and
 * keyboard helpers, fonts, and the ad layer. The ad layer reads unit ids that valueDataList copies
 * from Firebase into Preferences. Every banner and full-screen load first runs CurrentDateCheck,
 * which resets a daily click count kept in Preferences on a new day and sets blockUser once the
 * count reaches the maximum. Ad opens and ad departures add to that count.
 */
package com.teldavex.ex.exchanges.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.TicToeGame;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static final String GOOGLE_SENDER_ID = "exchanges-sender";

    /**
     * A new day lifts this flag only when this class set it through the click limit.
     */
    public static boolean blockUser = false;
    public static boolean checkFullscreen = false;
    public static boolean isTaskFlag = false;
    /**
     * InstallReceiver clears this flag and credits installTask for the first package broadcast
     * with data that arrives while it is true.
     */
    public static boolean isTaskInstall = false;
    public static String installTask = "";

    /**
     * There is at most one progress dialog at a time: pdialog replaces it and pdialog_dismiss
     * drops it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Holds the newest full-screen ad. Its load callback shows it only if it is still this one, so
     * seeUnLoad or a later load cancels an earlier ad's show.
     */
    private static InterstitialAd interstitial;
    private static Typeface regularFont;
    // set when the daily click limit, not the server, blocked the ads
    private static boolean clickLimit = false;

    /**
     * Posts the parameters as a form to Constants.MainUrl + path and returns the answer's body,
     * or "" when the server can't be reached.
     */
    public static String ResponsePostMethod(String path, HashMap<String, String> params) {
        // Keys and values are URL-encoded as UTF-8 and joined with '&'. For example, {amount=50,
        // mobile_no=98 76} gives "amount=50&mobile_no=98+76", in HashMap order. A null value is
        // sent as empty.
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.MainUrl + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each wait at most 15 seconds, and a timeout ends in the catch
            // below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            StringBuilder body = new StringBuilder();
            // getInputStream throws for HTTP error statuses, so those also return "" instead of
            // the error body. readLine drops line breaks, so the lines are joined without them.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Checks only that an active network reports itself connected, not that the server answers.
     */
    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showMessage) {
            ShowToast(context.getString(R.string.no_internet));
        }
        return connected;
    }

    public static void pdialog(Context context) {
        // Any dialog still showing is dismissed first, so repeated calls don't stack dialogs.
        pdialog_dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        // The dialog can't be cancelled, so every path after pdialog has to reach pdialog_dismiss.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void pdialog_dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Drops a progress dialog left behind by a screen that is closing.
     */
    public static void onDismiss() {
        if (progressDialog != null) {
            Activity owner = progressDialog.getOwnerActivity();
            // A dialog with no owner activity is also dropped.
            if (owner == null || owner.isFinishing()) {
                pdialog_dismiss();
            }
        }
    }

    public static void ShowToast(String message) {
        // Uses the application context kept by TicToeGame, so callers need no context and the
        // toast can outlive the screen that asked for it.
        Toast.makeText(TicToeGame.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void OkAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void keyBoardHide(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyBoard(View view, Context context) {
        keyBoardHide(view, context);
    }

    public static String getMilliSecondsToDate(String milliSeconds, String dateFormat) {
        // The text must parse as a long, or NumberFormatException is thrown. The pattern is
        // applied in the device's default time zone and locale.
        return new SimpleDateFormat(dateFormat).format(new Date(Long.parseLong(milliSeconds)));
    }

    /**
     * Sets the app's regular font on every text inside the group.
     */
    public static void setFontStyles1(ViewGroup group) {
        if (regularFont == null) {
            regularFont = Typeface.createFromAsset(TicToeGame.getAppContext().getAssets(), "font/Regular.ttf");
        }
        setFont(group, regularFont);
    }

    private static void setFont(ViewGroup group, Typeface font) {
        // Walks the view tree depth-first. Buttons and EditTexts are TextViews, so they get the
        // font too. Containers are entered and other views are skipped.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            } else if (child instanceof ViewGroup) {
                setFont((ViewGroup) child, font);
            }
        }
    }

    public static Typeface FontStyles2() {
        // Unlike the regular font, this one is read from the assets again on every call.
        return Typeface.createFromAsset(TicToeGame.getAppContext().getAssets(), "font/BlackwoodCastle.ttf");
    }

    /**
     * Loads the ad unit ids that the Firebase database keeps under Ads into Preferences.
     */
    public static void valueDataList() {
        // A one-time read: later changes in the database aren't picked up until this runs again,
        // and a cancelled read leaves the stored ids as they were.
        FirebaseDatabase.getInstance().getReference("Ads").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Preferences.setBB(value(dataSnapshot, "BB"));
                Preferences.setBB1(value(dataSnapshot, "BB1"));
                Preferences.setFF(value(dataSnapshot, "FF"));
                Preferences.setFF1(value(dataSnapshot, "FF1"));
                Preferences.setNN(value(dataSnapshot, "NN"));
                Preferences.setFP(value(dataSnapshot, "FP"));
                Preferences.setFPFF(value(dataSnapshot, "FPFF"));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private static String value(DataSnapshot dataSnapshot, String key) {
        Object value = dataSnapshot.child(key).getValue();
        // A missing key is stored as an empty string. BannerAdLoad and FullScreenAdLoad skip an ad
        // whose main id is empty.
        return value == null ? "" : value.toString();
    }

    /**
     * The Google banner goes into banner, the Facebook one into banner1, unless the user is blocked.
     */
    public static void BannerAdLoad(LinearLayout banner, LinearLayout banner1, Context context) {
        CurrentDateCheck();
        // Without a Google banner id, both containers are hidden, even when a Facebook id exists.
        if (blockUser || Preferences.getBB().isEmpty()) {
            banner.setVisibility(View.GONE);
            banner1.setVisibility(View.GONE);
            return;
        }
        banner.removeAllViews();
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Preferences.getBB());
        adView.loadAd(new AdRequest.Builder().build());
        // Opening the banner counts as one click toward the daily limit.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                countClick();
            }
        });
        banner.addView(adView);
        banner.setVisibility(View.VISIBLE);

        banner1.removeAllViews();
        // Without a Facebook id, banner1 is still made visible but stays empty.
        if (!Preferences.getFP().isEmpty()) {
            com.facebook.ads.AdView facebookAd = new com.facebook.ads.AdView(context, Preferences.getFP(), com.facebook.ads.AdSize.BANNER_320_50);
            banner1.addView(facebookAd);
            facebookAd.loadAd();
        }
        banner1.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the full-screen ad and shows it once loaded, unless seeUnLoad dropped it meanwhile.
     */
    public static void FullScreenAdLoad(Context context) {
        CurrentDateCheck();
        if (blockUser || Preferences.getFF().isEmpty()) {
            return;
        }
        final InterstitialAd ad = new InterstitialAd(context);
        interstitial = ad;
        ad.setAdUnitId(Preferences.getFF());
        ad.loadAd(new AdRequest.Builder().build());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Example: load A, then load B before A arrives. interstitial now holds B, so A's
                // callback finds a mismatch and A is never shown.
                if (interstitial == ad && ad.isLoaded()) {
                    ad.show();
                }
            }

            @Override
            public void onAdLeftApplication() {
                // For the full-screen ad, leaving the app from it counts as the click, where for
                // banners it is opening them.
                countClick();
            }
        });
    }

    /**
     * Drops the full-screen ad that is still loading, when the user leaves the app.
     */
    public static void seeUnLoad() {
        interstitial = null;
    }

    private static void countClick() {
        // The new total is checked at once, so the click that reaches the maximum blocks the next
        // load. Ads already on screen stay.
        Preferences.setCurrentClick(Preferences.getCurrentClick() + 1);
        FinishCurrentClickCheck();
    }

    /**
     * On a new day the ad-click count starts again from 0.
     */
    public static void CurrentDateCheck() {
        // The dates are compared as yyyyMMdd text, so any change of calendar day, forward or back,
        // resets the count.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(Preferences.getDate())) {
            Preferences.setDate(today);
            Preferences.setCurrentClick(0);
            if (clickLimit) {
                clickLimit = false;
                blockUser = false;
            }
        }
        // The limit is checked on every call, not only on rollover, so a lowered maximum takes
        // effect at the next ad load.
        FinishCurrentClickCheck();
    }

    /**
     * Blocks the ads for the rest of the day once the day's clicks reach the maximum.
     */
    public static void FinishCurrentClickCheck() {
        // Example: with a maximum of 3, a count of 3 blocks. A maximum of 0 blocks from the first
        // load of the day.
        if (Preferences.getCurrentClick() >= Preferences.getMaxAdClick()) {
            clickLimit = true;
            blockUser = true;
        }
    }

    /**
     * Asks the server to credit the works just pushed to Firebase.
     */
    public static class NiceWorkRequest extends AsyncTask<Void, Void, String> {
        /**
         * onPostExecute isn't overridden, so the server's reply is discarded.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return ResponsePostMethod(Constants.NiceWork, KeyParams);
        }
    }
}
