/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging. The real library is served, but a
 * registration token needs Google Play services and Google's servers, which can't be had here.
 * getToken() gives this install's token: a random UUID made once and kept in SharedPreferences,
 * returned as a completed gms Task (listeners run on the main thread). Only the members the app
 * calls.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS = "com.google.firebase.messaging.stand_in";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(ActivityThread.currentApplication());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        synchronized (FirebaseMessaging.class) {
            String token = prefs().getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs().edit().putString(KEY_TOKEN, token).commit();
            }
            source.setResult(token);
        }
        return source.getTask();
    }

    public void setAutoInitEnabled(boolean enable) {
    }
}
