/*
 * Shows the user's balance figures and refreshes them from the server. onCreate starts a
 * GetEarning task when the network is up, and that task POSTs the stored user id to
 * Constants.getUserBalance. Its onPostExecute fills five text views from the JSON reply and may
 * update Utils.blockUser and the stored max ad click count. Pull-to-refresh starts the same task
 * again. Because onCreate runs before onCreateView, the first load finds no swipe layout yet and
 * shows the progress dialog, while later refreshes rely on the swipe spinner instead.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceFragment extends Fragment implements View.OnClickListener {

    private TextView
            tvTotalEarning,
            tvEarning,
            tvReferral,
            tvPaytm,
            tvBonus;

    private LinearLayout
            llytMain;
    /**
     * Loaded in onCreateView but not started here.
     */
    Animation myAnimation;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.text_animation);

        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new GetEarning().execute();
        }
    }


    private void findViews(View rootView) {

        llytMain = rootView.findViewById(R.id.llytMain);

        tvTotalEarning = rootView.findViewById(R.id.tvTotalEarning);
        tvEarning = rootView.findViewById(R.id.tvEarning);
        tvReferral = rootView.findViewById(R.id.tvReferral);
        tvPaytm = rootView.findViewById(R.id.tvPaytm);
        tvBonus = rootView.findViewById(R.id.tvBonus);


        mSwipeRefreshLayout = rootView.findViewById(R.id.main_swipe);

        // Each refresh runs a fresh GetEarning, since an AsyncTask instance can only be executed
        // once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new GetEarning().execute();
                } else {
                    // With no network no task runs, so nothing else would stop the spinner; it is
                    // stopped here.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        tvTotalEarning.setTypeface(Utils.FontStyles2());

        Utils.setFontStyles1(llytMain);
    }

    @Override
    public void onClick(View view) {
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

    private class GetEarning extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // the progress dialog is only shown before the swipe layout exists
            if (mSwipeRefreshLayout == null) {
                Utils.pdialog(getActivity());
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // The request carries only the stored user id, keyed by Constants.user_unique_id.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            String result = Utils.ResponsePostMethod(Constants.getUserBalance, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Both the swipe spinner and the progress dialog are stopped, whichever of the two
                // was showing.
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // On a false flag only the server message is shown, and the five figures keep
                    // their old values.
                    if (Response.getBoolean(Constants.flag)) {
                        tvTotalEarning.setText(Response.getString(Constants.main_balance));
                        tvEarning.setText(Response.getString(Constants.earning));
                        tvReferral.setText(Response.getString(Constants.referral_earning));
                        tvPaytm.setText(Response.getString(Constants.wallet));
                        tvBonus.setText(Response.getString(Constants.bouns));
                        // block_status is optional. When it is absent, Utils.blockUser keeps its
                        // previous value.
                        if (Response.has(Constants.block_status)) {
                            Utils.blockUser = Response.getBoolean(Constants.block_status);
                        }
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                    // max_click is stored whenever it is present, even when the flag is false.
                    if (Response.has(Constants.max_click)) {
                        Preferences.setMaxAdClick(Response.getInt(Constants.max_click));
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
