/*
 * Binds each help request and its reply text. The date and row reuse come from JsonRowAdapter.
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
 * Lists my help requests with their replies.
 */
public class HelpHistoryAdapter extends JsonRowAdapter {

    public HelpHistoryAdapter(Activity context, ArrayList<JSONObject> myList) {
        super(context, myList, R.layout.row_help_history);
    }

    @Override
    protected void bind(View row, JSONObject jRowData) throws JSONException {
        setText(row, R.id.tvHelp, jRowData.getString(Constants.Help));
        // optString gives an empty string when the key is absent, so a missing reply and an empty
        // reply both show the no-reply text.
        String replay = jRowData.optString(Constants.Replay);
        setText(row, R.id.tvReplay, replay.isEmpty() ? context.getString(R.string.no_reply) : replay);
    }
}
