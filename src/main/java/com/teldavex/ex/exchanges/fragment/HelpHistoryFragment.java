/*
 * Fetches the current user's help history and shows it in a grid. Each time the view is created,
 * onCreateView starts HelpHistoryOperation if the network check passes. The task posts the stored
 * user id to Constants.ReplayHelp, parses the reply, and builds a HelpHistoryAdapter over the
 * entries of its data array. Like the other fragments, it sets the shared Utils.checkFullscreen
 * flag on resume and clears it on destroy.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.adapter.HelpHistoryAdapter;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpHistoryFragment extends Fragment implements View.OnClickListener {

    private GridView gvRechargeHistory;
    private ArrayList<JSONObject> helpHistoryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_history, container, false);
        findViews(view);
        // The request is tied to view creation, so whenever the view is rebuilt, the list is
        // fetched again.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new HelpHistoryOperation().execute();
        }
        return view;
    }

    private void findViews(View rootView) {
        helpHistoryList = new ArrayList<>();
        gvRechargeHistory = rootView.findViewById(R.id.gvRechargeHistory);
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

    @Override
    public void onClick(View v) {

    }

    private class HelpHistoryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            String result = Utils.ResponsePostMethod(Constants.ReplayHelp, KeyParams);
            Log.e("ResponseHelp", result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    // The list is replaced rather than cleared, so each response builds a new list
                    // and no entries from an earlier load are mixed in.
                    helpHistoryList = new ArrayList<JSONObject>();
                    JSONObject Response = new JSONObject(result);
                    // If the flag is anything other than "true", the grid keeps its current
                    // adapter and only the server message is shown.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jObj = Response.getJSONArray(Constants.data);
                        // Each element of data is read as a JSON object. An element that is not
                        // one throws JSONException, which drops the whole update and leaves the
                        // grid as it was.
                        for (int i = 0; i < jObj.length(); i++) {
                            helpHistoryList.add(jObj.getJSONObject(i));
                        }
                        HelpHistoryAdapter adapter = new HelpHistoryAdapter(getActivity(), helpHistoryList);
                        gvRechargeHistory.setAdapter(adapter);
                    } else
                        Utils.ShowToast(Response.getString(Constants.message));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
