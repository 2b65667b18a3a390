/*
 * Receives Firebase Cloud Messaging data messages, keeps an unread count for a logged-in user and
 * posts one system notification per message. Tapping the notification opens a screen chosen from
 * the payload. onMessageReceived updates the stored count and the isLogin flag, then passes the
 * data map to the dispatcher. The dispatcher picks a target activity from the first recognised
 * payload key and the user's role, and fills a Bundle of extras for it. It then calls the picture
 * builder when an "image" URL is present, or the plain builder otherwise; the picture builder
 * falls back to the plain one when the download yields null. Both builders share the static
 * counter as notification ID and post on the same channel ID.
 */
package com.nornetec.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nornetec.R;
import com.nornetec.Utils.Utils;
import com.nornetec.bottomMenu.ProfessorBottomMenu;
import com.nornetec.bottomMenu.StudentBottomMenu;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FirebaseMessangingService extends FirebaseMessagingService
{
    /**
     * Both builders assign this before use, but only the picture builder posts through it; the
     * plain builder posts through a local manager.
     */
    NotificationManager notificationManager;
    String  token,StrUserId = "", deviceID = "", version = "";
    /**
     * Starts false and is only ever set to true, so once one message arrives while a user ID
     * exists, it stays true for the rest of this service instance.
     */
    Boolean isLogin = false;
    /**
     * Static, so the sequence is shared by every instance in the process; it is incremented before
     * each post, so the first notification gets ID 1, the next 2, and so on.
     */
    public static int count;
    /**
     * Used both to create the channel on Android O and later, and to tag each notification, so the
     * two must match for the notification to appear there.
     */
    String CHANNEL_ID = "my_channel";


    @Override
    public void onCreate()
    {
        super.onCreate();

        // Turns on automatic Firebase Messaging initialization, so token generation does not wait
        // for an explicit request.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        // A non-null stored user ID is what counts as logged in here; the unread counter is only
        // touched in that case.
        if (Utils.getUserId(this) != null)
        {
            isLogin = true;

            if (Utils.getNotificationCount(this) != null)
            {
                // The stored count is a decimal string and must parse as an int; for example "4"
                // is stored back as "5".
                int notifiCount = Integer.parseInt(Utils.getNotificationCount(this)) + 1;
                AppPreference.setPreference(this, AppPersistence.keys.Notification_Count, String.valueOf(notifiCount));
            } else
            {
                AppPreference.setPreference(this, AppPersistence.keys.Notification_Count, "1");
            }

        }

        // Runs for every message, logged in or not; the dispatcher sends a logged-out user to the
        // login screen.
        ShowAllDashboardModuleNotification(remoteMessage.getData());


    }



    private void ShowAllDashboardModuleNotification(Map<String, String> mapData)
    {
        // Only the login branches keep this object, adding an explicit class by name; every other
        // branch that matches a key replaces it with a new Intent.
        Intent resultIntent = new Intent("intent_id");
        Bundle bundle = new Bundle();

        // Keys are tested in a fixed order and the first match wins, so a payload holding both
        // "note" and "query" is routed as a note.
        if (!isLogin)
        {
            resultIntent.setClassName(getApplicationContext(), "com.nornetec.signInUpScreen.Login");
        }
        else   if (mapData == null) {
            Log.d("DATA NULL => ", mapData.toString());
        }
        else if (mapData.containsKey("post"))
        {
            Log.d("POST NOTIFICATION => ", mapData.get("post"));

            // Both role branches below replace this intent, so this extra is never used.
            resultIntent.putExtra(Utils.notificationScreen, Utils.notificationScreen);

            // The role is re-read from Utils for each comparison and matched ignoring case, so
            // "professor" also selects this branch.
            if (Utils.getUserRoleName(this).equalsIgnoreCase("PROFESSOR")) {
                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.notificationScreen);
                bundle.putInt("Index", 0);
                resultIntent.putExtras(bundle);
            }
            else  if (Utils.getUserRoleName(this).equalsIgnoreCase("STUDENT")) {
                resultIntent = new Intent(getApplicationContext(), StudentBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.notificationScreen);
                bundle.putInt("Index", 0);
                resultIntent.putExtras(bundle);
            }
            else
                resultIntent = new Intent();
        }
        else if (mapData.containsKey("note"))
        {
            Log.d("NOTE NOTIFICATION => ", mapData.get("note"));
            if (Utils.getUserRoleName(this).equalsIgnoreCase("PROFESSOR"))
            {
                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);

            } else if (Utils.getUserRoleName(this).equalsIgnoreCase("STUDENT"))
            {
                resultIntent = new Intent(this, StudentBottomMenu.class);

            } else
            {
                resultIntent = new Intent();
            }
            // "type" and "type_uuid" come straight from the payload and are stored as null extras
            // when the message lacks them.
            bundle.putString(Utils.screenType, mapData.get("type"));
            bundle.putString("uuid", mapData.get("type_uuid"));
            bundle.putInt("Index",0);
            resultIntent.putExtras(bundle);

        }

        else if (mapData.containsKey("general"))
        {
            Log.d("GENERAL NOTIFICATION => ", mapData.get("general"));

            // This branch compares the role with equals, so it is case-sensitive, unlike the other
            // branches.
            if (Utils.getUserRoleName(this).equals("PROFESSOR")) {
                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.notificationScreen);
                // Only the professor intent gets this extra "type" key; the student intent carries
                // just the screen type.
                bundle.putString("type", Utils.notificationScreen);
                resultIntent.putExtras(bundle);
            }
            else if (Utils.getUserRoleName(this).equals("STUDENT")) {
                resultIntent = new Intent(getApplicationContext(), StudentBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.notificationScreen);
                resultIntent.putExtras(bundle);
            }
            else
                resultIntent = new Intent();
        }

        else if (mapData.containsKey("doc_request"))
        {
            Log.d("DOC REQUEST NOTIFICATION => ", mapData.get("doc_request"));

            resultIntent.setClassName(getApplicationContext(), "com.nornetec.profileScreen.DocRequests");

            // Only professors are routed for document requests; any other role gets an empty
            // Intent with no target component.
            if (Utils.getUserRoleName(this).equalsIgnoreCase("PROFESSOR"))
            {
                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.docRequests);
                bundle.putInt("Index", 4);
                resultIntent.putExtras(bundle);
            }
            else
                resultIntent = new Intent();

        }

        else if (mapData.containsKey("query"))
        {
            Log.d("QUERY NOTIFICATION => ", mapData.get("query"));

            if (Utils.getUserRoleName(this).equalsIgnoreCase("PROFESSOR"))
            {
                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);
                // The same query screen is reached in both roles, but the "Index" value differs: 3
                // for professors and 4 for students.
                bundle.putString(Utils.screenType, Utils.singleQueryDetail);
                bundle.putString("uuid", mapData.get("type_uuid"));
                bundle.putInt("Index", 3);
                resultIntent.putExtras(bundle);

            }
            else if (Utils.getUserRoleName(this).equalsIgnoreCase("STUDENT"))
            {
                resultIntent = new Intent(getApplicationContext(), StudentBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.singleQueryDetail);
                bundle.putString("uuid", mapData.get("type_uuid"));
                bundle.putInt("Index", 4);
                resultIntent.putExtras(bundle);
            }
            else
                resultIntent = new Intent();
        }

        else if (mapData.containsKey("chat"))
        {
            Log.d("CHAT NOTIFICATION => ", mapData.get("chat"));

            if (Utils.getUserRoleName(this).equalsIgnoreCase("PROFESSOR"))
            {
                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);
                // The chat extras "userName" and "userid" are copied from payload keys of the same
                // names, so the sender must use exactly that spelling.
                bundle.putString(Utils.screenType, Utils.chatScreen);
                bundle.putString("userName", mapData.get("userName"));
                bundle.putString("userid", mapData.get("userid"));
                bundle.putInt("Index",4);
                resultIntent.putExtras(bundle);

            }
            else if (Utils.getUserRoleName(this).equalsIgnoreCase("STUDENT"))
            {
                resultIntent = new Intent(getApplicationContext(), StudentBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.chatScreen);
                bundle.putString("userName", mapData.get("userName"));
                bundle.putString("userid", mapData.get("userid"));
                bundle.putInt("Index",5);
                resultIntent.putExtras(bundle);

            }
            else
                resultIntent = new Intent();
        }

        else if (mapData.containsKey("review"))
        {
            Log.d("REVIEW NOTIFICATION => ", mapData.get("review"));


            if (Utils.getUserRoleName(this).equalsIgnoreCase("PROFESSOR")) {

                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.reviewListScreen);
                bundle.putInt("Index", 4);
                resultIntent.putExtras(bundle);
            }
            else if (Utils.getUserRoleName(this).equalsIgnoreCase("STUDENT")) {
                resultIntent = new Intent(getApplicationContext(), StudentBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.reviewListScreen);
                bundle.putInt("Index", 5);
                resultIntent.putExtras(bundle);
            }
            else
                resultIntent = new Intent();
        }

        //FRIEND REQUEST
        else if (mapData.containsKey("friend_request"))
        {
            Log.d("FRIEND REQUEST NOTIFICATION => ", mapData.get("friend_request"));


            // Unlike the other keys, any role that is not STUDENT falls through to the professor
            // menu rather than to an empty Intent.
            if (Utils.getUserRoleName(this).equalsIgnoreCase("STUDENT")) {

                resultIntent = new Intent(getApplicationContext(), StudentBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.connectionRequests);
                resultIntent.putExtras(bundle);
            }
            else
            {
                resultIntent = new Intent(getApplicationContext(), ProfessorBottomMenu.class);
                bundle.putString(Utils.screenType, Utils.connectionRequests);
                resultIntent.putExtras(bundle);

            }
        }

        else {
            // Reached when the user is logged in but no recognised key is present, so the tap
            // falls back to the login screen.
            resultIntent.setClassName(getApplicationContext(), "com.nornetec.signInUpScreen.Login");
        }

        // Only the presence of "image" chooses the path; "title" and "body" may be null if the
        // payload omits them.
        if (mapData.get("image") != null)
        {
            ShowCommonNotificationWithImage(mapData.get("image"), resultIntent, mapData.get("title"), mapData.get("body"));
        }
        else {
            ShowCommonNotification(resultIntent, mapData.get("title"), mapData.get("body"));
        }
    }


    private void ShowCommonNotificationWithImage(String imageURL, Intent intent, String title, String body)
    {
        try {

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PendingIntent contentIntent = null;
            // Math.random() is in [0, 1), so the request code is 0 to 99; for example 0.4271 gives
            // 42.
            int requestID = (int) (Math.random() * 100);
            // Two pending intents with the same request code and equal intents (extras are ignored
            // in that test) are the same object. With FLAG_UPDATE_CURRENT the newer extras
            // overwrite the older notification's extras.
            contentIntent = PendingIntent.getActivity(this, requestID,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().setSummaryText(body);

            // This blocks on the network, which is allowed because onMessageReceived runs off the
            // main thread. A failed download gives null, and the notification is then shown
            // without the picture.
            Bitmap bitmap = getBitmapFromURL(imageURL);
            if (bitmap == null) {
                ShowCommonNotification(intent, title, body);
                return;
            }

            // scale the image to the screen width, keeping its aspect ratio
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, getResources().getDisplayMetrics().widthPixels, (int) (bitmap.getHeight() * ((float)getResources().getDisplayMetrics().widthPixels / bitmap.getWidth())), true);

            bigPictureStyle.bigPicture(scaled );

            // The channel is created before building and posting, because on Android O and later a
            // notification posted to a channel that does not exist is not shown.
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String appName = getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);

            }

            // NotificationCompat.Builder keeps a single style, so the later setStyle with the
            // picture replaces the BigTextStyle set earlier. setWhen(0) sets the notification
            // timestamp to the epoch.
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setWhen(0)
                    .setColor(getResources().getColor(R.color.teal_200))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(contentIntent)
                    .setVibrate(new long[]{100, 250})
                    .setSound(alarmSound)
                    .setChannelId(CHANNEL_ID)
                    .setContentText(body).setStyle(bigPictureStyle).build();

            // Incremented before notify, so each posted notification gets a new ID and none
            // replaces an earlier one.
            count++;
            notificationManager.notify(count, notification);


        }
        catch (Exception e)
        {
            // Any failure while building or posting, such as a zero-width bitmap in the scaling
            // step, is only printed and no notification is shown.
            e.printStackTrace();
        }
    }

    private void ShowCommonNotification(Intent intent, String title, String body)
    {


        try {

            new NotificationCompat.BigPictureStyle().setSummaryText(body);

            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent = null;
            // This uses the same 0 to 99 request code and flag as the picture path, so two taps
            // can share a pending intent in the same way.
            int requestID = (int) (Math.random() * 100);
            contentIntent = PendingIntent.getActivity(this, requestID,intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel is set explicitly with setChannelId, because this constructor takes no
            // channel ID.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setColor(getResources().getColor(R.color.teal_200));
            mBuilder.setSmallIcon(R.drawable.ic_notification);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setChannelId(CHANNEL_ID);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(alarmSound);

            mBuilder.setContentIntent(contentIntent);

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            count++;

            // The channel is created after the builder is configured but before notify, which is
            // the step that needs it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String appName = getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_HIGH);
                mNotifyMgr.createNotificationChannel(channel);

            }

            // Uses the ID incremented above, so plain and picture notifications draw from the same
            // sequence.
            mNotifyMgr.notify(count, mBuilder.build());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static Bitmap getBitmapFromURL(String strURL)
    {
        try {
            // Static and Context-free; it performs a blocking HTTP request, so callers must be off
            // the main thread. A malformed URL is an IOException and also yields null.
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the response body is not a decodable image, which
            // callers treat like a failed download.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
