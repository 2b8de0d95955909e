/*
 * Displays a contact number fetched from the server and lets the user copy it or open a chat with
 * it, with an optional native ad above. onCreate starts WhatsAppNoCall when a network is
 * available; its background step posts the stored user id to Constants.GetWhatsApp, and
 * onPostExecute stores the returned number in WhatsAppNo and the TextView. Both buttons act only
 * once that number has arrived. Like TodayTaskFragment, it raises Utils.checkFullscreen on resume
 * and clears it on destroy.
 */
package com.teldavex.ex.exchanges.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatsAppFragment extends Fragment  implements View.OnClickListener
{
    private ImageButton ibtnCopy,ibtnWhatsApp;
    private TextView tvWhatsAppNo;
    /**
     * The number starts empty, and onClick checks isEmpty, so both buttons do nothing until a
     * fetch succeeds.
     */
    private String WhatsAppNo="";
    private LinearLayout llytMain,llytNativeAd;
    private ClipboardManager myClipboard;
    private ClipData myClip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        findViews(view);
        // nativeAd fills llytNativeAd, so findViews has to run first to look that container up.
        nativeAd();
        return view;
    }

    private void findViews(View rootView) {
        // The clipboard service comes from the host activity, which is attached by the time
        // onCreateView runs.
        myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        llytNativeAd=rootView.findViewById(R.id.llytNativeAd);
        llytMain=rootView.findViewById(R.id.llytMain);
        tvWhatsAppNo=rootView.findViewById(R.id.tvWhatsAppNo);
        ibtnCopy=rootView.findViewById(R.id.ibtnCopy);
        ibtnWhatsApp=rootView.findViewById(R.id.ibtnWhatsApp);
        nativeAd();
        ibtnCopy.setOnClickListener(this);
        ibtnWhatsApp.setOnClickListener(this);
        llytMain=rootView.findViewById(R.id.llytMain);
        Utils.setFontStyles1(llytMain);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If Utils reports no network, no fetch is started, and the number stays empty for the
        // life of this fragment.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new WhatsAppNoCall().execute();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen=true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen=false;
    }



    @Override
    public void onClick(View v) {
        if(v==ibtnWhatsApp)
        {
            if(!WhatsAppNo.isEmpty()) {
                // With a number such as "12345", this builds the URI "smsto:12345". setPackage
                // limits the ACTION_SENDTO intent to the com.whatsapp package rather than letting
                // any SMS handler resolve it.
                Uri uri = Uri.parse("smsto:" + WhatsAppNo);
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                i.putExtra("sms_body", "");
                i.setPackage("com.whatsapp");
                startActivity(i);
            }
        }
        else if(v==ibtnCopy)
        {
            if(!WhatsAppNo.isEmpty()) {
                // The clip is plain text labelled "text", and it replaces whatever was on the
                // primary clipboard.
                myClip = ClipData.newPlainText("text", WhatsAppNo);
                myClipboard.setPrimaryClip(myClip);
                Utils.ShowToast("Copy to Chipboard.");
            }
        }
    }
    private void nativeAd() {
        // The ad is shown only when the NN preference holds a non-empty value, which is used as
        // the ad unit id. removeAllViews clears any earlier ad so that the container holds just
        // one ad view.
        if(!Preferences.getNN().isEmpty()) {
            llytNativeAd.removeAllViews();
            final NativeExpressAdView mAdmobAdView = new NativeExpressAdView(getActivity());
            //add the view to parent
            mAdmobAdView.setAdSize(new AdSize(280, 150));
            llytNativeAd.addView(mAdmobAdView);
            String Native=Preferences.getNN();
            mAdmobAdView.setAdUnitId(Native);
            // Initiate a generic request to load it with an ad
            AdRequest mAdmobAdRequest = new AdRequest.Builder().build();
            // The size and ad unit id are set before loadAd, because the Google Mobile Ads view
            // needs both to be set before it can load an ad.
            mAdmobAdView.loadAd(mAdmobAdRequest);
        }
    }
    /**
     * A progress dialog is shown on the UI thread, the network post runs on a background thread,
     * and the result is parsed back on the UI thread where views may be updated.
     */
    private class WhatsAppNoCall extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // The request body has a single key, Constants.user_unique_id, mapped to the stored
            // user id, or "" if none was ever saved.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            String result = Utils.ResponsePostMethod(Constants.GetWhatsApp, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before parsing, so it closes even if the response cannot
                // be parsed.
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // The flag is compared as the string "true", not as a boolean. A missing flag
                    // or data key makes getString throw a JSONException, which the inner catch
                    // only prints.
                    if (Response.getString(Constants.flag).equals("true")) {
                         // For a response of {"flag":"true","data":"12345"}, for example, "12345"
                         // is kept for the buttons and shown in the TextView.
                         WhatsAppNo=Response.getString(Constants.data);
                        tvWhatsAppNo.setText(WhatsAppNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
