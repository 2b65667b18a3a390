/*
 * Hosts the student's bottom-navigation screen, five tabs including a subjects tab, each swapping
 * a fresh fragment into one container. On a fresh start, the "Index" and "type" extras of the
 * launching intent choose the first tab, and a known type stacks a detail activity over it.
 * Alongside, it starts an immediate Play Core update check, runs a ten-minute timer that loads and
 * shows a rewarded ad on the UI thread, and asks for notification permission. Intents delivered
 * later through onNewIntent are only logged, and back sends the user to the launcher.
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
import com.nornetec.allSubject.SubjectTabFragment;
import com.nornetec.homeScreen.HomeFragment;
import com.nornetec.homeScreen.SingleNoteDetail;
import com.nornetec.messageAndRequest.ChatRoom;
import com.nornetec.myReviewsScreen.MyReviews;
import com.nornetec.notification.MyNotification;
import com.nornetec.profileScreen.ProfileFragment;
import com.nornetec.psList.PSTabFragment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StudentBottomMenu extends AppCompatActivity  {
    /**
     * Set to this activity in onCreate and read by the permission and settings helpers, which
     * therefore need onCreate to have run first.
     */
    Context context;
    /**
     * Tags the POST_NOTIFICATIONS request; the in-app update flow uses 100.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;
    private final String TAG = "MainActivity";
    private Activity activity;
    /**
     * Built once and reused by each ad load the timer triggers.
     */
    AdRequest adRequest;
    /**
     * Created in onCreate and shut down in onDestroy; its one thread only posts work to the UI
     * thread.
     */
    ScheduledExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_bottom_activity);
        // Nothing waits for this empty completion listener; the first ad load is scheduled later
        // in onCreate with no delay.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        context = StudentBottomMenu.this;
        activity = this;

        adRequest= new AdRequest.Builder().build();

        // The info request is asynchronous, so the lambda below may run after the first tab is
        // already showing.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Only success is handled; a failed info task starts no update flow.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            // Checks that the platform will allow the specified type of update.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.

                try {
                    // A SendIntentException while launching the flow is printed and the screen
                    // carries on.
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


        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // Starts as "" so a launch with no extras falls through to HomeFragment; it turns null
        // when extras exist without "type", hence the null tests before each equals.
        String screenType = "";
        // Read once here and used by the note branch; the query-detail and chat branches read
        // their extras from the intent again.
        String UUID = "";
        if(getIntent()!=null && getIntent().getExtras()!=null) {
            Log.e("FromNotification", "FromNotification");
            Log.e("FromNotification", "" + getIntent().getExtras().getString(Utils.screenType));
            Log.e("FromNotification", " => " + getIntent().getExtras().getString("type2"));
            Log.e("FromNotification", " => " + getIntent().getExtras().getString("uuid"));
            Log.e("FromNotification", "" + getIntent().getStringExtra("uuid"));
            screenType = getIntent().getExtras().getString("type");
            UUID = getIntent().getStringExtra("uuid");
        }else {
            Log.e("NotFrom","NotFrom");
        }
        //Intent from other activity
        int Index = getIntent().getIntExtra("Index", 0);
        getIntent().getStringExtra("type");

        Log.e("StudentBottomMenuIndex",""+Index);
        Log.e("screenType",""+screenType);

        // Index 4 selects the QAFragment tab. Any other value, including the default 0 when the
        // extra is missing, goes to the "type" dispatch. A recreated menu (after a rotation, say)
        // skips both: the fragment manager restores the tab shown, and the screen the extras
        // named is open already.
        if(savedInstanceState == null && Index == 4){
            // The listener is attached only after this dispatch, so setSelectedItemId below just
            // highlights the Q&A item and does not open a second QAFragment.
            openFragment(new QAFragment());
            bottomNavigationView.setSelectedItemId(R.id.bnv_qa);

            // QueryDetail gets the incoming "uuid" exactly as it came, null included.
            if(screenType!=null && screenType.equals(Utils.singleQueryDetail)){
                Intent intent = new Intent(context,QueryDetail.class);
                intent.putExtra("uuid",getIntent().getStringExtra("uuid"));
                startActivity(intent);
            }

        }else if(savedInstanceState == null){
            // Each branch places a tab fragment first, then starts a detail activity over it, so
            // backing out lands on that tab. Utils.generalScreen and Utils.notificationScreen lead
            // to the same pair: HomeFragment with MyNotification on top.
            if( screenType!=null && screenType.equals(Utils.generalScreen)){
                openFragment(new HomeFragment());
                Intent intent1 = new Intent(context, MyNotification.class);
                startActivity(intent1);

            }else if( screenType!=null && screenType.equals(Utils.notificationScreen)){
                openFragment(new HomeFragment());
                Intent intent1 = new Intent(context, MyNotification.class);
                startActivity(intent1);

            }else if( screenType!=null && screenType.equals(Utils.note)){
                openFragment(new HomeFragment());
                Intent intent1 = new Intent(context, SingleNoteDetail.class);
                // Uses the UUID captured above; with no extras it is "" rather than null.
                intent1.putExtra("uuid",UUID);
                startActivity(intent1);

            } else if( screenType!=null && screenType.equals(Utils.connectionRequests)){
                openFragment(new ProfileFragment());
                // Matches the highlight to ProfileFragment; no listener exists yet, so the
                // fragment is not swapped again.
                bottomNavigationView.setSelectedItemId(R.id.bnv_more);
                Intent intent1 = new Intent(context, MyConnection.class);
                // Sends the fixed value "requests" under "type" instead of forwarding the incoming
                // one.
                intent1.putExtra("type","requests");
                startActivity(intent1);
            }
            else if( screenType!=null && screenType.equals(Utils.reviewListScreen)){
                openFragment(new ProfileFragment());
                bottomNavigationView.setSelectedItemId(R.id.bnv_more);
                Intent intent1 = new Intent(context, MyReviews.class);
                startActivity(intent1);
            }else if( screenType!=null && screenType.equals(Utils.chatScreen)){
                openFragment(new ProfileFragment());
                bottomNavigationView.setSelectedItemId(R.id.bnv_more);
                Intent intent1 = new Intent(context, ChatRoom.class);
                // The other user's id and name come from the "userid" and "userName" extras; no
                // picture arrives with this intent, so an empty string is passed.
                intent1.putExtra("opposite_user_uuid",getIntent().getStringExtra("userid"));
                intent1.putExtra("profile_picture","");
                intent1.putExtra("opposite_user_name",getIntent().getStringExtra("userName"));
                startActivity(intent1);
            } else{
                // Any unmatched type, and the "" of a launch without extras, ends here.
                openFragment(new HomeFragment());
            }


        }


        // Each selection creates a new fragment, so a tab's earlier state is not kept. bnv_subject
        // is the extra tab here. Returning true keeps the tapped item highlighted; an unknown id
        // returns false and the highlight stays where it was.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {

                case R.id.bnv_home:
                    openFragment(new HomeFragment());
                    return true;
                case R.id.bnv_list:
                    openFragment(new PSTabFragment());
                    return true;
                case R.id.bnv_qa:
                    openFragment(new QAFragment());
                    return true;
                case R.id.bnv_subject:
                    openFragment(new SubjectTabFragment());
                    return true;
                case R.id.bnv_more:
                    openFragment(new ProfileFragment());;
                    return true;
            }
            return false;
        });


        //For Advertisement call
        executorService = Executors.newSingleThreadScheduledExecutor();
        // Runs at once (delay 0), then every 10 minutes. Each run moves to the UI thread, where
        // the ad is loaded and shown. onDestroy ends the timer.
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


        // Skipped at API 31 (S) and below; on API 32 it leads to the settings branch of
        // getNotificationPermission, from 33 on to the runtime request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S && !shouldShowRequestPermissionRationale("112")) {
            getNotificationPermission();
        }
        // Hands the launch intent to onNewIntent, which only logs it, so no screen is opened a
        // second time.
        onNewIntent(getIntent());
    }

    public void getNotificationPermission() {
        // From API 33 (TIRAMISU) a missing POST_NOTIFICATIONS grant opens the system dialog; below
        // that nothing can be requested, so switched-off notifications send the user to the app's
        // notification settings.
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
        // The package name picks out this app's page in the system notification settings.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }
    /**
     * Last ad handed over by a load callback; it is kept after showing and cleared only when a
     * later load fails.
     */
    private RewardedAd mRewardedAd;
    /**
     * RewardedAd.load reports later through its callback, so the check below sees the ad from an
     * earlier run, not this one. Trace: at minute 0 it finds null and shows nothing; if that load
     * succeeds, the run at minute 10 shows it and starts another load.
     */
    private void call_ads(){

        RewardedAd.load(StudentBottomMenu.this,"ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback() {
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
     * Replaces the container's fragment without a back-stack entry, so back never steps through
     * tabs; commit() applies the swap on a later main-thread pass.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();

    }

    @Override
    protected void onDestroy() {
        // Stops further timer runs so call_ads is not posted after the activity is destroyed.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing and then starting the home screen with NEW_TASK shows the launcher rather than
        // any activity beneath this one.
        finish();

        Intent i= new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Runs for intents delivered to an existing instance and for the direct call at the end of
     * onCreate. It only logs; setIntent is not called, so getIntent() keeps returning the launch
     * intent and the new extras open no screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if( intent!=null  && intent.getExtras()!=null){
            Log.e("OnNew",""+intent.getExtras().getString(Utils.screenType));
            Log.e("OnNew",""+intent.getExtras().getString("uuid"));
        }
    }
}
