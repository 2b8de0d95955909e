/*
 * Login screen that checks the mobile number and password and posts them, together with the device
 * IMEIs and a GCM registration ID, to the authentication endpoint. When the reply's flag is
 * "true", it signs into Firebase using values from the reply, stores the returned user data and
 * opens MainActivity. Each onResume refreshes the GCM ID, registering in the background only when
 * none is stored. It also reads the IMEIs and asks for READ_PHONE_STATE if the read failed and the
 * user has not already refused on this screen. imei1, imei2, gcm_id, MobileNo and Password are
 * fields shared with the AsyncTasks, so the request sends whatever they hold when LoginOperation's
 * background step runs.
 */
package com.teldavex.ex.exchanges.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private FirebaseAuth firebaseAuth;
    private LinearLayout llytMain;
    private TextView tvSignUpHere;
    private String MobileNo = "";
    private String Password = "";
    private EditText etMobileNo, etPassword;
    TextView btnLogin, btnSignUp;
    /**
     * Boxed flag that imeiNumberGetMethod always sets before reading; it is true once a device ID
     * read completed without throwing.
     */
    private Boolean isPermission;
    /**
     * Set when the user refuses the permission prompt, which stops further prompts for the
     * lifetime of this activity instance.
     */
    private boolean isPermissionDenied = false;
    private String imei1 = "", imei2 = "";
    private GoogleCloudMessaging gcm;
    private String gcm_id = "";
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        firebaseAuth = FirebaseAuth.getInstance();

        findViews();
        setTitle(getString(R.string.Login));
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        btnSignUp.setPaintFlags(btnSignUp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so returning from the permission dialog or from elsewhere
        // repeats both the GCM and the IMEI steps.
        getGcmId();
        imeiNumberGetMethod();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        BackCode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                BackCode();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both the back key and the action-bar home button only finish this screen.
     */
    private void BackCode() {
        finish();
    }

    private void findViews() {

        etMobileNo = findViewById(R.id.etMobileNo);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnSignUp = findViewById(R.id.btnSignUp);
        llytMain = findViewById(R.id.llytMain);

        btnLogin.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);

        Utils.setFontStyles1(llytMain);
    }

    /**
     * A stored GCM ID is reused as is; registration is attempted only when Play services are
     * available and no ID is stored yet.
     */
    public void getGcmId() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            gcm_id = Preferences.getGCMID();
            if (gcm_id.isEmpty()) {
                registerInBackground();
            }
        }
    }

    /**
     * Returns true only on SUCCESS. For a user-recoverable error it shows Google's resolution
     * dialog but still returns false, so no registration happens on this pass.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        @SuppressWarnings("unchecked") AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // Creates the client if it is not set yet, because the task only relies on the
                    // gcm field.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(LoginActivity.this);
                    }
                    // register performs network I/O, which is why it runs off the UI thread; an
                    // IOException leaves the preference empty, so the next resume tries again.
                    gcm_id = gcm.register(Utils.GOOGLE_SENDER_ID);

                    // The literal string "null" is treated like an empty ID and is never
                    // persisted.
                    if (!gcm_id.isEmpty() && !gcm_id.equals("null")) {
                        Preferences.setGCMID(gcm_id);
                    }

                } catch (IOException ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {

            }
        };
        task.execute(null, null, null);
    }

    @SuppressLint("HardwareIds")
    @TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
        try {
            // getDeviceId requires READ_PHONE_STATE; without it the call throws, and the catch
            // marks the permission as missing.
            imei1 = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            isPermission = true;

        } catch (Exception e) {
            e.printStackTrace();
            isPermission = false;
        }

        try {
            // Fall back to per-slot IMEIs when either one is still missing
            if (TextUtils.isEmpty(imei1) || TextUtils.isEmpty(imei2)) {
                try {
                    TelephonyManager telephony = (TelephonyManager)
                            getSystemService(Context.TELEPHONY_SERVICE);
                    Log.e("Mobile", "Single or Dula Sim " + telephony.getPhoneCount());
                    try {
                        if (telephony.getPhoneCount() == 2) {
                            imei1 = telephony.getDeviceId(0);
                            imei2 = telephony.getDeviceId(1);
                        } else {
                            imei1 = telephony.getDeviceId(0);
                        }
                        Log.e("Mobile imei", "Single 1 " + imei1);
                        Log.e("Mobile imei", "Single 2 " + imei2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            isPermission = false;
            e.printStackTrace();
        }

        // after a denial on this screen the IDs stay empty and the permission is not asked again
        if (!isPermission && !isPermissionDenied) {
            // The answer arrives in onRequestPermissionsResult under request code 100.
            marshmallowPermission();
        }
    }

    public void marshmallowPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                100);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty grantResults array counts as a refusal; on a grant the IMEIs are read
                // again straight away.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                    imeiNumberGetMethod();
                } else {
                    isPermission = false;
                    isPermissionDenied = true;
                }

                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty number, number shorter than 10 characters, empty password,
        // then network availability. Only the number is trimmed; the password is sent exactly as
        // typed.
        if (v == btnLogin) {
            MobileNo = etMobileNo.getText().toString().trim();
            Password = etPassword.getText().toString();
            if (MobileNo.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_mobileno));
            } else if (MobileNo.length() < 10) {
                Utils.ShowToast(getString(R.string.enter_mobileno10));
            } else if (Password.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_password));
            } else if (Utils.isNetworkAvailable(this, true)) {

                new LoginOperation().execute();

            }
        } else if (v == btnSignUp) {
            // Opens registration without finishing this screen, so back returns here.
            Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Shows a progress dialog, posts the login form off the UI thread, then dismisses the dialog
     * and acts on the JSON reply.
     */
    private class LoginOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.mob_imei, imei1);
            KeyParams.put(Constants.mob_imei2, imei2);
            KeyParams.put(Constants.user_password, Password);
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.gcm_id, gcm_id);


            // The keyed form goes to the authentication endpoint, and the returned string is
            // handed to onPostExecute.
            String result = Utils.ResponsePostMethod(Constants.authentication, KeyParams);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {

                // If the reply cannot be parsed or lacks the flag or message key, a JSONException
                // is thrown and only its stack trace is printed.
                final JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {

                    loginAuth(Response);
                } else {
                    Utils.ShowToast(Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loginAuth(final JSONObject Response) {
        try {
            // Signing out first means the following sign-in reflects the account from this reply,
            // not an earlier session.
            firebaseAuth.signOut();
            // The email and password arguments are both taken from the reply's applicationgmail
            // field.
            firebaseAuth.signInWithEmailAndPassword(Response.getString(Constants.applicationgmail), Response.getString(Constants.applicationgmail))
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // On failure the exception text is shown as a toast and nothing is
                            // stored.
                            if (!task.isSuccessful()) {
                                Utils.ShowToast("" + task.getException());
                            } else {
                                try {
                                    // block_status and max_click are optional, but data.unique_id
                                    // and gcm_id are required; if either is missing, the values
                                    // stored before it stay saved and no navigation happens.
                                    Preferences.setDataStore(Response.getJSONObject(Constants.data).toString());
                                    if (Response.has(Constants.block_status))
                                        Utils.blockUser = Response.getBoolean(Constants.block_status);
                                    if (Response.has(Constants.max_click))
                                        Preferences.setMaxAdClick(Integer.valueOf(Response.getString(Constants.max_click)));
                                    // GCMIntentService and NotificationPublisher check this stored
                                    // user ID to choose between LoginActivity and MainActivity.
                                    Preferences.setUserId(Response.getJSONObject(Constants.data).getString(Constants.unique_id));
                                    Preferences.setGCMID(Response.getString(Constants.gcm_id));
                                    Intent i = new Intent(getApplicationContext(),
                                            MainActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // An empty isFromNotification value matches the one a push
                                    // with an unrecognised code uses.
                                    i.putExtra("isFromNotification", "");
                                    startActivity(i);
                                    // Finishing removes the login screen, so back from
                                    // MainActivity does not return here.
                                    finish();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
