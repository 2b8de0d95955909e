/*
 * Shows six tasks with their done state and lets the user claim a bonus. onCreateView reads each
 * task's status from Preferences: a status of 1 enables that task's button and shows a tick, and
 * any other value shows a pending icon. The bonus button is enabled only when all six task buttons
 * end up enabled. Tapping it with the network available runs GetBonus, which POSTs the stored user
 * id to Constants.AddBonus and shows the server's message in a dialog.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBonusFragment extends Fragment {

    public Button
            btnTask1,
            btnTask2,
            btnTask3,
            btnTask4,
            btnTask5,
            btnTask6,
            btnGetBonus;

    public ImageButton
            ibTask1Status,
            ibTask2Status,
            ibTask3Status,
            ibTask4Status,
            ibTask5Status,
            ibTask6Status;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_bonus, container, false);
        // findViews must run before the status checks below, because they use the fields it fills.
        findViews(view);

        // A status other than 1 only changes the icon, and the button keeps the enabled state it
        // has in the layout. For statuses 1, 1, 1, 1, 1, 0, the sixth button is not enabled here,
        // so the bonus button is left as the layout has it.
        if (Preferences.getTask1Status() == 1) {
            btnTask1.setEnabled(true);
            ibTask1Status.setImageResource(R.mipmap.tick);
        } else {
            ibTask1Status.setImageResource(R.mipmap.pending);
        }

        if (Preferences.getTask2Status() == 1) {
            btnTask2.setEnabled(true);
            ibTask2Status.setImageResource(R.mipmap.tick);
        } else {
            ibTask2Status.setImageResource(R.mipmap.pending);
        }

        if (Preferences.getTask3Status() == 1) {
            btnTask3.setEnabled(true);
            ibTask3Status.setImageResource(R.mipmap.tick);
        } else {
            ibTask3Status.setImageResource(R.mipmap.pending);
        }

        if (Preferences.getTask4Status() == 1) {
            btnTask4.setEnabled(true);
            ibTask4Status.setImageResource(R.mipmap.tick);
        } else {
            ibTask4Status.setImageResource(R.mipmap.pending);
        }

        if (Preferences.getTask5Status() == 1) {
            btnTask5.setEnabled(true);
            ibTask5Status.setImageResource(R.mipmap.tick);
        } else {
            ibTask5Status.setImageResource(R.mipmap.pending);
        }

        if (Preferences.getTask6Status() == 1) {
            btnTask6.setEnabled(true);
            ibTask6Status.setImageResource(R.mipmap.tick);
        } else {
            ibTask6Status.setImageResource(R.mipmap.pending);
        }

        // the bonus can only be claimed once every task is done
        if (btnTask1.isEnabled() && btnTask2.isEnabled() && btnTask3.isEnabled() && btnTask4.isEnabled() && btnTask5.isEnabled() && btnTask6.isEnabled()) {
            // Enabling only happens in this branch; otherwise the bonus button keeps its layout
            // state.
            btnGetBonus.setEnabled(true);
        }

        btnGetBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts only when the check reports a connection. Each tap that
                // passes the check starts a new GetBonus task.
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new GetBonus().execute();
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Binds the six task buttons, their six status icons and the bonus button from the inflated
     * layout.
     */
    private void findViews(View rootView) {

        btnTask1 = rootView.findViewById(R.id.btnTask1);
        btnTask2 = rootView.findViewById(R.id.btnTask2);
        btnTask3 = rootView.findViewById(R.id.btnTask3);
        btnTask4 = rootView.findViewById(R.id.btnTask4);
        btnTask5 = rootView.findViewById(R.id.btnTask5);
        btnTask6 = rootView.findViewById(R.id.btnTask6);

        ibTask1Status = rootView.findViewById(R.id.ibTask1Status);
        ibTask2Status = rootView.findViewById(R.id.ibTask2Status);
        ibTask3Status = rootView.findViewById(R.id.ibTask3Status);
        ibTask4Status = rootView.findViewById(R.id.ibTask4Status);
        ibTask5Status = rootView.findViewById(R.id.ibTask5Status);
        ibTask6Status = rootView.findViewById(R.id.ibTask6Status);

        btnGetBonus = rootView.findViewById(R.id.btnGetBonus);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class GetBonus extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up while the request runs and is dismissed first thing in
            // onPostExecute.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // Only the stored user id is sent, keyed by Constants.user_unique_id.
            String result = Utils.ResponsePostMethod(Constants.AddBonus, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // The same dialog titled "Your Bonus" is shown whichever way the flag goes;
                    // only the server message differs.
                    if (Response.getBoolean(Constants.flag)) {
                        Utils.OkAlertDialog(getActivity(), "Your Bonus", Response.getString(Constants.message));
                    } else {
                        Utils.OkAlertDialog(getActivity(), "Your Bonus", Response.getString(Constants.message));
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
