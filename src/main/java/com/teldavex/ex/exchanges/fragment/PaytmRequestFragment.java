/*
 * Validates a mobile number and an amount typed by the user, then posts them, with the user id and
 * a wallet name from resources, to the withdrawal endpoint on a background task. A blocking
 * progress dialog is shown during the request. The inputs are copied into fields on the UI thread
 * before the task starts, and doInBackground reads them from there. While resumed, the fragment
 * raises the shared Utils.checkFullscreen flag.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to withdraw an amount to a Paytm number. On success, a toast shows the server's message
 * and the amount is cleared.
 */
public class PaytmRequestFragment extends Fragment implements View.OnClickListener {

    private EditText etMobileNo, etAmount;
    private Button btnRequest;
    /**
     * Filled by onClick just before WithdrawalOperation starts, and read from its background
     * thread.
     */
    private String MobileNo = "", Amount = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paytm_request, container, false);
        etMobileNo = view.findViewById(R.id.etMobileNo);
        etAmount = view.findViewById(R.id.etAmount);
        btnRequest = view.findViewById(R.id.btnRequest);
        btnRequest.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only in onDestroy, so it stays up while the fragment is merely
        // paused.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        Utils.keyBoardHide(btnRequest, getActivity());
        MobileNo = etMobileNo.getText().toString().trim();
        Amount = etAmount.getText().toString().trim();
        // The checks stop at the first failure, in this order: empty number, a trimmed number not
        // exactly 10 characters long, then empty amount. Only after that is the network checked,
        // and that check shows its own toast when offline.
        if (MobileNo.isEmpty()) {
            Utils.ShowToast(getString(R.string.enter_mobileno));
            etMobileNo.requestFocus();
        } else if (MobileNo.length() != 10) {
            Utils.ShowToast(getString(R.string.enter_mobileno10));
            etMobileNo.requestFocus();
        } else if (Amount.isEmpty()) {
            Utils.ShowToast(getString(R.string.enter_amount));
            etAmount.requestFocus();
        } else if (Utils.isNetworkAvailable(getActivity(), true)) {
            new WithdrawalOperation().execute();
        }
    }

    private class WithdrawalOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.amount, Amount);
            KeyParams.put(Constants.wallet_name, getString(R.string.paytm_wallet));
            return Utils.ResponsePostMethod(Constants.WalletWithdrawal, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = new JSONObject(result);
                // The flag must be the string "true". Only then is the amount cleared, while the
                // number stays for another request. The server's message is shown as a toast
                // either way.
                if (Response.getString(Constants.flag).equals("true")) {
                    etAmount.setText("");
                }
                Utils.ShowToast(Response.getString(Constants.message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
