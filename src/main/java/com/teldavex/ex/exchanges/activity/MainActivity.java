/*
 * The main screen of the app, a navigation drawer that swaps fragments into one content frame. On
 * each creation it resets the stored daily task progress when the calendar day has changed,
 * schedules a reminder notification with a randomly chosen delay, builds the drawer, and picks the
 * first fragment from the launching intent. Drawer taps and the Back key both end in
 * makeFragmentVisible, which loads ads, replaces the fragment, sets the title and reloads remote
 * data when needed. The isBackFlag field, shared by the drawer handler, the start-up choice and
 * onBackPressed, decides whether Back returns to the task screen or closes the activity.
 */
package com.teldavex.ex.exchanges.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldavex.ex.exchanges.NotificationPublisher;
import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.TicToeGame;
import com.teldavex.ex.exchanges.adapter.CustomDrawerAdapter;
import com.teldavex.ex.exchanges.adapter.DrawerItem;
import com.teldavex.ex.exchanges.fragment.BalanceFragment;
import com.teldavex.ex.exchanges.fragment.GetBonusFragment;
import com.teldavex.ex.exchanges.fragment.GroupFragment;
import com.teldavex.ex.exchanges.fragment.HelpFragment;
import com.teldavex.ex.exchanges.fragment.HelpHistoryFragment;
import com.teldavex.ex.exchanges.fragment.HomeFragment;
import com.teldavex.ex.exchanges.fragment.HowToUseFragment;
import com.teldavex.ex.exchanges.fragment.MoreAppFragment;
import com.teldavex.ex.exchanges.fragment.NotificationFragment;
import com.teldavex.ex.exchanges.fragment.PaytmRequestFragment;
import com.teldavex.ex.exchanges.fragment.PaytmTransactionFragment;
import com.teldavex.ex.exchanges.fragment.TodayTaskFragment;
import com.teldavex.ex.exchanges.fragment.WhatsAppFragment;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.HomeWatcher;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;
import com.firebase.client.Firebase;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    /**
     * Ad containers passed to Utils.BannerAdLoad on creation and on every fragment switch.
     */
    private LinearLayout banner, banner1;
    private CustomDrawerAdapter mDrawerAdapter;
    private ListView lvDrawerMenu;
    /**
     * True while Back should show the task screen instead of finishing; drawer selections set it
     * and onBackPressed clears it after one use.
     */
    private Boolean isBackFlag = false;
    /**
     * Created in homeManage and stopped in onDestroy, so homeManage must run before the activity
     * can be destroyed.
     */
    private HomeWatcher mHomeWatcher;


    // Notification delays in milliseconds (20 to 35 minutes)
    public static int[] NotificationInterVal = new int[]{1200000, 1500000, 1800000, 2100000, 1200000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        banner = findViewById(R.id.banner);
        banner1 = findViewById(R.id.banner1);

        // The yyyyMMdd pattern yields an eight-digit day key, so two launches on the same calendar
        // day produce equal strings and any later day produces a different one.
        SimpleDateFormat dateCheckFormat = new SimpleDateFormat("yyyyMMdd");
        String currentDate = dateCheckFormat.format(new Date());

        // Handles the first run, when no task date is stored; after it sets today's date, the
        // check below finds equal strings and does nothing on the same run.
        if (Preferences.getTaskDate().equals("")) {
            Preferences.setTaskDate(currentDate);
            Preferences.setTaskCount("1");
            Preferences.setTaskFlag("0");
            Preferences.setTask1Status(0);
            Preferences.setTask2Status(0);
            Preferences.setTask3Status(0);
            Preferences.setTask4Status(0);
            Preferences.setTask5Status(0);
            Preferences.setTask6Status(0);
        }

        // A stored date that differs from today means a new day, so the task counter goes back to
        // one, the flag to zero and all six task statuses are cleared.
        if (!currentDate.equals(Preferences.getTaskDate())) {
            Preferences.setTaskDate(currentDate);
            Preferences.setTaskCount("1");
            Preferences.setTaskFlag("0");
            Preferences.setTask1Status(0);
            Preferences.setTask2Status(0);
            Preferences.setTask3Status(0);
            Preferences.setTask4Status(0);
            Preferences.setTask5Status(0);
            Preferences.setTask6Status(0);
        }




        // Runs on every creation; because scheduleNotification reuses the same broadcast
        // PendingIntent, AlarmManager cancels any earlier alarm for it, so only the newest
        // reminder stays pending.
        scheduleNotification(getNotification("Complete The Task"), getRandom(NotificationInterVal));


        // The Firebase client needs the Android context set before Utils.valueDataList can use it.
        Firebase.setAndroidContext(this);
        Utils.valueDataList();


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer toggle links the toolbar's navigation button to the drawer, and syncState
        // puts the icon in line with the current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        // Only these labels are shown; SelectDrawerMenu dispatches on the label text, so each
        // label here must match one of its string resources to do anything.
        ArrayList<DrawerItem> dataList = new ArrayList<>();
        dataList.add(new DrawerItem(getString(R.string.Notifications), R.mipmap.notification1));
        dataList.add(new DrawerItem(getString(R.string.Task), R.mipmap.today_task));
        dataList.add(new DrawerItem(getString(R.string.PaytmRequest), R.mipmap.wallet_request));
        dataList.add(new DrawerItem(getString(R.string.PaytmTransaction), R.mipmap.wallet_history));
        dataList.add(new DrawerItem(getString(R.string.Balance), R.mipmap.earninr_repot));
        dataList.add(new DrawerItem(getString(R.string.YourGroup), R.mipmap.your_group));
        dataList.add(new DrawerItem(getString(R.string.help), R.mipmap.help));
        dataList.add(new DrawerItem(getString(R.string.help_history), R.mipmap.help_history));
        dataList.add(new DrawerItem(getString(R.string.ShareApp), R.mipmap.share));
        dataList.add(new DrawerItem(getString(R.string.Logout), R.mipmap.log_out));

        lvDrawerMenu = findViewById(R.id.lvDrawerMenu);
        mDrawerAdapter = new CustomDrawerAdapter(MainActivity.this, R.layout.row_drawer, dataList);
        lvDrawerMenu.setAdapter(mDrawerAdapter);
        // Must run after the adapter is set, since the listener reads the text out of each row
        // view.
        DrawerOnItemMethod();


        // Only reads the permission state; the returned boolean is not stored.
        checkIfAlreadyhavePermission();


        // A non-null bundle means the system is recreating the activity and restores the fragment
        // it had, so adding a new one here would replace the restored screen.
        if (savedInstanceState == null) {

            // Banner Method on Every Activity
            Utils.BannerAdLoad(banner, banner1, getApplicationContext());

            // The isFromNotification extra picks the first screen. "notification" and "wallet"
            // also set isBackFlag so that Back lands on the task screen. The reminder's "Task"
            // opens the task screen. Any other value opens notifications. Back finishes from
            // a screen opened without the flag.
            if (getIntent().getStringExtra("isFromNotification").equals("notification")) {

                String drawer_itemName = getString(R.string.Notifications);
                isBackFlag = true;
                Fragment currentFragment = new NotificationFragment();
                setTitle(drawer_itemName);
                makeFragmentVisible(currentFragment, drawer_itemName);

            } else if (getIntent().getStringExtra("isFromNotification").equals("wallet")) {

                String drawer_itemName = getString(R.string.PaytmTransaction);
                isBackFlag = true;
                Fragment currentFragment = new PaytmTransactionFragment();
                setTitle(drawer_itemName);
                makeFragmentVisible(currentFragment, drawer_itemName);

            } else if (getIntent().getStringExtra("isFromNotification").equals(getString(R.string.Task))) {

                String drawer_itemName = getString(R.string.Task);
                Fragment currentFragment = new TodayTaskFragment();
                setTitle(drawer_itemName);
                makeFragmentVisible(currentFragment, drawer_itemName);

            } else {
                String drawer_itemName = getString(R.string.Notifications);
                Fragment currentFragment = new NotificationFragment();
                setTitle(drawer_itemName);
                makeFragmentVisible(currentFragment, drawer_itemName);
            }


        }

        homeManage();
    }

    /**
     * Picks an element uniformly by index; with the five entries above, 1200000 appears twice, so
     * a 20-minute delay comes up with probability 2/5. An empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    /**
     * Static so it can be called without an activity; it takes its context from
     * TicToeGame.getAppContext. The broadcast targets NotificationPublisher with id 1 and the
     * built notification as extras.
     */
    public static void scheduleNotification(Notification notification, int delay) {

        Intent notificationIntent = new Intent(TicToeGame.getAppContext(), NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
        // and overwrite its extras with the latest notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(TicToeGame.getAppContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Elapsed realtime counts time spent asleep and ignores wall-clock changes; a delay of
        // 1500000 fires 25 minutes after this call.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) TicToeGame.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // The WAKEUP alarm type wakes the device to deliver the broadcast; set is a one-shot
        // alarm, so nothing repeats unless onCreate runs again.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Builds a plain notification with a fixed title, the given text and the launcher icon; it has
     * no content intent, so tapping it opens nothing.
     */
    public static Notification getNotification(String content) {

        Notification.Builder builder = new Notification.Builder(TicToeGame.getAppContext());
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        return builder.build();
    }

    /**
     * Dispatches on the visible label text rather than on the position, so reordering the drawer
     * list needs no change here.
     */
    private void DrawerOnItemMethod() {

        lvDrawerMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View listItemView, int position, long l) {

                TextView drawer_itemName = listItemView.findViewById(R.id.drawer_itemName);
                SelectDrawerMenu(drawer_itemName.getText().toString());
                // The adapter is told which row was chosen so it can mark it as selected.
                mDrawerAdapter.setSelection(position, listItemView);

            }
        });
    }

    /**
     * Both a short and a long press of Home call Utils.seeUnLoad; startWatch begins listening and
     * onDestroy's stopWatch ends it.
     */
    private void homeManage() {
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.seeUnLoad();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.seeUnLoad();
            }
        });
        mHomeWatcher.startWatch();
    }


    /**
     * Request code 101 is the value onRequestPermissionsResult matches on.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.PACKAGE_USAGE_STATS"}, 101);
    }

    /**
     * Returns true only when the permission is granted; any other result, including denied,
     * returns false.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, "android.permission.PACKAGE_USAGE_STATS");
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For request 101, a denial asks again right away; an empty result array, as when the request
     * is interrupted, asks nothing. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    requestForSpecificPermission();
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startWatch in homeManage so the watcher stops listening once the activity is
        // gone.
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();

        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

        // A pause with the screen off comes from the device locking or sleeping, not from leaving
        // the app, and only that case calls Utils.seeUnLoad.
        boolean isScreenOn = powerManager.isScreenOn();
        if (isScreenOn == false) {
            Utils.seeUnLoad();
        }

    }

    @Override
    protected void onResume() {

        // Called on every resume, before the stored values are checked.
        Utils.onDismiss();
        // If any of the three stored values is empty, the remote data is loaded again, as in
        // onCreate.
        if (Preferences.getBB().isEmpty() || Preferences.getBB1().isEmpty() || Preferences.getFF().isEmpty()) {
            Firebase.setAndroidContext(this);
            Utils.valueDataList();
        }
        super.onResume();


    }

    /**
     * An open drawer is closed, yet the same press still goes on to the flag check below, so it
     * also switches screen or finishes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // The first Back from a screen opened with the flag shows the task screen and clears the
        // flag; the next Back finishes the activity.
        if (isBackFlag) {
            String drawer_itemName = getString(R.string.Task);
            Fragment currentFragment = new TodayTaskFragment();
            makeFragmentVisible(currentFragment, drawer_itemName);
            isBackFlag = false;
        } else {
            finish();
        }
    }

    /**
     * Confirms before leaving: the positive button finishes the activity and Cancel only dismisses
     * the dialog.
     */
    private void ExitApplication() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to close application?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    /**
     * Both orientations lead to the same request, so the screen is held to portrait, flipping only
     * between its two portrait directions by the sensor.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Compares the label with string resources in order; the first match wins, and a label
     * matching none changes nothing except closing the drawer. Every choice sets isBackFlag, and
     * logout clears it again.
     */
    private void SelectDrawerMenu(String id) {
        isBackFlag = true;
        if (id.equals(getString(R.string.Home))) {
            Fragment currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Home));
        } else if (id.equals(getString(R.string.Task))) {
            Fragment currentFragment = new TodayTaskFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Task));
        } else if (id.equals(getString(R.string.HowToUse))) {
            Fragment currentFragment = new HowToUseFragment();
            makeFragmentVisible(currentFragment, getString(R.string.HowToUse));
        } else if (id.equals(getString(R.string.MoreApp))) {
            Fragment currentFragment = new MoreAppFragment();
            makeFragmentVisible(currentFragment, getString(R.string.MoreApp));
        } else if (id.equals(getString(R.string.PaytmRequest))) {
            Fragment currentFragment = new PaytmRequestFragment();
            makeFragmentVisible(currentFragment, getString(R.string.PaytmRequest));
        } else if (id.equals(getString(R.string.PaytmTransaction))) {
            Fragment currentFragment = new PaytmTransactionFragment();
            makeFragmentVisible(currentFragment, getString(R.string.PaytmTransaction));
        } else if (id.equals(getString(R.string.Balance))) {
            Fragment currentFragment = new BalanceFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Balance));
        } else if (id.equals(getString(R.string.WhatsApp))) {
            Fragment currentFragment = new WhatsAppFragment();
            makeFragmentVisible(currentFragment, getString(R.string.WhatsApp));
        } else if (id.equals(getString(R.string.YourGroup))) {
            Fragment currentFragment = new GroupFragment();
            makeFragmentVisible(currentFragment, getString(R.string.YourGroup));
        } else if (id.equals(getString(R.string.help))) {
            Fragment currentFragment = new HelpFragment();
            makeFragmentVisible(currentFragment, getString(R.string.help));
        } else if (id.equals(getString(R.string.help_history))) {
            Fragment currentFragment = new HelpHistoryFragment();
            makeFragmentVisible(currentFragment, getString(R.string.help_history));
        } else if (id.equals(getString(R.string.get_bonus))) {
            Fragment currentFragment = new GetBonusFragment();
            makeFragmentVisible(currentFragment, getString(R.string.get_bonus));
        } else if (id.equals(getString(R.string.Notifications))) {
            Fragment currentFragment = new NotificationFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Notifications));
        } else if (id.equals(getString(R.string.RateUs))) {
            // Opens the app's store page by package name; the view intent lets the system choose
            // the app that shows it.
            Intent intMoreApps = new Intent(Intent.ACTION_VIEW);
            intMoreApps.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intMoreApps);
        } else if (id.equals(getString(R.string.ShareApp))) {
            // The referral code comes from the stored JSON; if parsing or reading fails the code
            // stays empty and the message is still shared without it. A stored code ABC gives the
            // line "Your Refer Code :-ABC".
            String refId = "";
            try {
                JSONObject obj = new JSONObject(Preferences.getDataStore());
                refId = obj.getString(Constants.refrell_code) + "\n";

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The app name is appended straight after "App" with no space between them.
            String ShareMessage = "Hello Friends..\nYour Friend Come To New App"+getString(R.string.app_name)+"\nPlay Game And Get Paytm Money.";
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, ShareMessage + "\nYour Refer Code :-" + refId + "\nLink :- https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share App Link"));
        } else if (id.equals(getString(R.string.Logout))) {
            // Clearing the flag first means that if this activity remains, Back finishes it
            // instead of showing the task screen.
            isBackFlag = false;
            Utils.seeUnLoad();
            try {
                FirebaseAuth.getInstance().signOut();
                Preferences.setDataStore("");
                Preferences.setUserId("");
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the task, so Back from the login
                // screen cannot return to this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after every branch, closing the drawer even when the choice only opens another app.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Every screen except Notifications also triggers Utils.FullScreenAdLoad; all screens reload
     * the banner. Any exception from the transaction or the reload is printed and dropped, leaving
     * the previous screen in place.
     */
    private void makeFragmentVisible(Fragment fragment, String strName) {

        if (!strName.equals(getString(R.string.Notifications))) {
            Utils.FullScreenAdLoad(MainActivity.this);
        }

        // Banner Method on Every Activity
        Utils.BannerAdLoad(banner, banner1, getApplicationContext());

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The replace is not added to the back stack, so the system never pops fragments on
            // Back; onBackPressed alone decides the back navigation.
            fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment).commit();
            setTitle(strName);
            // Remote data is fetched again only when the stored BB value is empty, so a screen
            // switch is one retry point if an earlier load failed.
            if (Preferences.getBB().isEmpty()) {
                Firebase.setAndroidContext(this);
                Utils.valueDataList();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
