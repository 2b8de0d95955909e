/*
 * Lets the user send a help request and shows the server's reply as a toast. onClick drives
 * everything: OK checks the text and starts HelpOperation, which posts the text and the stored
 * user id to Constants.NeedHelp, and Cancel swaps in NotificationFragment. The Help field carries
 * the text from the click handler to doInBackground, so it must be set before execute is called.
 * While resumed, the fragment sets the shared Utils.checkFullscreen flag, and it clears the flag
 * when destroyed.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment implements View.OnClickListener {

    private EditText etHelp;
    private Button ivOk, ivCancel;
    /**
     * Written on the UI thread in onClick and read by HelpOperation on its worker thread, so it
     * holds the text as it was when OK was pressed.
     */
    private String Help = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        etHelp = rootView.findViewById(R.id.etHelp);
        ivOk = rootView.findViewById(R.id.ivOk);
        ivCancel = rootView.findViewById(R.id.ivCancel);

        ivOk.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This shared static flag is reset only in onDestroy, not in onPause, so it stays true
        // while this fragment is stopped but not yet destroyed.
        Utils.checkFullscreen = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        Utils.keyBoardHide(ivOk, getActivity());
        if (v == ivOk) {
            Help = etHelp.getText().toString();

            // Only an exactly empty string is rejected; text made only of spaces is still sent.
            if (Help.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_help));

                requestFocus(etHelp);
            } else {
                Utils.keyBoardHide(ivOk, getActivity());
                // The task starts only when the network check passes; otherwise nothing is sent
                // and the typed text stays in the field.
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new HelpOperation().execute();
                }
            }
        } else if (v == ivCancel) {
            Fragment fragment;
            fragment = new NotificationFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.nav_contentframe, fragment);
            // With the back stack entry, pressing back undoes the replace and brings this form
            // back.
            fragmentTransaction.addToBackStack(null);
            getActivity().setTitle("Notification");
            fragmentTransaction.commit();
        }
    }

    private void requestFocus(View view) {
        // The soft-input mode is changed only when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private class HelpOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {

            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.description, Help);
            String result = Utils.ResponsePostMethod(Constants.NeedHelp, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // The flag is compared as the string "true", so either a JSON boolean true or
                    // the string "true" passes. A missing flag throws JSONException, and then no
                    // toast appears. Both branches show the server message, but only success
                    // clears the input, so after a failure the text stays for a retry.
                    if (Response.getString(Constants.flag).equals("true")) {
                        etHelp.setText("");
                        Utils.ShowToast(Response.getString(Constants.message));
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
