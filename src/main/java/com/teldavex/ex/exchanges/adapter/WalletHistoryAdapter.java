/*
 * Lists wallet transactions as rows showing a wallet name, amount, mobile number, date and status,
 * with one JSONObject per row. getView reuses a row view and its MyViewHolder tag when one is
 * passed in, then reads each field from the row's object into the holder's views. The date is
 * unwrapped before formatting, e.g. "/Date(1500000000000)/" becomes "1500000000000", which is then
 * formatted with the pattern dd-MMM-yyyy. The status also picks a text background and an icon.
 */
package com.teldavex.ex.exchanges.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistoryAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> JsonObjList = new ArrayList<>();

    public WalletHistoryAdapter(Activity context, ArrayList<JSONObject> myList) {
        // The caller's list is kept by reference, not copied.
        this.JsonObjList = myList;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_wallet_history, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        JSONObject jRowData = JsonObjList.get(position);
        // getString throws JSONException for a missing key. That exception is printed, and fields
        // after that key are not set in this pass.
        try {
            holder.tvNetwork.setText(jRowData.getString(Constants.wallet_name));
            // The R.string.rs text goes directly in front of the amount with no space added, so
            // "500" is shown right after that prefix.
            holder.tvAmount.setText(context.getString(R.string.rs) + jRowData.getString(Constants.amount));
            holder.tvMobileNo.setText(jRowData.getString(Constants.mobile_no));

            // the date comes as "/Date(millis)/"
            holder.tvDate.setText(Utils.getMilliSecondsToDate(jRowData.getString(Constants.date).replace("/Date(", "").replace(")/", ""), "dd-MMM-yyyy"));
            // A recycled view first drops the earlier row's status: any status shows as plain
            // black text with no icon, and only these three statuses are styled further.
            String status = jRowData.getString(Constants.status);
            holder.tvStatus.setText(status);
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvStatus.setBackground(null);
            holder.ivStatus.setImageDrawable(null);
            // Status matching is exact and case-sensitive, so values such as "transfered" or
            // "Failed" keep the plain style set just above.
            if (status.equals("Transfered")) {
                holder.tvStatus.setText("Transfered");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.black));
                holder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.button_back));
                holder.ivStatus.setImageResource(R.mipmap.success);
            } else if (status.equals("Processing")) {
                // Processing keeps the black text from the reset and only changes the icon and the
                // background.
                holder.ivStatus.setImageResource(R.mipmap.processing);
                holder.tvStatus.setText("Processing");
                holder.tvStatus.setBackground(context.getResources().getDrawable(R.drawable.task_assign_back));
            } else if (status.equals("Fail")) {
                // Fail takes its text from a string resource, so the label can differ from the raw
                // status. It gets no background, since the reset already cleared it.
                holder.ivStatus.setImageResource(R.mipmap.fail);
                holder.tvStatus.setText(context.getString(R.string.Fail));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    // view holder class of the list
    private class MyViewHolder {
        private LinearLayout llytMain;
        private TextView tvNetwork;
        private TextView tvMobileNo;
        private TextView tvAmount;
        private TextView tvDate;
        private TextView tvStatus;
        private ImageView ivStatus;

        /**
         * Looks up each child view once per inflated row, so later binds of a reused row skip the
         * lookups.
         */
        public MyViewHolder(View item) {
            llytMain = item.findViewById(R.id.llytMain);

            tvNetwork = item.findViewById(R.id.tvNetwork);
            tvMobileNo = item.findViewById(R.id.tvMobileNo);
            tvAmount = item.findViewById(R.id.tvAmount);
            tvDate = item.findViewById(R.id.tvDate);
            tvStatus = item.findViewById(R.id.tvStatus);
            ivStatus = item.findViewById(R.id.ivStatus);

            Utils.setFontStyles1(llytMain);


        }
    }
}
