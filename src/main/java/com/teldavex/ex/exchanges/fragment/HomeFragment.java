/*
 * Inflates the home layout and fills the welcome line with the user name taken from the stored
 * login record.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;

import org.json.JSONObject;

/**
 * Greets the logged-in user and says what the app is for.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The name stays empty when the stored record can't be parsed or has no name key, so the
        // greeting still renders, just without a name.
        String name = "";
        try {
            name = new JSONObject(Preferences.getDataStore()).optString(Constants.user_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.tvWelcome)).setText(getString(R.string.welcome, name));
        return view;
    }
}
