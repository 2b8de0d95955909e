/*
 * Loads notifications from Constants.userNotification and lists them, with pull-to-refresh to
 * reload. The first load starts in onCreate, before the view exists, and later loads come from the
 * SwipeRefreshLayout listener set up in findViews. NotificationOperation picks how to show
 * progress by checking whether mSwipeRefreshLayout has been assigned yet. When a load finishes, it
 * stops the refresh spinner, parses the reply and installs a new NotificationAdapter. The shared
 * Utils.checkFullscreen flag is set on resume and cleared on destroy.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.adapter.NotificationAdapter;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private ListView lvNotification;
    private ArrayList<JSONObject> notificationList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // execute runs onPreExecute at once on this thread. Because onCreate comes before
            // onCreateView, mSwipeRefreshLayout is still null at this point, so this first load
            // goes through Utils.pdialog.
            new NotificationOperation().execute();
        }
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

    private void findViews(View rootView) {
        notificationList = new ArrayList<>();
        lvNotification = rootView.findViewById(R.id.lvNotification);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new NotificationOperation().execute();
                } else {
                    // Without this, the spinner started by the pull gesture would keep turning
                    // even though no request is made.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private class NotificationOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This is null only for the load started in onCreate. A pull-to-refresh load finds the
            // layout already assigned and uses the layout's own spinner instead of Utils.pdialog.
            if (mSwipeRefreshLayout == null) {
                Utils.pdialog(getActivity());
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put("", "");
            String result = Utils.ResponsePostMethod(Constants.userNotification, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The spinner is stopped only when a pull started it; Utils.pdialog_dismiss is
                // then called in either case.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                Utils.pdialog_dismiss();
                try {
                    notificationList = new ArrayList<>();
                    JSONObject Response = new JSONObject(result);
                    // If the flag is anything other than "true", the server message is shown as a
                    // long toast and the current list stays in place. A malformed reply throws
                    // JSONException and shows nothing.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jNotiArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jNotiArr.length(); i++) {
                            notificationList.add(jNotiArr.getJSONObject(i));
                        }
                        NotificationAdapter adapter = new NotificationAdapter(getActivity(), notificationList);
                        lvNotification.setAdapter(adapter);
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
