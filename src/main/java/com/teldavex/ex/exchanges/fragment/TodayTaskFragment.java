/*
 * Shows six image buttons and, when one is tapped, opens TaskAssignActivity with that button's
 * position passed as the string "1" to "6" in the "task" extra. The fragment also sets the shared
 * Utils.checkFullscreen flag to true on each resume and back to false when it is destroyed.
 */
package com.teldavex.ex.exchanges.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.activity.TaskAssignActivity;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class TodayTaskFragment extends Fragment implements View.OnClickListener {
    private ArrayList<JSONObject> taskList;
    ImageButton ibGame1,ibGame2,ibGame3,ibGame4,ibGame5,ibGame6;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the FragmentManager adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        findViews(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen =true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen =false;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The button fields are filled here, before the view is returned, so they are set before any
     * click can reach onClick; an id missing from the layout would leave a field null and make
     * setOnClickListener throw.
     */
    private void findViews(View rootView) {
        ibGame1=rootView.findViewById(R.id.ibGame1);
        ibGame2=rootView.findViewById(R.id.ibGame2);
        ibGame3=rootView.findViewById(R.id.ibGame3);
        ibGame4=rootView.findViewById(R.id.ibGame4);
        ibGame5=rootView.findViewById(R.id.ibGame5);
        ibGame6=rootView.findViewById(R.id.ibGame6);

        // All six buttons share this fragment as their listener, and onClick tells them apart by
        // identity.
        ibGame1.setOnClickListener(this);
        ibGame2.setOnClickListener(this);
        ibGame3.setOnClickListener(this);
        ibGame4.setOnClickListener(this);
        ibGame5.setOnClickListener(this);
        ibGame6.setOnClickListener(this);
    }

    /**
     * The number becomes the "task" extra. CLEAR_TOP makes any activities above an existing
     * TaskAssignActivity in the task finish instead of stacking another copy on top of them.
     */
    private void RedirectIntent(String number) {
        Intent i=new Intent(getActivity(),TaskAssignActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("task",number);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Each view is compared by reference with the fields set in findViews. For example,
        // tapping ibGame4 reaches RedirectIntent("4"), and a view that matches none of the fields
        // does nothing.
        if(v==ibGame1)
        {
            RedirectIntent("1");
        }
        else if(v==ibGame2)
        {
            RedirectIntent("2");
        }
        else if(v==ibGame3)
        {
            RedirectIntent("3");
        }
        else if(v==ibGame4)
        {
            RedirectIntent("4");
        }
        else if(v==ibGame5)
        {
            RedirectIntent("5");
        }
        else if(v==ibGame6)
        {
            RedirectIntent("6");
        }
    }
}
