/*
 * Checks how MainActivity picks and swaps the fragment in its content frame: from the drawer, from
 * labels routed directly, from the isFromNotification extra, and on back presses. Its static
 * helpers are shared with other test classes. main builds the activity with the extra, shown waits
 * for a fragment, tapRow clicks a drawer row, and route calls the activity's private menu selector
 * by label. The last tests cover share, logout, and the daily task reset with its reminder alarm.
 */
package com.teldavex.ex.exchanges;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.teldavex.ex.exchanges.activity.LoginActivity;
import com.teldavex.ex.exchanges.activity.MainActivity;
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
import com.teldavex.ex.exchanges.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppCase {

    /**
     * The extra chooses the first screen; setup runs the activity through create, start and
     * resume.
     */
    static ActivityController<MainActivity> main(String from) {
        Intent intent = new Intent().putExtra("isFromNotification", from);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static Fragment shown(AppCompatActivity activity) throws InterruptedException {
        // Fragment transactions may finish after setup returns, so the frame is polled until
        // something is in it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
    }

    static void tapRow(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.lvDrawerMenu);
        // The drawer is measured and laid out at a fixed 600 by 2000 so that its rows exist as
        // children; without a layout, getChildAt returns null.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 2000);
        // The row position doubles as the item id.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
    }

    static void route(MainActivity main, int label) throws Exception {
        // SelectDrawerMenu is private and keyed by label text. So the label resource is resolved
        // to a string and passed in by reflection, which also reaches screens that have no drawer
        // row.
        Method select = MainActivity.class.getDeclaredMethod("SelectDrawerMenu", String.class);
        select.setAccessible(true);
        select.invoke(main, main.getString(label));
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertTrue(shown(main) instanceof NotificationFragment);
        // There are ten rows but only eight screens, because Share app and Logout open no
        // fragment. So only the first eight rows are waited on and have their title checked.
        String[] labels = {"Notifications", "Task", "Paytm request", "Paytm transaction", "Balance", "Your group",
                "Help", "Help history", "Share app", "Logout"};
        Class<?>[] screens = {NotificationFragment.class, TodayTaskFragment.class, PaytmRequestFragment.class,
                PaytmTransactionFragment.class, BalanceFragment.class, GroupFragment.class, HelpFragment.class,
                HelpHistoryFragment.class};
        ListView drawer = main.findViewById(R.id.lvDrawerMenu);
        assertEquals(labels.length, drawer.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            tapRow(main, i);
            assertEquals(labels[i], ((TextView) drawer.getChildAt(i).findViewById(R.id.drawer_itemName)).getText());
            if (i < screens.length) {
                Class<?> screen = screens[i];
                waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe)));
                // The toolbar title follows the label of the row tapped.
                assertEquals(labels[i], main.getTitle().toString());
            }
        }
    }

    @Test
    public void screensOutsideTheDrawerAreRouted() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        int[] labels = {R.string.Home, R.string.HowToUse, R.string.MoreApp, R.string.WhatsApp, R.string.get_bonus};
        Class<?>[] screens = {HomeFragment.class, HowToUseFragment.class, MoreAppFragment.class, WhatsAppFragment.class, GetBonusFragment.class};
        for (int i = 0; i < labels.length; i++) {
            route(main, labels[i]);
            Class<?> screen = screens[i];
            waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe)));
        }
        route(main, R.string.Home);
        waitFor(() -> main.findViewById(R.id.tvWelcome) != null);
        assertEquals("Welcome User 9000000001", ((TextView) main.findViewById(R.id.tvWelcome)).getText().toString());
        route(main, R.string.RateUs);
        // Rate us starts an activity whose data URI ends with the app's package id.
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().endsWith("id=com.teldavex.ex.exchanges"));
    }

    @Test
    public void firstScreenFollowsTheNotificationAndBackGoesToTasksOnce() throws Exception {
        loggedIn("9000000001");
        // "wallet" makes the first screen the Paytm transaction list.
        MainActivity main = main("wallet").get();
        assertTrue(shown(main) instanceof PaytmTransactionFragment);
        main.onBackPressed();
        // The first back press goes to the task screen instead of closing the activity; the second
        // back press closes it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof TodayTaskFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareCarriesMyCodeAndLogoutReturnsToLogin() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        tapRow(main, 8);
        // Share starts a chooser, and the text is on the intent wrapped in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Your Refer Code :-EX0001"));
        tapRow(main, 9);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the stored user id as well as returning to login.
        assertEquals("", Preferences.getUserId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewDayResetsTheTasksAndArmsTheReminder() throws Exception {
        loggedIn("9000000001");
        // An old task date, with task 3 done and the flag set, sets up a previous day's state that
        // opening the main screen must clear.
        Preferences.setTaskDate("20000101");
        Preferences.setTask3Status(1);
        Preferences.setTaskFlag("1");
        main("");
        assertEquals(0, Preferences.getTask3Status());
        assertEquals("0", Preferences.getTaskFlag());
        // The alarm manager is reached through a freshly set-up login screen; by this point,
        // opening the main screen must already have scheduled an alarm.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Robolectric.setupActivity(LoginActivity.class).getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
