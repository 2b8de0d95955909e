/*
 * Drives the notification, balance, group, help, bonus, WhatsApp and more-app screens inside
 * MainActivity and checks that they show what the backend returns. Screens are opened by drawer
 * row or by routing a label. The tests then wait for the asynchronous load to set an adapter or
 * text before reading rows through row and text. Pull-to-refresh is imitated by calling the
 * layout's own listener, and pullOffline takes the network away and puts it back around one such
 * pull.
 */
package com.teldavex.ex.exchanges;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldavex.ex.exchanges.activity.MainActivity;
import com.teldavex.ex.exchanges.fragment.NotificationFragment;
import com.teldavex.ex.exchanges.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.teldavex.ex.exchanges.MainTest.main;
import static com.teldavex.ex.exchanges.MainTest.route;
import static com.teldavex.ex.exchanges.MainTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoScreensTest extends AppCase {

    /**
     * Reads the current text of a TextView found by id anywhere in the activity, so it works for
     * whichever fragment is on screen.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Pulls the list down as the user does. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, and setRefreshing(true) does
        // not call it. So the listener is fetched by reflection, the spinner is turned on, and
        // then onRefresh is invoked by hand, letting the test check that the screen turns the
        // spinner off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** With no network a pull tells so and stops spinning at once. */
    static void pullOffline(MainActivity main, int id) throws Exception {
        // The current network info is saved so it can be restored after the offline pull; setting
        // null next makes the app see no active network.
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = main.findViewById(id);
        pull(swipe);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        // Restores the network so later steps in the same test reach the backend again.
        shadowOf(network).setActiveNetworkInfo(online);
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so rows can be read even
     * when the list has not been laid out. It works for both ListView and GridView.
     */
    static String row(android.widget.AdapterView<?> list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsAreListedNewestFirstAndAPullReloadsThem() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        ListView list = main.findViewById(R.id.lvNotification);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Paytm withdrawals are paid within 48 hours.", row(list, 0, R.id.tvNotification));

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The old adapter is kept to detect the reload: the wait passes only once a different
        // adapter instance is set and the spinner has stopped.
        Object shown = list.getAdapter();
        pull(swipe);
        waitFor(() -> list.getAdapter() != shown && !swipe.isRefreshing());
        pullOffline(main, R.id.swipe_refresh_layout);
    }

    @Test
    public void balanceAndGroupShowWhatTheServerComputed() throws Exception {
        JSONObject owner = loggedIn("9000000001");
        // Registers a second user with the owner's referral code, so the owner gets one group
        // member and referral earnings.
        register("9000000002", "EX0001");
        // Work is recorded as the referred user U2 before switching back to the owner's id.
        Preferences.setUserId("U2");
        earn("1", "1", 3);
        Preferences.setUserId(owner.getString("unique_id"));
        earn("0", "2", 2);

        MainActivity main = main("").get();
        tapRow(main, 4);
        // The total of 3.50 is the owner's own 2.00 plus 1.50 of referral credit from U2's work,
        // with nothing sent to Paytm.
        waitFor(() -> text(main, R.id.tvTotalEarning).equals("3.50"));
        assertEquals("2.00", text(main, R.id.tvEarning));
        assertEquals("1.50", text(main, R.id.tvReferral));
        assertEquals("0.00", text(main, R.id.tvPaytm));
        pullOffline(main, R.id.main_swipe);

        tapRow(main, 5);
        waitFor(() -> main.findViewById(R.id.gvGroup) != null && ((GridView) main.findViewById(R.id.gvGroup)).getAdapter() != null);
        GridView group = main.findViewById(R.id.gvGroup);
        assertEquals(1, group.getAdapter().getCount());
        assertEquals("User 9000000002", row(group, 0, R.id.tvName));

        // U2 referred no one, so the group screen answers with a toast instead of a grid.
        Preferences.setUserId("U2");
        tapRow(main, 5);
        waitForToast("No one has joined with your referral code yet");
    }

    @Test
    public void helpIsSentAndListedInTheHistory() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        tapRow(main, 6);
        waitFor(() -> main.findViewById(R.id.etHelp) != null);
        main.findViewById(R.id.ivOk).performClick();
        // This is read without waiting, so the empty-text check happens before any request is
        // sent.
        assertEquals(main.getString(R.string.enter_help), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.etHelp)).setText("My balance is wrong");
        main.findViewById(R.id.ivOk).performClick();
        waitForToast("Your request has been sent");
        assertEquals("", text(main, R.id.etHelp));

        tapRow(main, 7);
        waitFor(() -> main.findViewById(R.id.gvRechargeHistory) != null && ((GridView) main.findViewById(R.id.gvRechargeHistory)).getAdapter() != null);
        GridView history = main.findViewById(R.id.gvRechargeHistory);
        assertEquals("My balance is wrong", row(history, 0, R.id.tvHelp));
        assertEquals("No reply yet", row(history, 0, R.id.tvReplay));

        tapRow(main, 6);
        waitFor(() -> main.findViewById(R.id.ivCancel) != null);
        main.findViewById(R.id.ivCancel).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof NotificationFragment);
    }

    @Test
    public void bonusUnlocksAfterSixTasksAndTheServerDecides() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        // Only five task statuses are set in preferences, and the bonus screen reads these to
        // decide whether its button is enabled.
        Preferences.setTask1Status(1);
        Preferences.setTask2Status(1);
        Preferences.setTask3Status(1);
        Preferences.setTask4Status(1);
        Preferences.setTask5Status(1);
        route(main, R.string.get_bonus);
        waitFor(() -> main.findViewById(R.id.btnGetBonus) != null);
        assertFalse(main.findViewById(R.id.btnGetBonus).isEnabled());

        Preferences.setTask6Status(1);
        // Routing again rebuilds the screen, so it reads the sixth status.
        route(main, R.string.get_bonus);
        waitFor(() -> main.findViewById(R.id.btnGetBonus) != null && main.findViewById(R.id.btnGetBonus).isEnabled());
        main.findViewById(R.id.btnGetBonus).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The statuses were set only locally and no work was recorded on the backend, so the
        // server's refusal comes back in an AlertDialog.
        assertEquals("Complete all six tasks today to get the bonus", message.getText().toString());
    }

    @Test
    public void whatsAppNumberAndMoreAppCodesAreCopied() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        route(main, R.string.WhatsApp);
        // Waits for the number fetched from the backend, not just for the view to exist.
        waitFor(() -> main.findViewById(R.id.tvWhatsAppNo) != null && text(main, R.id.tvWhatsAppNo).equals("9876543210"));
        main.findViewById(R.id.ibtnCopy).performClick();
        assertEquals("9876543210", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.ibtnWhatsApp).performClick();
        // The WhatsApp button starts an activity aimed at the WhatsApp package.
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());

        route(main, R.string.MoreApp);
        waitFor(() -> main.findViewById(R.id.lvMoreApp) != null);
        ListView apps = main.findViewById(R.id.lvMoreApp);
        // The copy button in the second app row puts that app's code on the clipboard.
        apps.getAdapter().getView(1, null, apps).findViewById(R.id.ibtnCopy).performClick();
        assertEquals("456ZZZ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(apps.getAdapter().getCount() == 2);
        assertEquals(R.mipmap.diwalicrackers, shadowOf(((ImageView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.ivAppName)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.diwalicrackersreturn, shadowOf(((ImageView) apps.getAdapter().getView(1, null, apps).findViewById(R.id.ivAppName)).getDrawable()).getCreatedFromResId());
    }
}
