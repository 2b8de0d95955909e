package com.teldavex.ex.exchanges.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.utils.Utils;

public class WebPageActivity extends AppCompatActivity {

    String coin;
    ImageView ivRotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Utils.FullScreenAdLoad(getApplicationContext());
        Utils.BannerAdLoad(findViewById(R.id.banner), findViewById(R.id.banner1), getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        coin = getIntent().getStringExtra("coin");
        RotateAnimation rotateAnimation = new RotateAnimation(0, +360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        ivRotate.setAnimation(rotateAnimation);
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
        Utils.onDismiss();
        Utils.checkFullscreen = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews() {
        ivRotate = findViewById(R.id.ivRotate);
    }
}
