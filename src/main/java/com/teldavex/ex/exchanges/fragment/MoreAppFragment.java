/*
 * Shows a fixed list of two entries in a ListView, without any network request. findViews builds
 * each row as a map with a name under Constants.name and a referral code under
 * Constants.refrell_code, then passes the list to MoreAppAdapter. Like the other fragments, it
 * sets the shared Utils.checkFullscreen flag on resume and clears it on destroy.
 */
package com.teldavex.ex.exchanges.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.adapter.MoreAppAdapter;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppFragment extends Fragment {

    private ListView lvMoreApp;
    private ArrayList<HashMap<String, String>> moreAppList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_app, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        moreAppList = new ArrayList<>();
        lvMoreApp = rootView.findViewById(R.id.lvMoreApp);
        // Both entries carry the same code value; only their names differ.
        addMoreApp("Diwali Crackers", "456ZZZ");
        addMoreApp("Diwali Crackers Return", "456ZZZ");

        MoreAppAdapter adapter = new MoreAppAdapter(getActivity(), moreAppList);
        lvMoreApp.setAdapter(adapter);
    }

    /**
     * Appends one row; since the adapter gets the list in the order it was built, the order of
     * these calls sets the display order.
     */
    private void addMoreApp(String name, String refer) {
        HashMap<String, String> hashData = new HashMap<>();
        hashData.put(Constants.name, name);
        hashData.put(Constants.refrell_code, refer);
        moreAppList.add(hashData);
    }

}
