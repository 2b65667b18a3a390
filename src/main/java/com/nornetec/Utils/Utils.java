/*
 * Static helpers and string keys shared across the app: a network check, getters for the signed-in
 * user's stored values, a YouTube id extractor, two report bottom sheets, and converters for date
 * text. The report flow has two steps. showReportBottomSheetDialog lets the user pick a reason,
 * and on submit it passes the chosen button's text to reportSubmitBottomSheetDialog, which shows
 * that text in a second sheet. Each date converter builds its own SimpleDateFormat objects on
 * every call, so no formatter state is shared between callers or threads. Both sheet methods cast
 * the Context to an Activity, so the caller must pass a FragmentActivity.
 */
package com.nornetec.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nornetec.R;
import com.nornetec.preference.AppPersistence;
import com.nornetec.preference.AppPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {



    /**
     * The HTTP 401 Unauthorized status code.
     */
    public static int logoutCode=401;
    /**
     * Shared table and field key strings. They are not final, so any code can reassign them, and
     * every later reader would then see the new value.
     */
    public static String userTable = "users";
    public static String chatTable = "chat";
    public static String friendTable = "friends";
    public static String docRequests = "docRequests";
    public static String connectionRequests = "connectionRequests";
    public static String screenType = "type";
    public static String userUUID = "uuid";
    public static String userName = "userName";
    public static String chatMsgSeen = "seen";
    public static String chatMsgStatus = "msg_status";
    public static String chatMsg = "msg";
    public static String chatMsgTimeStamp = "msg_timestamp";
    public static String userProfilePicture = "profilePicture";
    public static String chatMsgSenderUUID = "msg_sender_uuid";
    public static String chatMsgReceiverUUID = "msg_receiver_uuid";
    public static String chatMsgUnseen = "Unseen";

    /**
     * Returns true when checkNetworkAvailable finds an active network, and logs a debug line
     * otherwise. Because the method is synchronized, concurrent callers run the check one at a
     * time.
     */
    public static synchronized boolean isNetworkAvailable(Context context) {
        boolean haveConnectedNetwork = false;
        if (checkNetworkAvailable(context)) {

            haveConnectedNetwork = true;

        } else {
            Log.d("", "No network available!");

        }
        return haveConnectedNetwork;
    }

    /**
     * Treats the device as online whenever ConnectivityManager reports an active default network.
     * The connected state of that network is not checked.
     */
    private static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which makes this
        // method return false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;

    }


    /**
     * Each of these getters returns the string stored under one AppPersistence key, read through
     * AppPreference. Nothing is cached here, so each call reads the store again.
     */
    public static String getUserId(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.USER_ID);
    }

    public static String getEmail(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.USER_EMAIL);
    }

    public static String getUserImage(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.USER_IMAGE);
    }

    public static String getUserRoleId(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.USER_ROLE_ID);
    }

    public static String getUserRoleName(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.USER_ROLE_NAME);
    }

    public static String getUserName(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.USER_NAME);
    }

    public static String getPhone(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.USER_PHONE);
    }

    public static String getToken(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.AUTH_TOKEN);
    }

    public static String getFCMToken(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.FCM_TOKEN);
    }

    public static String getTotalQueries(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.Total_Queries);
    }

    public static String getTotalNote(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.Total_Notes);
    }

    public static String getNotificationCount(Context context){
        return AppPreference.getPreference(context, AppPersistence.keys.Notification_Count);
    }

    /**
     * Unlike the string getters above, this one reads its key through AppPreference.getPreferences
     * as a boolean.
     */
    public static boolean getFlag(Context context) {
        return AppPreference.getPreferences(context, AppPersistence.keys.Flag);
    }

    /**
     * Removes every entry from the AppPersistence store that start(context) returns.
     */
    public static void Logout(Context context) {

        AppPersistence.start(context).removeAll();

    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile(
                "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch\\?v=)([^#&?]*).*$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()){
            vId = matcher.group(1);
        }
        return vId;
    }

    /**
     * More shared key strings. Each value equals its field name, except generalScreen, whose value
     * is "general". Like the keys above, they are not final.
     */
    public static String pdfPath="pdfPath";
    public static String pdfType="pdfType";

    public static String youtubePath="youtubePath";
    public static String youtubeType="youtubeType";

    public static String drivePath = "drivePath";
    public static String driveType = "driveType";

    public static String imageType = "imageType";
    public static String audioType = "audioType";
    public static String audioPath = "audioPath";


    public static String note="note";
    public static String noteDetail="noteDetail";
    public static String querySmallImage="querySmallImage";
    public static String queryLargeImage="queryLargeImage";
    public static String queryReplayTitle="queryReplayTitle";
    public static String queryReplayDesc="queryReplayDesc";
    public static String reviewListScreen="reviewListScreen";

    public static String singleQueryDetail="singleQueryDetail";

    public static String chatScreen="chatScreen";
    public static String notificationScreen="notificationScreen";

    public static String generalScreen="general";


    //report and flag.........................................................
    public static void showReportBottomSheetDialog(final Context context){
        // requireNonNull makes a null context fail here, before any view work is done.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        // The context is cast to both FragmentActivity and Activity, so any other Context type
        // throws ClassCastException. The decor root is passed only to supply layout params, and
        // attachToRoot false keeps the view detached until setContentView.
        @SuppressLint("InflateParams")
        View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.flagreport_bottom_sheet, (ViewGroup) ((Activity) context).
                getWindow().getDecorView().getRootView(), false);
        final ImageView img_close=view.findViewById(R.id.img_close);
        img_close.setOnClickListener(view12 ->  mBottomSheetDialog.dismiss());
        final LinearLayout btnSubmit=view.findViewById(R.id.ll_Submit);
         final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        btnSubmit.setOnClickListener(view1 -> {
            // getCheckedRadioButtonId returns -1 when no reason is checked, so the test below
            // leaves the sheet open until the user picks one.
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId>= 1){
                mBottomSheetDialog.dismiss();
                RadioButton radioButton = (RadioButton) view.findViewById(checkedId);
                String report=radioButton.getText().toString();
                // The chosen button's label becomes the title of the confirmation sheet.
                reportSubmitBottomSheetDialog(context,report);
            }
        });
        mBottomSheetDialog.setContentView(view);
        // The behavior lives on the sheet frame that setContentView wraps the view in. getParent
        // is null before that call, so this line must stay after it.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Setting the peek height to the content height when the sheet shows makes it open to the
        // full view rather than a partial peek.
        mBottomSheetDialog.setOnShowListener(dialog -> mBehavior.setPeekHeight(view.getHeight()));
        mBottomSheetDialog.show();
        // Taps outside do not close the sheet. It closes through the close icon or a submit with a
        // reason selected.
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog.dismiss());
    }
    //report and flag..............................................

    public static void reportSubmitBottomSheetDialog(final Context context, String report) {
        // Builds the sheet the same way as showReportBottomSheetDialog, with the same
        // FragmentActivity requirement on the context.
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(context));
        @SuppressLint("InflateParams")
     View view = ((FragmentActivity) context).getLayoutInflater().inflate(R.layout.popupreport, (ViewGroup) ((Activity) context).
                getWindow().getDecorView().getRootView(), false);
        final LinearLayout btnDone=view.findViewById(R.id.ll_Done);
        TextView textView=view.findViewById(R.id.tv_Title);
        // report is shown as given. It is the chosen radio button's text when called from
        // showReportBottomSheetDialog.
        textView.setText(report);
        btnDone.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();
        });
        mBottomSheetDialog.setContentView(view);
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBottomSheetDialog.setOnShowListener(dialog -> mBehavior.setPeekHeight(view.getHeight()));
        mBottomSheetDialog.show();
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog.dismiss());
    }


    //"E MMM dd HH:mm:ss zzz yyyy" -> DD/MM/YYYY
    public static String dateConverterddMMyyyy(String dateToFormat){
        // Locale.ENGLISH lets day and month names parse whatever the device language is. The
        // offset written in the text decides the instant, and the output date is printed in the
        // device's default zone. For example, "Mon Jan 15 10:30:00 GMT+05:30 2024" gives
        // "15/01/2024".
        SimpleDateFormat oldFormat = new SimpleDateFormat("E MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        SimpleDateFormat newformat = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
        oldFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String outputDate="";
        try {
            Date date = oldFormat.parse(dateToFormat);
            outputDate = newformat.format(date);
            System.out.println("OutPutDate : "+ outputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when the text does not parse. That includes null input, because
        // catching Exception also covers the NullPointerException from parse.
        return outputDate;
    }

    //yesterday date format
    public static String yesterdayDate(){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
       int myear = cal.get(Calendar.YEAR);
       int mmonth = cal.get(Calendar.MONTH);
     int mday = cal.get(Calendar.DATE);

        SimpleDateFormat oldFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
        // The result is always "dd/MM/yyyy" with English digits, matching the output of
        // dateConverterddMMyyyy, so the two strings can be compared directly.
        String dateToFormat=oldFormat.format(cal.getTime());

        String outputDate="";
        try {
            outputDate =dateToFormat;
            System.out.println("Yesterday's date: "+ outputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDate;
    }


    // "E MMM dd HH:mm:ss zzz yyyy" -> hh:mm a
    public static String dateConverterhhmma(String dateToFormat){
        SimpleDateFormat oldFormat = new SimpleDateFormat("E MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        // 12-hour clock with zero-padded hours. For example, "Mon Jan 15 14:05:00 GMT+05:30 2024"
        // gives "02:05 PM" on a device set to +05:30.
        SimpleDateFormat newformat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
        oldFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String outputDate="";
        try {
            Date date = oldFormat.parse(dateToFormat);
            outputDate = newformat.format(date);
            System.out.println("Formatted time: "+ outputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in dateConverterddMMyyyy, returns an empty string when the input cannot be parsed.
        return outputDate;
    }



    /**
     * Reads an ISO-like UTC timestamp and prints it in the device's zone. On an English device set
     * to +05:30, "2024-01-15T10:30:00.000000Z" gives "15 Jan 2024 04:00:00 PM". This method
     * returns null on a parse failure, unlike the other converters, which return "".
     */
    public static String dateConverterddMMMyyyyhhmma(String dateTimeString) {
        // Neither format sets a locale, so the output month name follows the device language.
        // The input is read up to the whole seconds, and the fraction and "Z" after them are
        // left unread: SimpleDateFormat would read the six fraction digits as milliseconds.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");

        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // Set the input time zone to UTC

        try {
            Date date = inputFormat.parse(dateTimeString);
            // The output zone is read from the device on every call, so a zone change takes effect
            // on the next conversion.
            outputFormat.setTimeZone(TimeZone.getDefault()); // Set the output time zone to the default system time zone
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


}
