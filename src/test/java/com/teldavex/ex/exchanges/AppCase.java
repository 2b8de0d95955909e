/*
 * Base for Robolectric tests that run the app's own code against a Backend started on the local
 * host for each test. Before each test it points Constants.MainUrl at that Backend and resets the
 * shared Utils flags. After each test it stops the Backend. The helpers post forms through
 * Utils.ResponsePostMethod, register and log in users, credit works, and run the main looper until
 * asynchronous results arrive.
 */
package com.teldavex.ex.exchanges;

import com.teldavex.ex.exchanges.activity.TaskWorkActivity;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a new backend stand-in on 127.0.0.1 with Constants.MainUrl pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        Constants.MainUrl = backend.url();
        // These flags are static, so a value set by one test would otherwise carry into the next.
        Utils.blockUser = false;
        Utils.isTaskFlag = false;
        Utils.isTaskInstall = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main thread until the condition holds (AsyncTasks work on real threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the looper delivers results that AsyncTasks post from worker threads, so
            // onPostExecute can run between checks. The condition is polled every 10 ms for at
            // most ten seconds.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static JSONObject post(String path, String... keyValues) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Arguments come as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A reply that isn't JSON, such as "" after a failed connection, throws JSONException and
        // fails the test.
        return new JSONObject(Utils.ResponsePostMethod(path, params));
    }

    /** Registers a user on the server and returns its record. */
    protected static JSONObject register(String mobile, String referral) throws Exception {
        post(Constants.register, Constants.mobile_no, mobile, Constants.user_password, "secret",
                Constants.user_name, "User " + mobile, Constants.referral, referral);
        // The register reply is ignored. Registration is confirmed here instead, because
        // getJSONObject throws if authentication returns no data object.
        return post(Constants.authentication, Constants.mobile_no, mobile, Constants.user_password, "secret")
                .getJSONObject(Constants.data);
    }

    /** Credits works as TaskWorkActivity does: pushes them to Firebase, then Weekly/NiceWork. */
    protected static void earn(String status, String task, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            TaskWorkActivity.pushData(status, "", "", task);
        }
        shadowOf(getMainLooper()).idle();
        // Reads the user id from Preferences, so loggedIn must have run first.
        post(Constants.NiceWork, Constants.user_unique_id, Preferences.getUserId());
    }

    /** Registers a user and stores it as the logged-in one, as LoginActivity does. */
    protected static JSONObject loggedIn(String mobile) throws Exception {
        JSONObject user = register(mobile, "EXCH01");
        Preferences.setDataStore(user.toString());
        // Storing the id here means the app's requests, which read Preferences.getUserId, act as
        // this user.
        Preferences.setUserId(user.getString(Constants.unique_id));
        return user;
    }
}
