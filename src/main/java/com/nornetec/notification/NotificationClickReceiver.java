/*
 * On receiving a broadcast, starts StudentBottomMenu and passes along the screenType extra, so
 * that screen can decide which section to show.
 */
package com.nornetec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.StudentBottomMenu;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String screenType = intent.getStringExtra(Utils.screenType);
        Log.e("BroadcastType", screenType);

        // Create an intent and put the notification data as extras
        Intent chatIntent = new Intent(context, StudentBottomMenu.class);
        // A BroadcastReceiver's context is not an Activity, so starting an activity from here
        // needs FLAG_ACTIVITY_NEW_TASK.
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chatIntent.putExtra(Utils.screenType, screenType);
        context.startActivity(chatIntent);

    }
}
