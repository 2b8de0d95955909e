package com.teldavex.ex.exchanges.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavex.ex.exchanges.R;
import com.teldavex.ex.exchanges.TicToeGame;
import com.teldavex.ex.exchanges.utils.Constants;
import com.teldavex.ex.exchanges.utils.HomeWatcher;
import com.teldavex.ex.exchanges.utils.Preferences;
import com.teldavex.ex.exchanges.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TaskWorkActivity extends AppCompatActivity {

    private static int TIME_OUT = 4000;
    ImageButton ibTaskWorkImage;
    AnimatorSet set;
    TextView textView;
    LinearLayout llGameBack;
    private String task = "";
    private String type_task = "";
    private String game_count = "";
    private Boolean isAdTouched = false;
    private Boolean banner = false;
    private int[] randomValue = {5, 8, 7, 6, 8, 5, 7, 5, 8, 6};

    private int CountInt = 0;
    private Boolean isLoad = false;

    public AdView adView;
    private HomeWatcher mHomeWatcher;
    ImageButton[][] buttons;
    int[][] values;
    int counter = 0;

    int rowIndex;
    int columnIndex;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_work);

        findViews();
        type_task = getIntent().getStringExtra("type_task");
        task = getIntent().getStringExtra("task");

        game_count = getIntent().getStringExtra("game_count");

        BannerAdLoad(findViewById(R.id.banner));
        AudioBannerLoad(findViewById(R.id.banner1));
        SpecificFullScreenAdLoad();

        set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip);
        set.setTarget(ibTaskWorkImage);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (type_task.equals(getString(R.string.Impression)) && isLoad) {
                    pushData("2", "", "", task);
                    isLoad = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });

        switch (game_count) {
            case "1":
            case "8":
            case "13":
                ibTaskWorkImage.setImageResource(R.drawable.a1);
                break;
            case "2":
            case "15":
                ibTaskWorkImage.setImageResource(R.drawable.a2);
                break;
            case "3":
            case "7":
            case "11":
                ibTaskWorkImage.setImageResource(R.drawable.a5);
                break;
            case "4":
            case "12":
                ibTaskWorkImage.setImageResource(R.drawable.a3);
                break;
            case "5":
            case "9":
                ibTaskWorkImage.setImageResource(R.drawable.a4);
                break;
            case "6":
            case "10":
            case "14":
                ibTaskWorkImage.setImageResource(R.drawable.a6);
                break;
        }

        long currentTime = Calendar.getInstance().getTimeInMillis();
        Preferences.setGepTimer(currentTime);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeManage();
    }

    private void findViews() {
        ibTaskWorkImage = findViewById(R.id.ibTaskWorkImage);
    }

    @Override
    protected void onResume() {
        Utils.onDismiss();
        Utils.checkFullscreen = true;
        long time = Preferences.getTimer();

        if (banner) {
            if (time == 0) {
            } else {
                banner = false;
                returnFromAd();
            }
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            Utils.seeUnLoad();
        }
    }

    private void homeManage() {
        mHomeWatcher = new HomeWatcher(this.getApplicationContext());
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Utils.seeUnLoad();
            }

            @Override
            public void onHomeLongPressed() {
                Utils.seeUnLoad();
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
        isLoad = false;
        mHomeWatcher.stopWatch();
        if (adView != null) {
            adView.destroy();
        }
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

    private void BannerAdLoad(LinearLayout llytLoadAd) {
        AdRequest adRequest;
        String bannerId = "";
        try {
            Utils.CurrentDateCheck();
            if (!Preferences.getBB().isEmpty() && !Utils.blockUser) {
                llytLoadAd.removeAllViews();

                adRequest = new AdRequest.Builder().build();
                com.google.android.gms.ads.AdView ad1 = new com.google.android.gms.ads.AdView(this.getApplicationContext());
                ad1.setAdSize(AdSize.BANNER);

                if (task.equals("1") || task.equals("3") || task.equals("5")) {
                    bannerId = Preferences.getBB();
                } else {
                    bannerId = Preferences.getBB1();
                }
                ad1.setAdUnitId(bannerId);
                if (ad1.getAdSize() != null || ad1.getAdUnitId() != null) {
                    ad1.loadAd(adRequest);
                }
                llytLoadAd.setVisibility(View.VISIBLE);
                llytLoadAd.addView(ad1);

                ad1.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        isLoad = true;
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        adTouched();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        returnFromAd();
                    }
                });
            } else {
                llytLoadAd.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void AudioBannerLoad(LinearLayout llytLoadAd) {
        try {
            if (!Preferences.getFP().isEmpty()) {
                llytLoadAd.removeAllViews();

                String AudiobannerId = Preferences.getFP();
                adView = new AdView(this, AudiobannerId, com.facebook.ads.AdSize.BANNER_320_50);

                llytLoadAd.setVisibility(View.VISIBLE);
                llytLoadAd.addView(adView);

                adView.setAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                });
                adView.loadAd();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    private void SpecificFullScreenAdLoad() {
        AdRequest adRequest;
        String fullId = "";
        try {
            Utils.CurrentDateCheck();
            if (!Preferences.getFF().isEmpty() && !Utils.blockUser) {
                final InterstitialAd interstitial = new InterstitialAd(this.getApplicationContext());

                if (task.equals("1") || task.equals("3") || task.equals("5")) {
                    fullId = Preferences.getFF();
                } else {
                    fullId = Preferences.getFF1();
                }
                if (!fullId.isEmpty()) {
                    interstitial.setAdUnitId(fullId);

                    adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);

                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                                isLoad = true;
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            adTouched();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            returnFromAd();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adTouched() {
        if (type_task.equals(getString(R.string.Download))) {
            Utils.isTaskInstall = true;
            Utils.installTask = task;
        }
        isAdTouched = true;
        int currentClick = Preferences.getCurrentClick();
        Preferences.setCurrentClick(currentClick + 1);

        Utils.FinishCurrentClickCheck();

        long currentTime = Calendar.getInstance().getTimeInMillis();
        Preferences.setTimer(currentTime);
    }

    private void returnFromAd() {
        Utils.isTaskInstall = false;

        long time = Preferences.getTimer();
        long currentTime = Calendar.getInstance().getTimeInMillis();

        if (isAdTouched) {
            if (time == 0) {
            } else {
                isAdTouched = false;
                Firebase.setAndroidContext(TicToeGame.getAppContext());
                if ((((currentTime - time) / 1000) > 30) && type_task.equals(getString(R.string.Click))) {
                    pushData("0", "", "", task);
                } else {
                    pushData("0", "", "", "");
                    Utils.ShowToast("Fail...");
                    TaskStatusUpdate("no");
                }
            }
        }
    }

    public static void pushData(final String status, String impression, String package_name, final String task) {

        Firebase.setAndroidContext(TicToeGame.getAppContext());

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference ref = database.getReference("Earn/" + Preferences.getUserId());

        Map newData = new HashMap();
        newData.put(Constants.user_unique_id, Preferences.getUserId());
        newData.put(Constants.status, status);
        if (!impression.isEmpty()) {
            newData.put(Constants.impression, impression);
        }
        if (!package_name.isEmpty()) {
            newData.put(Constants.package_name, package_name);
        }
        newData.put(Constants.task, task);

        // push data
        ref.push().setValue(newData);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (status.equals("0") && !task.isEmpty()) {
                    TaskStatusUpdate("yes");
                }
                if (status.equals("1") && !task.isEmpty()) {
                    TaskStatusUpdate("yes");
                }
                if (status.equals("2") && !task.isEmpty()) {
                    TaskStatusUpdate("yes");
                }
                if (!task.isEmpty()) {
                    new Utils.NiceWorkRequest().execute();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public static void TaskStatusUpdate(String status) {
        if (status.equals("yes")) {
            Utils.ShowToast("Impression Success!");
            Utils.isTaskFlag = true;
        } else if (status.equals("no")) {

        }
    }
}
