/*
 * Collects a sign-up form, checks it field by field, and posts it to the server's register
 * endpoint together with the device IDs and a push registration ID. Each resume first gets the
 * push ID, either from Preferences or through a background registration, and then reads the device
 * IDs, asking for phone-state permission when that read fails. The fields gcm_id, imei1 and imei2
 * are shared state: these steps fill them, and RegisterOperation reads them when it builds the
 * request. Whatever they hold when Register is tapped is what gets sent, which can still be empty
 * strings. When the server's flag is "true", the screen shows the server's message, loads a
 * full-screen ad and closes.
 */
package com.teldavex.ex.exchanges.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etMobileNo, edtEmail, etReferralCode, etName, etPassword, etConfirmPassword;
    private Button btnRegister;
    private LinearLayout llytMain, llytRegister;
    /**
     * Form values are copied from the fields on each valid-looking tap, before RegisterOperation
     * starts, because its background thread reads these fields rather than the views.
     */
    private String Name = "", MobileNo = "", ReferralCode = "", Password = "", ConfirmPassword = "";

    private GoogleCloudMessaging gcm;
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * These start as empty strings, so the request map gets "" rather than null for any ID that
     * could not be obtained.
     */
    private String imei1 = "", imei2 = "", gcm_id = "",Email="";
    /**
     * Boxed Boolean, null until imeiNumberGetMethod runs; both branches of that method's first try
     * assign it, so it is never null at the permission check.
     */
    private Boolean isPermission;
    /**
     * Set only by a denial in onRequestPermissionsResult, and never reset, so this activity
     * instance stops asking for the permission after one refusal.
     */
    private boolean isPermissionDenied = false;
    private ImageButton ibtnCode;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViews();
        setTitle(getString(R.string.Register));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the push ID and device IDs are retried each time the screen
        // comes back to the front.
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
     * Back and Up both end here and just finish, returning to whichever screen started this one.
     */
    private void BackCode() {
        finish();
    }

    private void findViews() {
        etMobileNo = findViewById(R.id.etMobileNo);
        edtEmail = findViewById(R.id.edtEmail);
        etReferralCode = findViewById(R.id.etReferralCode);
        llytMain = findViewById(R.id.llytMain);
        llytRegister = findViewById(R.id.llytRegister);
        etName = findViewById(R.id.etName);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        btnRegister = findViewById(R.id.btnRegister);
        ibtnCode = findViewById(R.id.ibtnCode);

        btnRegister.setOnClickListener(this);
        llytRegister.setOnClickListener(this);
        ibtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referral field is filled with a fixed code taken from string resources.
                etReferralCode.setText(getString(R.string.RefrellCode));
            }
        });

        Utils.setFontStyles1(llytMain);
    }

    /**
     * A stored ID from Preferences is reused, and a background registration starts only when it is
     * empty; without Play Services nothing happens and gcm_id keeps its value.
     */
    public void getGcmId() {
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            gcm_id = Preferences.getGCMID();
            if (gcm_id.isEmpty()) {
                registerInBackground();
            }
        }
    }

    /**
     * Returns true only on SUCCESS; a user-recoverable error also shows Play Services' own error
     * dialog, while any other error just returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Runs the blocking register call off the UI thread and writes the result straight into
     * gcm_id. It is persisted only when it is non-empty and not the literal "null". On an
     * IOException gcm_id keeps its earlier value.
     */
    private void registerInBackground() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(final Object... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(RegisterActivity.this);
                    }

                    // gcm_id is written on the background thread; if Register is tapped before
                    // this returns, the request carries the earlier value, usually "".
                    gcm_id = gcm.register(Utils.GOOGLE_SENDER_ID);

                    if (!gcm_id.isEmpty() && !gcm_id.equals("null")) {
                        Preferences.setGCMID(gcm_id);
                    }

                } catch (IOException ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object msg) {
            }
        }.execute(null, null, null);

    }

    /**
     * First tries the single-ID getDeviceId(); if either ID is still empty it asks per slot,
     * reading both slots when getPhoneCount() is 2 and slot 0 otherwise. On a single-SIM device
     * imei2 stays empty, so the per-slot branch runs again on every call. isPermission becomes
     * false only when the first read or the outer block throws; an exception from the per-slot
     * calls is only logged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
        try {
            imei1 = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPermission = false;
        }

        try {
            if (TextUtils.isEmpty(imei1) || TextUtils.isEmpty(imei2)) {
                try {
                    TelephonyManager telephonyInfo = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    Log.e("Mobile", "Single or Dula Sim " + telephonyInfo.getPhoneCount());
                    try {
                        if (telephonyInfo.getPhoneCount() == 2) {
                            imei1 = telephonyInfo.getDeviceId(0);
                            imei2 = telephonyInfo.getDeviceId(1);
                        } else {
                            imei1 = telephonyInfo.getDeviceId(0);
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
        // Any failure above ends in a permission request with code 100, which
        // onRequestPermissionsResult matches, unless the user has denied it on this screen.
        if (!isPermission && !isPermissionDenied) {
            marshmallowPermission();
        }
    }

    public void marshmallowPermission() {
        // The request code 100 must match the case in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
    }

    /**
     * On a grant, the IDs are read again. On a denial, the screen asks no more and registers
     * without the IDs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // An empty grantResults, as on an interrupted request, counts as a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                    imeiNumberGetMethod();
                } else {
                    isPermission = false;
                    isPermissionDenied = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegister || v == llytRegister) {
            MobileNo = etMobileNo.getText().toString().trim();
            ReferralCode = etReferralCode.getText().toString().trim();
            Name = etName.getText().toString().trim();
            // Passwords and Email are not trimmed, unlike the other fields, so "abc " and "abc" do
            // not match, and an email with a trailing space fails the pattern.
            Password = etPassword.getText().toString();
            Email=edtEmail.getText().toString();
            ConfirmPassword = etConfirmPassword.getText().toString();

            if (MobileNo.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_mobileno));
                requestFocus(etMobileNo);
            } else if (MobileNo.length() != 10) {
                Utils.ShowToast(getString(R.string.enter_mobileno10));
                requestFocus(etMobileNo);
            } else if (ReferralCode.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_referralcode));
                requestFocus(etReferralCode);
            } else if (Name.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_name));
                requestFocus(etName);
            } else if (Password.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_password));
                requestFocus(etPassword);
            } else if (ConfirmPassword.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_confirm_password));
                requestFocus(etConfirmPassword);
            } else if (!Password.equals(ConfirmPassword)) {
                Utils.ShowToast(getString(R.string.pass_match));
                requestFocus(etConfirmPassword);
            }else if (!isValidEmail(edtEmail.getText().toString()) || edtEmail.getText().length() == 0) {
                Utils.ShowToast(getString(R.string.enter_valid_email));
                requestFocus(edtEmail);
            }  else {
                Utils.hideKeyBoard(btnRegister,RegisterActivity.this);
                // The request starts only if the network check passes; otherwise nothing is sent
                // and the form stays filled.
                if (Utils.isNetworkAvailable(RegisterActivity.this, true))
                    new RegisterOperation().execute();
            }
        }
    }
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A progress dialog is shown before the request and dismissed after it; the POST runs off the
     * UI thread, and the reply is parsed back on it.
     */
    private class RegisterOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(RegisterActivity.this);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // The request keys come from Constants, and the values are the fields captured in
            // onClick plus the IDs gathered in onResume.
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.mob_imei, imei1);
            KeyParams.put(Constants.mob_imei2, imei2);
            KeyParams.put(Constants.user_name, Name);
            KeyParams.put(Constants.user_password, Password);
            KeyParams.put(Constants.referral, ReferralCode);
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.gcm_id, RegisterActivity.this.gcm_id);
            KeyParams.put(Constants.user_email,Email);
            String result = Utils.ResponsePostMethod(Constants.register, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();

            try {
                // Text that cannot be parsed throws JSONException, which is only logged, so the
                // user sees no message and stays on the form.
                final JSONObject Response = new JSONObject(result);
                String ResFlag = Response.getString(Constants.flag);

                // The flag is read as a string, so either JSON true or the string "true" counts as
                // success.
                if (ResFlag.equals("true")) {
                    Utils.ShowToast(Response.getString(Constants.message));

                    // The ad load is asked for before finish, so it starts while the activity
                    // still exists.
                    Utils.FullScreenAdLoad(RegisterActivity.this);

                    finish();

                } else {
                    Utils.ShowToast(Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
