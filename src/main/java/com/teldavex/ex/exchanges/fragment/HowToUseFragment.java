package com.teldavex.ex.exchanges.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavex.ex.exchanges.R;

/**
 * The steps of doing a task and asking for a payment.
 */
public class HowToUseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_use, container, false);
    }
}
