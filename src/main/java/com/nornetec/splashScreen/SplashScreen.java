/*
 * Launch screen that forces light mode, blocks screenshots, plays two entrance animations and
 * fetches the Firebase messaging token into preferences in the background. After a fixed
 * three-second delay it resets the note and query counters to "0", sets the notification count
 * only if it is missing, then opens Login and finishes itself. getNotificationPermission asks for
 * POST_NOTIFICATIONS on Android 13 and later. On older versions it opens the app's notification
 * settings when notifications are off.
 */
package com.nornetec.splashScreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;
import com.nornetec.signInUpScreen.Login;

public class SplashScreen extends Activity {
    /**
     * Identifies the result of this screen's notification permission request.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;
    static {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
    Context context;
    private ImageView img_app;
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides this window's content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.splash_screen);
        context = this;
        activity = this;
        // The token arrives asynchronously, possibly after this screen has finished; if the task
        // fails, nothing is stored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Get new FCM registration token
                String firebaseToken = task.getResult();
                Log.d("TAG", "FCM Token: Splash Screen :- " + firebaseToken);
                AppPreference.setPreference(context,AppPersistence.keys.FCM_TOKEN,firebaseToken);
                Log.d("TAG", "FCM Token: Splash Shared Preferences :- " + AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN));
            }
        });
        StartAnimations();
        // The no-argument Handler posts to the current thread's looper, here the main thread,
        // after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                AppPreference.setPreference(context, AppPersistence.keys.Total_Notes, "0");
                AppPreference.setPreference(context, AppPersistence.keys.Total_Queries, "0");
                // Only a missing count is initialised, so an existing notification count survives
                // restarts, while notes and queries are reset on every launch.
                if (Utils.getNotificationCount(context) == null){
                    AppPreference.setPreference(context, AppPersistence.keys.Notification_Count, "0");
                }
                Intent intent = new Intent(SplashScreen.this, Login.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }
    public void getNotificationPermission(){
        // TIRAMISU is API 33, the first level where posting notifications is a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE);
            } else {
                Log.d("TAG", "notification permission granted : 13 Above");
            }
        } else {
            // Below API 33 there is no runtime permission, so the only remedy is to send the user
            // to the settings page.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                // Notification permission is not enabled
                redirectToNotificationSettings();
            } else {
                Log.d("TAG", "notification permission granted : 12 Below");
            }
        }
    }
    private void redirectToNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE makes the settings screen open on this app's own notification page.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }
    /**
     * Fades the root layout with the alpha animation and moves the logo with translate; reset and
     * clearAnimation make both start from their first frame.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        RelativeLayout l = findViewById(R.id.relative);
        l.clearAnimation();
        l.startAnimation(anim);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim2.reset();
        img_app = findViewById(R.id.img_app);
        img_app.clearAnimation();
        img_app.startAnimation(anim2);
    }
}
