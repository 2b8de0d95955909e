/*
 * Binds each row's user name, while JsonRowAdapter handles inflation, list access and the date.
 */
package com.teldavex.ex.exchanges.adapter;

import android.app.Activity;
import android.view.View;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the users who joined with my referral code.
 */
public class GroupAdapter extends JsonRowAdapter {

    public GroupAdapter(Activity context, ArrayList<JSONObject> myList) {
        super(context, myList, R.layout.row_group);
    }

    @Override
    protected void bind(View row, JSONObject jRowData) throws JSONException {
        // A row without the name key throws JSONException here. The base getView catches it, so
        // that row gets neither name nor date.
        setText(row, R.id.tvName, jRowData.getString(Constants.user_name));
    }
}
