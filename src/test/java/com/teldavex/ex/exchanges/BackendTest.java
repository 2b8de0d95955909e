/*
 * Checks the credit, bonus and withdrawal rules by posting straight to the backend the app talks
 * to, without opening any screen. Each test logs a user in and records work through the shared
 * earn helper. It then posts through mine so the current user's id goes along, and asserts on the
 * flag, message or balance fields of the JSON reply.
 */
package com.teldavex.ex.exchanges;

import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;

import static com.teldavex.ex.exchanges.TaskTest.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The backend stand-in's rules that the jobs rest on. */
public class BackendTest extends AppCase {

    /**
     * Puts the user_unique_id key and the logged-in user's id in front of the given key/value
     * pairs. For example, mine(PendingWorkTask, task_name, "7") posts user_unique_id, the id,
     * task_name, "7".
     */
    static JSONObject mine(String path, String... keyValues) throws Exception {
        String[] all = new String[keyValues.length + 2];
        all[0] = Constants.user_unique_id;
        all[1] = Preferences.getUserId();
        System.arraycopy(keyValues, 0, all, 2, keyValues.length);
        return post(path, all);
    }

    @Test
    public void worksAreCreditedOnceWithinTheDaysTotalAndOnlyWithATask() throws Exception {
        loggedIn("9000000001");
        earn("1", "5", 3);
        earn("0", "", 4);
        mine(Constants.NiceWork);
        assertEquals(0, pending("5", Constants.download));
        assertEquals(4, pending("5", Constants.click));
        assertEquals("10.00", mine(Constants.getUserBalance).getString(Constants.earning));
        assertFalse(mine(Constants.PendingWorkTask, Constants.task_name, "7").getBoolean(Constants.flag));
        // An id that no user was given gets flag false rather than a balance.
        assertFalse(post(Constants.getUserBalance, Constants.user_unique_id, "U9").getBoolean(Constants.flag));
    }

    @Test
    public void theBonusNeedsAllSixTasksAndIsGrantedOnceADay() throws Exception {
        loggedIn("9000000001");
        // Index 0 is empty so that totals[task] lines up with task numbers 1 to 6. Each entry
        // holds the three counts fed to earn for that task.
        String[] totals = {"", "15,5,3", "15,5,3", "10,5,2", "10,5,2", "12,4,2", "12,4,2"};
        for (int task = 1; task <= 6; task++) {
            // This runs before each task's work is recorded, so the bonus stays refused while any
            // of the six is undone, including before the first.
            assertFalse(mine(Constants.AddBonus).getBoolean(Constants.flag));
            String[] counts = totals[task].split(",");
            earn("2", "" + task, Integer.parseInt(counts[0]));
            earn("0", "" + task, Integer.parseInt(counts[1]));
            earn("1", "" + task, Integer.parseInt(counts[2]));
        }
        assertEquals("Bonus of Rs. 10.00 added", mine(Constants.AddBonus).getString(Constants.message));
        assertEquals("Today's bonus is already taken", mine(Constants.AddBonus).getString(Constants.message));
        assertEquals("10.00", mine(Constants.getUserBalance).getString(Constants.bouns));
    }

    @Test
    public void aWithdrawalNeedsAPositiveAmountWithinTheMainBalance() throws Exception {
        loggedIn("9000000001");
        earn("1", "1", 1);
        // The main balance here is exactly 5.00: 5.01 is refused, and 5 is accepted and leaves
        // 0.00. The other three amounts fail as non-numeric, zero and negative.
        for (String amount : new String[]{"abc", "0", "-5", "5.01"}) {
            assertFalse(amount, mine(Constants.WalletWithdrawal, Constants.amount, amount).getBoolean(Constants.flag));
        }
        assertTrue(mine(Constants.WalletWithdrawal, Constants.amount, "5").getBoolean(Constants.flag));
        assertEquals("0.00", mine(Constants.getUserBalance).getString(Constants.main_balance));
        // With nothing left in the main balance, even 0.01 is over it.
        assertFalse(mine(Constants.WalletWithdrawal, Constants.amount, "0.01").getBoolean(Constants.flag));
    }
}
