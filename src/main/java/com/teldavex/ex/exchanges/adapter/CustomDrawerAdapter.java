/*
 * Fills drawer rows from DrawerItem objects and reuses inflated rows. It remembers one chosen
 * position, which getView paints with the selected color, while every other row gets a transparent
 * background. setSelection stores that position, asks the list to redraw, and paints the row it is
 * given straight away.
 */
package com.teldavex.ex.exchanges.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;

import java.util.List;

/**
 * Drawer rows: icon and label. The chosen row is marked with its own background.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    private final LayoutInflater inflater;
    private final int layoutResID;
    /**
     * -1 means no row is chosen yet, so every row starts transparent.
     */
    private int selected = -1;

    public CustomDrawerAdapter(Context context, int layoutResID, List<DrawerItem> items) {
        super(context, layoutResID, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutResID = layoutResID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutResID, parent, false);
        }
        DrawerItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.drawer_itemName)).setText(item.getItemName());
        ((ImageView) convertView.findViewById(R.id.drawer_icon)).setImageResource(item.getImgResID());
        // The background is reset on every bind, because a reused row may still carry the
        // highlight of the position it showed before.
        mark(convertView, position == selected);
        return convertView;
    }

    public void setSelection(int position, View view) {
        selected = position;
        notifyDataSetChanged();
        // The passed row is painted now rather than waiting for the redraw that
        // notifyDataSetChanged asks for.
        mark(view, true);
    }

    private void mark(View row, boolean chosen) {
        row.setBackgroundResource(chosen ? R.color.selected : android.R.color.transparent);
    }
}
