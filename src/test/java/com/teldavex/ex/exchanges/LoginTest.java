/*
 * Exercises LoginActivity and RegisterActivity through their forms. Client-side checks show toasts
 * at once in a fixed order, while server answers arrive later and are awaited with waitForToast.
 * deniedPhoneState opens a screen with the phone-state permission refused; the other tests build
 * screens normally, and there no permission request is made. The last test follows a successful
 * login into MainActivity and checks what is kept in preferences.
 */
package com.teldavex.ex.exchanges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldavex.ex.exchanges.activity.LoginActivity;
import com.teldavex.ex.exchanges.activity.MainActivity;
import com.teldavex.ex.exchanges.activity.RegisterActivity;
import com.teldavex.ex.exchanges.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the screen with the phone-state permission refused; once the user denies it, it is not asked again. */
    private static <T extends Activity> T deniedPhoneState(Class<T> screen) {
        // Turns off the phone-state permission before setup, so the screen asks for it while
        // starting.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        // This is the request the screen made during setup. It is answered as denied, with request
        // code 100 passed as given.
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing and resuming runs the resume path again; the same request object still being the
        // last one shows that no new request was made.
        controller.pause().resume();
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
        return controller.get();
    }

    @Test
    public void registerFromTheSignUpLinkThenARepeatedNumberIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSignUp).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The sign-up button opens RegisterActivity, and its intent is reused to build each
        // register screen below.
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        // The same number is registered twice. The first attempt succeeds and closes the screen;
        // the second is refused and the screen stays open, as the isFinishing check compares.
        for (String expected : new String[]{"Registration successful, please login", "This mobile number is already registered"}) {
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
            assertNull(shadowOf(register).getLastRequestedPermission());
            type(register, R.id.etMobileNo, "9000000001");
            ((ImageButton) register.findViewById(R.id.ibtnCode)).performClick();
            assertEquals(register.getString(R.string.RefrellCode), ((TextView) register.findViewById(R.id.etReferralCode)).getText().toString());
            type(register, R.id.etName, "Asha");
            type(register, R.id.etPassword, "pw1");
            type(register, R.id.etConfirmPassword, "pw1");
            type(register, R.id.edtEmail, "asha@example.com");
            register.findViewById(R.id.btnRegister).performClick();
            waitForToast(expected);
            assertEquals(expected.startsWith("Registration"), register.isFinishing());
        }
    }

    @Test
    public void registerChecksTheFormInOrder() throws Exception {
        RegisterActivity register = deniedPhoneState(RegisterActivity.class);
        // Each row gives a field to fill, the text to put in it, and the string resource of the
        // toast expected next. Fields keep their text between rows, so each row passes the earlier
        // checks and stops at the next one. For example, the second row fixes the 5-digit number
        // to 10 digits, and the check moves on to the referral code.
        String[][] steps = {
                {"etMobileNo", "12345", "enter_mobileno10"},
                {"etMobileNo", "9000000001", "enter_referralcode"},
                {"etReferralCode", "EXCH01", "enter_name"},
                {"etName", "Asha", "enter_password"},
                {"etPassword", "pw1", "enter_confirm_password"},
                {"etConfirmPassword", "pw2", "pass_match"},
                {"etConfirmPassword", "pw1", "enter_valid_email"},
        };
        for (String[] step : steps) {
            // Field ids and message strings are looked up by resource name, so the table can hold
            // plain names.
            type(register, register.getResources().getIdentifier(step[0], "id", register.getPackageName()), step[1]);
            register.findViewById(R.id.btnRegister).performClick();
            assertEquals(register.getString(register.getResources().getIdentifier(step[2], "string", register.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loginChecksTheFormAndShowsTheServersRefusal() throws Exception {
        register("9000000001", "EXCH01");
        LoginActivity login = deniedPhoneState(LoginActivity.class);
        // Each row is mobile number, password and expected toast: an empty number, then a short
        // number, then a full number with no password.
        String[][] steps = {{"", "", "enter_mobileno"}, {"900000", "", "enter_mobileno10"}, {"9000000001", "", "enter_password"}};
        for (String[] step : steps) {
            type(login, R.id.etMobileNo, step[0]);
            type(login, R.id.etPassword, step[1]);
            login.findViewById(R.id.btnLogin).performClick();
            assertEquals(login.getString(login.getResources().getIdentifier(step[2], "string", login.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // Keeps the valid number left by the last row and adds a wrong password, so only the
        // server can refuse it.
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitForToast("Invalid mobile number or password");
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOpensTheMainScreenAndKeepsTheUser() throws Exception {
        register("9000000001", "EXCH01");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(login).getLastRequestedPermission());
        // The push id is filled in asynchronously after the login screen starts. Waiting here
        // makes sure it exists before login, so it can be compared afterwards.
        waitFor(() -> !Preferences.getGCMID().isEmpty());
        String pushId = Preferences.getGCMID();
        type(login, R.id.etMobileNo, "9000000001");
        type(login, R.id.etPassword, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A plain login passes an empty isFromNotification, so MainActivity opens on the
        // notification list.
        assertEquals("", next.getStringExtra("isFromNotification"));
        assertEquals("U1", Preferences.getUserId());
        assertEquals(pushId, Preferences.getGCMID());
        // The logged-in user's referral code EX0001 is kept in the data store.
        assertTrue(Preferences.getDataStore().contains("EX0001"));
    }
}
