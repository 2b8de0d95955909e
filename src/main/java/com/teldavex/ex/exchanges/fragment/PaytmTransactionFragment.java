/*
 * Fetches the user's withdrawal history from the server as soon as the view is created, if a
 * network is available, and shows each returned record in a grid through WalletHistoryAdapter. A
 * progress dialog covers the request. A failure flag is reported with the server's message as a
 * toast. While resumed, the fragment raises Utils.checkFullscreen.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.adapter.WalletHistoryAdapter;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's Paytm withdrawals and their status, fetched from the server.
 */
public class PaytmTransactionFragment extends Fragment {

    private GridView gvWalletHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paytm_transaction, container, false);
        gvWalletHistory = view.findViewById(R.id.gvWalletHistory);
        // With no network, only the toast appears and the grid stays empty. Nothing requests the
        // history again on resume.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new WalletHistoryOperation().execute();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private class WalletHistoryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.withdrawalData, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is closed before parsing, so it goes away even when the reply can't
                // be parsed.
                Utils.pdialog_dismiss();
                try {
                    ArrayList<JSONObject> walletList = new ArrayList<>();
                    JSONObject Response = new JSONObject(result);
                    // Any flag other than the string "true" counts as a failure and shows the
                    // server's message without touching the grid. An empty data array gives an
                    // adapter with no rows.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jObj = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jObj.length(); i++) {
                            walletList.add(jObj.getJSONObject(i));
                        }
                        gvWalletHistory.setAdapter(new WalletHistoryAdapter(getActivity(), walletList));
                    } else
                        Utils.ShowToast(Response.getString(Constants.message));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // This outer catch takes any exception other than JSONException, so none escapes
                // onPostExecute.
                e.printStackTrace();
            }
        }
    }
}
