/*
 * Tests the Paytm request screen (drawer row 2) and the transaction history (drawer row 3). Form
 * checks answer at once with a toast, while the balance check and the request itself come from the
 * backend and are awaited. The second test then reads the history rows and fetches the balance
 * straight from the backend.
 */
package com.teldavex.ex.exchanges;

import android.widget.EditText;
import android.widget.GridView;

import com.teldavex.ex.exchanges.activity.MainActivity;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.teldavex.ex.exchanges.InfoScreensTest.row;
import static com.teldavex.ex.exchanges.MainTest.main;
import static com.teldavex.ex.exchanges.MainTest.tapRow;
import static org.junit.Assert.assertEquals;

public class PaytmTest extends AppCase {

    /**
     * Fills both fields and presses request; callers read the resulting toast afterwards.
     */
    static void ask(MainActivity main, String mobile, String amount) {
        ((EditText) main.findViewById(R.id.etMobileNo)).setText(mobile);
        ((EditText) main.findViewById(R.id.etAmount)).setText(amount);
        main.findViewById(R.id.btnRequest).performClick();
    }

    @Test
    public void aRequestIsCheckedAndRefusedOverTheBalance() throws Exception {
        loggedIn("9000000001");
        MainActivity main = main("").get();
        tapRow(main, 2);
        waitFor(() -> main.findViewById(R.id.btnRequest) != null);
        // Each row is mobile number, amount and expected toast, checked in that order before any
        // request is made.
        String[][] steps = {{"", "5", "enter_mobileno"}, {"98765", "5", "enter_mobileno10"}, {"9876543210", "", "enter_amount"}};
        for (String[] step : steps) {
            ask(main, step[0], step[1]);
            assertEquals(main.getString(main.getResources().getIdentifier(step[2], "string", main.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // A valid form from a user with no earnings is refused by the server.
        ask(main, "9876543210", "5");
        waitForToast("The amount is more than your main balance");
    }

    @Test
    public void aRequestLowersTheBalanceAndShowsInTheHistoryAsProcessing() throws Exception {
        loggedIn("9000000001");
        earn("1", "1", 3);
        MainActivity main = main("").get();
        tapRow(main, 2);
        waitFor(() -> main.findViewById(R.id.btnRequest) != null);
        // The main balance before this request is 15.00: after 10 is withdrawn, the backend
        // reports 10.00 in the wallet and 5.00 left in the main balance.
        ask(main, "9876543210", "10");
        waitForToast("Your withdrawal request of Rs. 10.00 is received");
        // The amount field is cleared once the request is accepted.
        assertEquals("", ((EditText) main.findViewById(R.id.etAmount)).getText().toString());

        tapRow(main, 3);
        waitFor(() -> main.findViewById(R.id.gvWalletHistory) != null && ((GridView) main.findViewById(R.id.gvWalletHistory)).getAdapter() != null);
        GridView history = main.findViewById(R.id.gvWalletHistory);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Processing", row(history, 0, R.id.tvStatus));
        assertEquals("Rs. 10.00", row(history, 0, R.id.tvAmount));
        assertEquals("Paytm", row(history, 0, R.id.tvNetwork));

        JSONObject balance = post(Constants.getUserBalance, Constants.user_unique_id, Preferences.getUserId());
        assertEquals("10.00", balance.getString(Constants.wallet));
        assertEquals("5.00", balance.getString(Constants.main_balance));
    }
}
