/*
 * Loads a list of JSON entries from the server for the current user and shows them in a grid.
 * onCreate starts GroupOperation when the network is up, and the task POSTs the stored user id to
 * Constants.UnderJoining. On success, each element of the reply's data array becomes a list entry
 * and a new GroupAdapter is set on the grid. On a false flag, the server message is shown as a
 * long toast instead.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.adapter.GroupAdapter;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends Fragment {
    private ArrayList<JSONObject> groupList;
    private GridView gvGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new GroupOperation().execute();
        }
    }

    private void findViews(View rootView) {
        // groupList is replaced again in onPostExecute, so each load starts from an empty list and
        // repeated loads don't stack entries.
        groupList = new ArrayList<>();
        gvGroup = rootView.findViewById(R.id.gvGroup);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Utils.checkFullscreen is set on every resume and cleared only in onDestroy, not on
        // pause.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private class GroupOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            String result = Utils.ResponsePostMethod(Constants.UnderJoining, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    groupList = new ArrayList<>();
                    JSONObject Response = new JSONObject(result);
                    // The flag is read as a string, so a boolean true and the text "true" both
                    // pass. Anything else, including "True", shows the message instead.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jObj = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jObj.length(); i++) {
                            groupList.add(jObj.getJSONObject(i));
                        }
                        // Each load builds a new adapter over the new list instead of updating the
                        // old one.
                        GroupAdapter adapter = new GroupAdapter(getActivity(), groupList);
                        gvGroup.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
