/*
 * Builds one button per work of a task type from the total and pending counts in the starting
 * intent. Works already done are disabled. Tapping a pending one starts TaskWorkActivity with the
 * task, the type and the work number, then closes this screen.
 */
package com.teldavex.ex.exchanges.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;

/**
 * Shows the total works of one type of a task, the done ones (the first total less pending)
 * marked, and opens TaskWorkActivity for a pending one.
 */
public class MultipleWorkSelectActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both are read from the starting intent in onCreate and passed on unchanged to
     * TaskWorkActivity.
     */
    private String task = "", type_task = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_work_select);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        task = getIntent().getStringExtra("task");
        type_task = getIntent().getStringExtra("type_task");
        String total = getIntent().getStringExtra("total");
        String pending = getIntent().getStringExtra("pending");
        setTitle(type_task);
        ((TextView) findViewById(R.id.tvWorkTitle)).setText(getString(R.string.works_pending, type_task, pending, total));

        LinearLayout llytWorks = findViewById(R.id.llytWorks);
        // Works are numbered from 1, and the first ones count as done. For example, total "5" and
        // pending "2" give done 3, so works 1 to 3 show as done and disabled, and works 4 and 5
        // stay clickable.
        int done = Integer.valueOf(total) - Integer.valueOf(pending);
        for (int work = 1; work <= Integer.valueOf(total); work++) {
            Button button = new Button(this);
            button.setText(getString(work <= done ? R.string.work_done : R.string.work, work));
            button.setEnabled(work > done);
            // The work number is kept on the tag so onClick knows which button was tapped.
            button.setTag(work);
            button.setOnClickListener(this);
            llytWorks.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(getApplicationContext(), TaskWorkActivity.class);
        i.putExtra("task", task);
        i.putExtra("type_task", type_task);
        // The tag holds an Integer, so the work number goes on as its decimal string, for example
        // "4".
        i.putExtra("game_count", String.valueOf(v.getTag()));
        startActivity(i);
        // Because this screen is finished, going back from the work screen skips this list.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
