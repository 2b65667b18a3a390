/*
 * Posts one push message to the Firebase Cloud Messaging legacy HTTP endpoint, off the main
 * thread, as an AsyncTask. The constructor captures the target device token, the message text and
 * the sender's id and name. doInBackground builds the JSON with createNotificationJson, writes it
 * as the POST body, and reads the reply into a string. Each interpolated value goes through
 * escapeJson, so quotes or backslashes in user text cannot break the JSON. Any IOException is
 * printed and an empty string is returned.
 */
package com.nornetec.notification;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FCMNotificationSender extends AsyncTask<Void, Void, String> {

    private static final String FCM_API = "https://fcm.googleapis.com/fcm/send";
    private static final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";

    private static final String CONTENT_TYPE = "application/json";
    private String currentUuid;
    private String currentUserName;

    private String deviceToken;
    private String messageBody;
    private String messageTitle;
    private Context context;


    public FCMNotificationSender(Context context, String deviceToken, String messageBody, String messageTitle, String currentUuid, String currentUserName) {
        // Keeps the application context, not the caller's, so the task does not hold an Activity
        // alive while the request runs in the background.
        this.context = context.getApplicationContext();
        this.deviceToken = deviceToken;
        this.messageBody = messageBody;
        this.messageTitle = messageTitle;
        this.currentUuid = currentUuid;
        this.currentUserName = currentUserName;

    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = "";

        try {
            // The endpoint is read from the fcm_url string resource.
            URL url = new URL(context.getString(com.nornetec.R.string.fcm_url));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestMethod("POST");
            // The legacy FCM API expects the server key in an Authorization header with the "key="
            // prefix.
            conn.setRequestProperty("Authorization", "key=" + SERVER_KEY);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE);

            String bodyString = createNotificationJson();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(bodyString);
            dos.flush();
            dos.close();

            // This sends the request and waits for the status. For an error status, getInputStream
            // below throws IOException, so the method returns an empty string.
            conn.getResponseCode();

            // Parse the response
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are appended without separators, so any newlines in the reply are dropped.
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
            in.close();
            response = result.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
    }

    private String createNotificationJson() {
        // Builds the legacy payload. The notification block carries title and body. The data block
        // repeats them and adds the sender's name and id, plus constant click_action, id, type and
        // chat values. A null field gives the text null inside quotes, not a JSON null.
        return "{"
                + "\"to\":\"" + escapeJson(deviceToken) + "\","
                + "\"notification\":"
                + "{\"body\":\"" + escapeJson(messageBody) + "\",\"title\":\"" + escapeJson(messageTitle) + "\"}"
                + ","
                + "\"data\":"
                + "{\"click_action\":\"FLUTTER_NOTIFICATION_CLICK\",\"id\":\"1\",\"type\":\"chat\",\"chat\":\"1\","
                + "\"title\":\"" + escapeJson(messageTitle) + "\",\"body\":\"" + escapeJson(messageBody) + "\","
                + "\"userName\":\"" + escapeJson(currentUserName) + "\","
                + "\"userid\":\"" + escapeJson(currentUuid) + "\""
                + "},"
                + "\"priority\":\"high\""
                + "}";
    }

    // Escapes a value for use inside a JSON string literal; null stays null
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote escapes the value and wraps it in quotes, and the substring removes
        // those outer quotes. For example, a"b becomes "a\"b", then a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
