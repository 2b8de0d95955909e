/*
 * Drives the task screens with Robolectric and checks how impressions, clicks and downloads are
 * credited, both in the UI and in the server's remaining counts read through pending. Every test
 * starts from the setup in loginAndLoadAdIds. Credits made on another thread are polled with
 * waitFor rather than asserted at once. Static flags in Utils (isTaskFlag, isTaskInstall,
 * blockUser) and values in Preferences are shared between the app and the assertions, so their
 * order matters.
 */
package com.teldavex.ex.exchanges;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.activity.MultipleWorkSelectActivity;
import com.teldavex.ex.exchanges.activity.TaskAssignActivity;
import com.teldavex.ex.exchanges.activity.TaskWorkActivity;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppCase {

    @Before
    public void loginAndLoadAdIds() throws Exception {
        loggedIn("9000000001");
        // Ad ids are loaded and the looper is drained before the assertion, because tapAd needs
        // the banner unit id to be present.
        Utils.valueDataList();
        shadowOf(getMainLooper()).idle();
        assertEquals("banner-unit-1", Preferences.getBB());
    }

    static int pending(String task, String type) throws Exception {
        // Posts the user id and task name, then reads one remaining counter from the JSON reply,
        // for example Constants.click for the clicks still left today.
        return post(Constants.PendingWorkTask, Constants.user_unique_id, Preferences.getUserId(), Constants.task_name, task).getInt(type);
    }

    /** Waits until the server credited the work (NiceWork runs on its own thread). */
    static void waitForPending(String task, String type, int expected) throws Exception {
        waitFor(() -> {
            // A failed request counts as "not yet" instead of failing the test, so polling goes on
            // until waitFor gives up.
            try {
                return pending(task, type) == expected;
            } catch (Exception e) {
                return false;
            }
        });
    }

    static ActivityController<TaskWorkActivity> work(String task, int type) {
        // game_count is fixed at "1", and type_task receives the resolved string of the given
        // resource id, for example R.string.Click.
        Intent intent = new Intent().putExtra("task", task).putExtra("game_count", "1")
                .putExtra("type_task", RuntimeEnvironment.getApplication().getString(type));
        return Robolectric.buildActivity(TaskWorkActivity.class, intent).setup();
    }

    /** Taps the banner ad of the work screen. */
    static void tapAd(TaskWorkActivity activity) {
        // The looper is drained first so that the banner has added its ad view before child 0 is
        // clicked.
        shadowOf(getMainLooper()).idle();
        ((LinearLayout) activity.findViewById(R.id.banner)).getChildAt(0).performClick();
    }

    @Test
    public void anImpressionIsCreditedWhenTheAdLoadedAndThePictureTurned() throws Exception {
        ActivityController<TaskAssignActivity> assign = Robolectric.buildActivity(TaskAssignActivity.class,
                new Intent().putExtra("task", "1")).setup();
        TextView viewCount = assign.get().findViewById(R.id.tvViewCount);
        // The screen first shows 15 impressions left for task 1; 168 then expects 14 once one
        // impression has been credited.
        waitFor(() -> viewCount.getText().toString().equals("15"));
        assign.get().findViewById(R.id.btnGo).performClick();
        Intent select = shadowOf(assign.get()).getNextStartedActivity();
        assertEquals("Impression", select.getStringExtra("type_task"));
        assertEquals("15", select.getStringExtra("pending"));

        MultipleWorkSelectActivity works = Robolectric.buildActivity(MultipleWorkSelectActivity.class, select).setup().get();
        LinearLayout list = works.findViewById(R.id.llytWorks);
        assertEquals(16, list.getChildCount());
        // Picking the fourth row starts the work with game_count "3".
        list.getChildAt(3).performClick();
        Intent start = shadowOf(works).getNextStartedActivity();
        assertEquals("3", start.getStringExtra("game_count"));

        // The assign screen is paused so that resuming it at 167 refreshes tvViewCount from the
        // server.
        assign.pause();
        Robolectric.buildActivity(TaskWorkActivity.class, start).setup();
        // Advances the clock by 4 seconds so that delayed work on the main looper can raise the
        // success toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Impression Success!", ShadowToast.getTextOfLatestToast());
        assign.resume();
        waitFor(() -> viewCount.getText().toString().equals("14"));
    }

    @Test
    public void aClickIsCreditedOnlyAfterMoreThanThirtySecondsOnTheAd() throws Exception {
        ActivityController<TaskWorkActivity> work = work("2", R.string.Click);
        tapAd(work.get());
        // Resuming right after the tap counts as too short a visit, so the 5 remaining clicks stay
        // at 5.
        work.pause().resume();
        waitForToast("Fail...");
        assertEquals(5, pending("2", Constants.click));

        tapAd(work.get());
        // Moving the stored timer back by 31000 ms makes the time measured on resume exceed 30
        // seconds, so remaining clicks drop from 5 to 4.
        Preferences.setTimer(Preferences.getTimer() - 31000);
        work.pause().resume();
        waitFor(() -> Utils.isTaskFlag);
        waitForPending("2", Constants.click, 4);
    }

    /** Hands an app install to the receivers the manifest registered (Robolectric drops their data filter). */
    static void installed(String packageName) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        int delivered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(intent.getAction())) {
                // onReceive is called directly on each receiver whose filter has the action; the
                // assertion requires exactly one such receiver.
                wrapper.getBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
                delivered++;
            }
        }
        assertEquals(1, delivered);
    }

    @Test
    public void aDownloadIsCreditedWhenAnAppIsInstalledFromTheAd() throws Exception {
        ActivityController<TaskWorkActivity> work = work("3", R.string.Download);
        // An install that comes before any ad tap must not set isTaskFlag.
        installed("com.example.before");
        shadowOf(getMainLooper()).idle();
        assertFalse(Utils.isTaskFlag);

        tapAd(work.get());
        // The ad tap arms isTaskInstall, so the following install is credited and leaves 1
        // download remaining.
        assertTrue(Utils.isTaskInstall);
        installed("com.example.game");
        waitFor(() -> Utils.isTaskFlag);
        waitForPending("3", Constants.download, 1);
    }

    @Test
    public void aDoneTaskShowsTheCompletionDialogAndIsStored() throws Exception {
        earn("2", "6", 12);
        earn("0", "6", 4);
        earn("1", "6", 2);
        earn("1", "6", 1);
        // The earn calls have used up task 6's downloads, so the assign screen should treat the
        // task as done.
        assertEquals(0, pending("6", Constants.download));
        ActivityController<TaskAssignActivity> assign = Robolectric.buildActivity(TaskAssignActivity.class,
                new Intent().putExtra("task", "6")).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnWinOk) != null);
        // The completion is stored as status 1, the install section is hidden, and pressing OK
        // finishes the screen.
        assertEquals(1, Preferences.getTask6Status());
        assertEquals(View.GONE, assign.get().findViewById(R.id.llytInstall).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWinOk).performClick();
        assertTrue(assign.get().isFinishing());
    }

    @Test
    public void theDailyAdClickLimitBlocksAdsUntilANewDay() throws Exception {
        // With the limit set to 2, the first tap leaves the user unblocked and the second sets
        // blockUser.
        Preferences.setMaxAdClick(2);
        ActivityController<TaskWorkActivity> work = work("4", R.string.Click);
        tapAd(work.get());
        assertFalse(Utils.blockUser);
        tapAd(work.get());
        assertTrue(Utils.blockUser);
        LinearLayout banner = work.get().findViewById(R.id.banner);
        Utils.BannerAdLoad(banner, work.get().findViewById(R.id.banner1), work.get());
        // While the user is blocked, BannerAdLoad hides the banner container.
        assertEquals(View.GONE, banner.getVisibility());

        // A stored date in the past makes CurrentDateCheck treat today as a new day, which clears
        // the block and resets the click count to 0.
        Preferences.setDate("20000101");
        Utils.CurrentDateCheck();
        assertFalse(Utils.blockUser);
        assertEquals(0, Preferences.getCurrentClick());
    }
}
