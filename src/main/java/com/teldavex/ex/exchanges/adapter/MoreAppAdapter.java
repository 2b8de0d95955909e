/*
 * Shows a list of apps, one row each with an icon, a name and a referral code, taken from a list
 * of string maps, and lets the user copy a row's code to the clipboard. getView reuses a row view
 * when one is passed in and keeps that row's child views in a MyViewHolder stored as the view's
 * tag. It then binds the map at that position into the holder's views. When tapped, the copy
 * button reads the code from the list again and puts it on the system clipboard as plain text.
 */
package com.teldavex.ex.exchanges.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private ArrayList<HashMap<String, String>> hashList = new ArrayList<>();

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up once the
     * list is redrawn. The clipboard service is fetched once here and every copy button reuses it.
     */
    public MoreAppAdapter(Activity context, ArrayList<HashMap<String, String>> myList) {
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.hashList = myList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return hashList.size();
    }

    @Override
    public Object getItem(int position) {
        return hashList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_more_app, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        HashMap<String, String> hashData = hashList.get(position);

        // Any exception while binding is printed, and the row is returned with whatever was set
        // before it. One example is a null name, which makes the icon lookup's replace call fail.
        try {

            holder.tvAppName.setText(hashData.get(Constants.name));
            holder.tvRefferCode.setText(hashData.get(Constants.refrell_code));

            // app icon is looked up by the app name without spaces, in lower case
            int id = context.getResources().getIdentifier(hashData.get(Constants.name).replace(" ", "").toLowerCase(), "mipmap", context.getPackageName());
            // For a name "My App" the lookup key becomes "myapp". getIdentifier returns 0 when no
            // mipmap has that name.
            holder.ivAppName.setImageResource(id);

            // Each bind replaces the button's old listener, so a recycled row copies the code of
            // the row it now shows, not the row it showed before.
            holder.ibtnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clip is stored in the shared myClip field, which keeps the last copied
                    // code whichever row it came from.
                    myClip = ClipData.newPlainText("text", hashList.get(position).get(Constants.refrell_code));
                    myClipboard.setPrimaryClip(myClip);
                    Toast.makeText(context, "Copy to Chipboard.", Toast.LENGTH_SHORT).show();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    // view holder class of the list
    private class MyViewHolder {
        private ImageView ivAppName;
        private TextView tvAppName;
        private TextView tvRefferCode;
        private LinearLayout llytMain;
        private ImageButton ibtnCopy;

        /**
         * Finds the row's child views once per inflated row. Fonts are applied to the whole row
         * through its main layout.
         */
        public MyViewHolder(View rootView) {
            llytMain = rootView.findViewById(R.id.llytMain);

            ivAppName = rootView.findViewById(R.id.ivAppName);

            tvAppName = rootView.findViewById(R.id.tvAppName);
            tvRefferCode = rootView.findViewById(R.id.tvRefferCode);

            ibtnCopy = rootView.findViewById(R.id.ibtnCopy);

            Utils.setFontStyles1(llytMain);
        }
    }
}
