/*
 * Shows, for one task number passed in the "task" extra, how many impressions, clicks and installs
 * are still pending out of their totals. GetTask loads these from the server on create, on
 * Refresh, and on resume when Utils.isTaskFlag is set. The counts stay in fields as the server's
 * strings, and Go reads them to open MultipleWorkSelectActivity for the first kind that is still
 * pending. When all three pending counts are "0", it saves the task's completed status and shows a
 * dialog whose OK closes the screen. Utils.checkFullscreen is set true on each resume and false on
 * destroy.
 */
package com.teldavex.ex.exchanges.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAssignActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvViewCount, tvViewTotal, tvClickCount, tvClickTotal, tvInstallCount, tvInstallTotal;
    private TextView tvTitleClick, tvTitleImpression, tvTitleInstall;
    private LinearLayout llytView, llytClick, llytInstall, llytMain;
    private Button btnGo, btnRefresh;
    /**
     * Pending counts default to "0", so Go does nothing until a load succeeds; the totals start
     * empty and are filled only by GetTask.
     */
    private String task = "", impressions = "0", clicks = "0", installs = "0", Totalimpressions = "", Totalclicks = "", Totalinstalls = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_assign);

        Utils.BannerAdLoad(findViewById(R.id.banner), findViewById(R.id.banner1), getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Values "1" to "6" pick a title; any other value keeps the default title but is still
        // sent to the server as task_name.
        task = getIntent().getStringExtra("task");
        if (task.equals("1"))
            setTitle(getString(R.string.Task1Name));
        else if (task.equals("2"))
            setTitle(getString(R.string.Task2Name));
        else if (task.equals("3"))
            setTitle(getString(R.string.Task3Name));
        else if (task.equals("4"))
            setTitle(getString(R.string.Task4Name));
        else if (task.equals("5"))
            setTitle(getString(R.string.Task5Name));
        else if (task.equals("6"))
            setTitle(getString(R.string.Task6Name));
        findViews();

        if (Utils.isNetworkAvailable(TaskAssignActivity.this, true)) {
            new GetTask().execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // The shared flag is cleared before the refetch, so a return from the work screen reloads
        // the counts once rather than on every later resume.
        Utils.onDismiss();
        Utils.checkFullscreen = true;
        if (Utils.isTaskFlag) {
            Utils.isTaskFlag = false;
            if (Utils.isNetworkAvailable(TaskAssignActivity.this, true)) {
                new GetTask().execute();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {
        llytMain = findViewById(R.id.llytMain);

        llytView = findViewById(R.id.llytView);
        tvViewCount = findViewById(R.id.tvViewCount);
        tvViewTotal = findViewById(R.id.tvViewTotal);

        tvTitleClick = findViewById(R.id.tvTitleClick);
        tvTitleImpression = findViewById(R.id.tvtitleImpression);
        tvTitleInstall = findViewById(R.id.tvTitleInstall);

        llytClick = findViewById(R.id.llytClick);
        tvClickCount = findViewById(R.id.tvClickCount);
        tvClickTotal = findViewById(R.id.tvClickTotal);

        llytInstall = findViewById(R.id.llytInstall);
        tvInstallCount = findViewById(R.id.tvInstallCount);
        tvInstallTotal = findViewById(R.id.tvInstallTotal);

        btnGo = findViewById(R.id.btnGo);
        btnRefresh = findViewById(R.id.btnRefresh);

        btnGo.setOnClickListener(TaskAssignActivity.this);
        btnRefresh.setOnClickListener(TaskAssignActivity.this);
        llytView.setOnClickListener(TaskAssignActivity.this);
        llytClick.setOnClickListener(TaskAssignActivity.this);
        llytInstall.setOnClickListener(TaskAssignActivity.this);

        Utils.setFontStyles1(llytMain);
        // The three title views get a font loaded from the app's assets, separate from the styles
        // applied to the rest of the layout.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "font/BlackwoodCastle.ttf");
        tvTitleInstall.setTypeface(custom_font);
        tvTitleImpression.setTypeface(custom_font);
        tvTitleClick.setTypeface(custom_font);

    }

    @Override
    public void onClick(View v) {

        if (v == btnGo) {
            // Go is ignored while nothing is pending, including before the first successful load.
            if (impressions.equals("0") && clicks.equals("0") && installs.equals("0"))
                return;
            Intent i = new Intent(getApplicationContext(), MultipleWorkSelectActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("task", task);
            // Impressions come first, then clicks, then installs. Example: impressions "0", clicks
            // "3", installs "5" gives type Click, total Totalclicks and pending "3".
            if (Integer.valueOf(impressions) > 0) {
                i.putExtra("type_task", getString(R.string.Impression));
                i.putExtra("total", Totalimpressions);
                i.putExtra("pending", impressions);
            } else if (Integer.valueOf(clicks) > 0) {
                i.putExtra("type_task", getString(R.string.Click));
                i.putExtra("total", Totalclicks);
                i.putExtra("pending", clicks);
            } else if (Integer.valueOf(installs) > 0) {
                i.putExtra("type_task", getString(R.string.Download));
                i.putExtra("total", Totalinstalls);
                i.putExtra("pending", installs);
            }
            startActivity(i);
        } else if (v == btnRefresh) {
            if (Utils.isNetworkAvailable(TaskAssignActivity.this, true)) {
                new GetTask().execute();
            }
        }
    }

    /**
     * Posts the stored user ID and task number; on a true flag it updates the count fields and
     * views, and on false it shows the server's message.
     */
    private class GetTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(TaskAssignActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.task_name, task);
            String result = Utils.ResponsePostMethod(Constants.PendingWorkTask, KeyParams);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    final JSONObject Response = new JSONObject(result);
                    // getBoolean accepts JSON true or the string "true"; a missing flag throws
                    // JSONException.
                    boolean ResFlag = Response.getBoolean(Constants.flag);

                    if (ResFlag) {
                        impressions = Response.getString(Constants.impression);
                        clicks = Response.getString(Constants.click);
                        installs = Response.getString(Constants.download);

                        Totalimpressions = Response.getString(Constants.total_impression);
                        Totalclicks = Response.getString(Constants.total_click);
                        Totalinstalls = Response.getString(Constants.total_download);

                        tvClickCount.setText(clicks);
                        tvViewCount.setText(impressions);
                        tvInstallCount.setText(installs);

                        tvViewTotal.setText(Totalimpressions);
                        tvClickTotal.setText(Totalclicks);
                        tvInstallTotal.setText(Totalinstalls);

                        // Completion is decided only by the pending counts, and status 1 is stored
                        // under the matching task number.
                        if (clicks.equals("0") && impressions.equals("0") && installs.equals("0")) {
                            TaskCompletedDialog();
                            if (task.equals("1"))
                                Preferences.setTask1Status(1);
                            else if (task.equals("2"))
                                Preferences.setTask2Status(1);
                            else if (task.equals("3"))
                                Preferences.setTask3Status(1);
                            else if (task.equals("4"))
                                Preferences.setTask4Status(1);
                            else if (task.equals("5"))
                                Preferences.setTask5Status(1);
                            else if (task.equals("6"))
                                Preferences.setTask6Status(1);
                        }

                        // A row is hidden when its pending and total are both "0" and shown when
                        // both are above zero; any other mix leaves its visibility as it was.
                        // Example: clicks "0" with Totalclicks "4" changes nothing here.
                        if (clicks.equals("0") && Totalclicks.equals("0"))
                            llytClick.setVisibility(View.GONE);
                        else if (Integer.valueOf(clicks) > 0 && Integer.valueOf(Totalclicks) > 0)
                            llytClick.setVisibility(View.VISIBLE);

                        if (installs.equals("0") && Totalinstalls.equals("0"))
                            llytInstall.setVisibility(View.GONE);
                        else if (Integer.valueOf(installs) > 0 && Integer.valueOf(Totalinstalls) > 0)
                            llytInstall.setVisibility(View.VISIBLE);

                        // With no clicks or installs pending, exactly one row with a nonzero total
                        // is shown, clicks first. Example: Totalclicks "2" and Totalinstalls "7"
                        // shows the click row and hides the install row.
                        if (installs.equals("0") && clicks.equals("0")) {
                            if (Integer.valueOf(Totalclicks) > 0) {
                                llytClick.setVisibility(View.VISIBLE);
                                llytInstall.setVisibility(View.GONE);
                            } else if (Integer.valueOf(Totalinstalls) > 0) {
                                llytInstall.setVisibility(View.VISIBLE);
                                llytClick.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK finishes the activity.
     * ColorDrawable(Color.TRANSPARENT) gives a transparent window, so only the layout's own
     * background shows.
     */
    private void TaskCompletedDialog() {
        final Dialog dialog = new Dialog(TaskAssignActivity.this);
        TextView textView3, tvMessage;
        Button btnok;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custome_dialog);
        dialog.setCancelable(false);

        textView3 = dialog.findViewById(R.id.textView3);
        tvMessage = dialog.findViewById(R.id.tvMessage);

        textView3.setText("Congratulations");
        tvMessage.setText("This Task Completed...");

        dialog.show();
        // The OK button is looked up after show(), from the dialog's own content view that
        // setContentView set.
        btnok = dialog.findViewById(R.id.btnWinOk);
        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                TaskAssignActivity.this.finish();

            }
        });
    }
}
