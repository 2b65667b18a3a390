/*
 * Hosts the professor's bottom-navigation screen, where each tab swaps a fresh fragment into one
 * container. On a fresh start, the launching intent's "Index" and "type" extras choose the first
 * tab, and for a known type a detail activity is stacked on top of it. Meanwhile it asks Play Core
 * for an immediate in-app update, runs a single-thread timer that loads and shows a rewarded ad
 * every ten minutes on the UI thread, and requests notification permission. Back leaves for the
 * launcher instead of returning through the task.
 */
package com.nornetec.bottomMenu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.nornetec.MyCommunication.MyConnection;
import com.nornetec.QAScreen.QAFragment;
import com.nornetec.QAScreen.QueryDetail;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.homeScreen.HomeFragment;
import com.nornetec.homeScreen.SingleNoteDetail;
import com.nornetec.messageAndRequest.ChatRoom;
import com.nornetec.myReviewsScreen.MyReviews;
import com.nornetec.notification.MyNotification;
import com.nornetec.profileScreen.DocRequests;
import com.nornetec.profileScreen.ProfileFragment;
import com.nornetec.psList.PSTabFragment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProfessorBottomMenu extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; getNotificationPermission and
     * redirectToNotificationSettings read it, so they must not run before onCreate assigns it.
     */
    Context context;
    /**
     * Passed with the POST_NOTIFICATIONS runtime request so a result callback can tell that
     * request apart from the update flow's code 100.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;
    private final String TAG = "MainActivity";
    private Activity activity;
    /**
     * Built once in onCreate and reused by every timed call_ads load.
     */
    AdRequest adRequest;
    /**
     * Owns the ad timer's single background thread; created in onCreate and shut down in
     * onDestroy.
     */
    ScheduledExecutorService executorService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.professor_bottom_activity);
        // The completion listener is empty, so nothing waits for the Mobile Ads SDK to finish
        // starting; the first ad load is scheduled later in onCreate with no delay.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        context = ProfessorBottomMenu.this;
        activity = this;

        adRequest= new AdRequest.Builder().build();


        // The update check is asynchronous: the lambda below runs once Play returns the update
        // info, which can be after the rest of onCreate has finished and the first tab is showing.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Only the success path is handled; if the info task fails, no update flow starts and the
        // screen carries on as normal.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            // Checks that the platform will allow the specified type of update.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.

                try {
                    // If launching the flow throws SendIntentException, the trace is printed and
                    // the user simply stays on this screen.
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the intent that is returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            this,
                            // Include a request code to later monitor this update request.
                            100);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });


        // getIntExtra gives the default 0 both when the extra is absent and when the intent has no
        // extras at all.
        int Index = getIntent().getIntExtra("Index", 0);

        // Starts as "" so a launch with no extras reaches the final else and shows HomeFragment.
        // It becomes null when extras exist but lack "type", which is why every branch below tests
        // for null before equals.
        String screenType ="";
        if( getIntent()!=null  && getIntent().getExtras()!=null){
            Log.e("FromNotification","FromNotification");
            Log.e("FromNotification",""+getIntent().getExtras().getString(Utils.screenType));
            Log.e("FromNotification","=> "+getIntent().getExtras().getString("type"));
            screenType=getIntent().getExtras().getString( "type");
        }


        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);

        Log.e("IndexBottom",""+Index);
        // Index 3 selects the QAFragment tab. Any other value, including the default 0 when the
        // extra is absent, goes to the "type" dispatch below. A recreated menu (after a rotation,
        // say) skips both: the fragment manager restores the tab shown, and the screen the extras
        // named is open already.
        if(savedInstanceState == null && Index == 3){
            // The fragment is added before setSelectedItemId, and the selection listener is only
            // attached further down, so highlighting the Q&A item here does not open a second
            // QAFragment.
            openFragment(new QAFragment());
            bottomNavigationView.setSelectedItemId(R.id.bnv_qa);


            // QueryDetail opens over the Q&A tab with the incoming "uuid" passed on as it came,
            // null included.
            if( screenType!=null && screenType.equals(Utils.singleQueryDetail)){
                Intent intent1 = new Intent(context, QueryDetail.class);
                intent1.putExtra("uuid",getIntent().getStringExtra("uuid"));
                startActivity(intent1);
            }



        }else if(savedInstanceState == null){
            // Each branch first puts a tab fragment in the container, then starts a detail
            // activity over it, so backing out of that activity shows the matching tab. Example:
            // type equal to Utils.notificationScreen gives HomeFragment with MyNotification on
            // top.
            if( screenType!=null && screenType.equals(Utils.notificationScreen)){
                openFragment(new HomeFragment());
                Intent intent1 = new Intent(context, MyNotification.class);
                startActivity(intent1);
            }else if( screenType!=null && screenType.equals(Utils.noteDetail)){
                openFragment(new HomeFragment());
                Intent intent1 = new Intent(context, SingleNoteDetail.class);
               intent1.putExtra("uuid",getIntent().getStringExtra("uuid"));
                startActivity(intent1);
            }else if( screenType!=null && screenType.equals(Utils.docRequests)){
                // Here the highlight is left where it was; the next three branches move it to
                // bnv_more to match ProfileFragment.
                openFragment(new ProfileFragment());
               Intent intent1 = new Intent(context, DocRequests.class);
                startActivity(intent1);
            }
            else if( screenType!=null && screenType.equals(Utils.connectionRequests)){
                openFragment(new ProfileFragment());
                // No listener is attached yet, so this only moves the highlight and does not
                // replace the fragment again.
                bottomNavigationView.setSelectedItemId(R.id.bnv_more);
                Intent intent1 = new Intent(context, MyConnection.class);
                // Sends the fixed value "requests" under "type"; the incoming "type" is not
                // forwarded.
                intent1.putExtra("type","requests");
                startActivity(intent1);
            }else if( screenType!=null && screenType.equals(Utils.reviewListScreen)){
                openFragment(new ProfileFragment());
                bottomNavigationView.setSelectedItemId(R.id.bnv_more);
                Intent intent1 = new Intent(context, MyReviews.class);
                startActivity(intent1);
            }else if( screenType!=null && screenType.equals(Utils.note)){
                openFragment(new HomeFragment());
                Intent intent1 = new Intent(context, SingleNoteDetail.class);
               intent1.putExtra("uuid",getIntent().getStringExtra("uuid"));
                startActivity(intent1);
            } else if( screenType!=null && screenType.equals(Utils.chatScreen)){
                openFragment(new ProfileFragment());
                bottomNavigationView.setSelectedItemId(R.id.bnv_more);
                Intent intent1 = new Intent(context, ChatRoom.class);
                // ChatRoom takes the other user's id and name from the "userid" and "userName"
                // extras; no picture arrives with this intent, so an empty string is sent.
                intent1.putExtra("opposite_user_uuid",getIntent().getStringExtra("userid"));
                intent1.putExtra("profile_picture","");
                intent1.putExtra("opposite_user_name",getIntent().getStringExtra("userName"));
                startActivity(intent1);
            } else{
                // Any type value not matched above lands here as well as the "" of a launch
                // without extras.
                openFragment(new HomeFragment());
            }


        }

        // Attached after the initial dispatch. Each selection builds a new fragment, so a tab's
        // earlier state is not kept when the user comes back to it. Returning true keeps the
        // tapped item highlighted; an id outside the switch returns false and leaves the selection
        // as it was.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                switch (item.getItemId()) {
                    case R.id.bnv_home:
                        fragment = new HomeFragment();
                        openFragment(fragment);
                        return true;

                    case R.id.bnv_list:
                        fragment = new PSTabFragment();
                        openFragment(fragment);
                        return true;

                    case R.id.bnv_qa:
                        fragment = new QAFragment();
                        openFragment(fragment);
                        return true;

                    case R.id.bnv_more:
                        fragment = new ProfileFragment();
                        openFragment(fragment);
                        return true;
                }
                return false;
            }
        });

        //For Advertisement call
        executorService = Executors.newSingleThreadScheduledExecutor();
        // The first run is immediate (delay 0), then one runs every 10 minutes. Each run hops to
        // the UI thread, because the ad is loaded and shown from the main thread. onDestroy ends
        // the timer.
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        call_ads();
                    }
                });
            }
        }, 0, 10, TimeUnit.MINUTES);

        // The request is skipped at API 31 (S) and below. On API 32 it reaches the settings branch
        // of getNotificationPermission, and from API 33 on the runtime request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S &&  !shouldShowRequestPermissionRationale("112")) {
            getNotificationPermission();
        }

    }

    /**
     * From API 33 (TIRAMISU) POST_NOTIFICATIONS is a runtime permission, so a missing grant opens
     * the system dialog. Below that there is nothing to request, so when the user has switched
     * notifications off they are sent to the app's notification settings instead.
     */
    public void getNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Now, then request the  notification permission.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATION_PERMISSION_REQUEST_CODE
                );
            }else {
                Log.d(TAG,"notification permission granted : 13 Above");
            }
        } else{
            // Below Android 13
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (!notificationManager.areNotificationsEnabled()) {
                redirectToNotificationSettings();
            }else {
                Log.d(TAG,"notification permission granted : 12 Below");
            }
        }
    }

    private void redirectToNotificationSettings() {
        // Opens the system page holding this app's notification switches, picked out by the
        // package name.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Holds the last ad handed over by a load callback; it stays set after being shown and goes
     * back to null only when a later load fails.
     */
    private RewardedAd mRewardedAd;
    /**
     * RewardedAd.load returns at once and reports later, so the null check below sees the ad
     * stored by an earlier run's callback, not the one requested now. Trace: the 0-minute run
     * finds null and shows nothing; if its load succeeds, the 10-minute run shows that ad while
     * starting the next load.
     */
    private void call_ads(){

        RewardedAd.load(ProfessorBottomMenu.this,"ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.getMessage());
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                Log.d(TAG, "onAdFailedToLoad");
            }
        });


        if (mRewardedAd != null) {
            // The reward listener is empty, so earning the reward grants nothing here.
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                }
            });
        }


    }
    /**
     * Replaces whatever fragment is in R.id.container without adding to the back stack, so back
     * never steps through earlier tabs. commit() is asynchronous: the swap applies on a later
     * main-thread pass.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();

    }

    @Override
    protected void onDestroy() {
        // Stops further timer runs so no new call_ads is posted after the activity is gone.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing and then starting the home screen with NEW_TASK puts the user on the launcher
        // rather than on whatever activity lies beneath this one.
        finish();

        Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
