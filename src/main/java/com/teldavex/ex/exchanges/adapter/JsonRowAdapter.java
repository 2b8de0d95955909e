/*
 * Base for list adapters that show one JSONObject per row. It owns the list, inflation and reuse
 * of rows, calls the subclass's bind for the row's own fields, and then fills the shared date
 * view. Subclasses pick a layout, which must contain a tvDate TextView, and implement bind.
 */
package com.teldavex.ex.exchanges.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of server rows, one JSONObject per row, each with its date as "/Date(millis)/".
 */
abstract class JsonRowAdapter extends BaseAdapter {
    protected Activity context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> JsonObjList;
    private int layoutResID;

    JsonRowAdapter(Activity context, ArrayList<JSONObject> myList, int layoutResID) {
        this.JsonObjList = myList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.layoutResID = layoutResID;
    }

    @Override
    public int getCount() {
        return JsonObjList.size();
    }

    @Override
    public Object getItem(int position) {
        return JsonObjList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutResID, parent, false);
        }
        JSONObject jRowData = JsonObjList.get(position);
        // The server sends the date as "/Date(1500000000000)/". Stripping the wrapper leaves the
        // millisecond count, which is formatted with dd-MMM-yyyy in the device's time zone. bind
        // runs first, so if it throws, the date is skipped too and a reused row keeps its old
        // texts.
        try {
            bind(convertView, jRowData);
            ((TextView) convertView.findViewById(R.id.tvDate)).setText(Utils.getMilliSecondsToDate(jRowData.getString(Constants.date).replace("/Date(", "").replace(")/", ""), "dd-MMM-yyyy"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Fills the row's own views from its object. Any JSONException thrown here is caught by
     * getView.
     */
    protected abstract void bind(View row, JSONObject jRowData) throws JSONException;

    protected static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
