/*
 * Shows each notification's text in its row, while JsonRowAdapter supplies the date and row reuse.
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
 * Lists the server's notifications.
 */
public class NotificationAdapter extends JsonRowAdapter {

    public NotificationAdapter(Activity context, ArrayList<JSONObject> myList) {
        super(context, myList, R.layout.row_notification);
    }

    @Override
    protected void bind(View row, JSONObject jRowData) throws JSONException {
        // getString throws on a missing key. The base getView catches it, so such a row shows
        // neither text nor date.
        setText(row, R.id.tvNotification, jRowData.getString(Constants.notification));
    }
}
