/*
 * Keeps app settings in one private SharedPreferences file, named by a string resource, behind a
 * single lazily built instance. Callers get the instance through start, then read with get and
 * write with save, remove or removeAll. Each key is the string form of an enum constant. logoutApp
 * clears the same file without needing the instance.
 */
package com.nornetec.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornetec.R;

import java.util.Map;

public class AppPersistence {
    private static AppPersistence mAppPersistence;
    private SharedPreferences sharedPreferences;

    /**
     * Builds the instance on the first call only. Later calls ignore their context and return the
     * same object, so every caller shares one SharedPreferences handle.
     */
    public static AppPersistence start(Context context) {
        if (mAppPersistence == null) {
            mAppPersistence = new AppPersistence(context);
        }
        return mAppPersistence;
    }

    private AppPersistence(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefrence_file_name), Context.MODE_PRIVATE);
    }


    /**
     * Opens the file by its resource name directly, so it works even if start was never called;
     * apply writes the cleared file asynchronously.
     */
    public static void logoutApp(Context context) {
        logoutSharedPreferences = context.getSharedPreferences(context.getString(R.string.prefrence_file_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor main = logoutSharedPreferences.edit();
        main.clear();
        main.apply();
    }
    /**
     * Reads through getAll, so it returns the stored object of whatever type was saved, or null
     * when the key is absent.
     */
    public Object get(Enum keys) {
        Map<String, ?> valueMap = sharedPreferences.getAll();
        return valueMap.get(keys.toString());
    }

    /**
     * Only Integer, String, Float, Long and Boolean values are written. Any other type, or null,
     * leaves the key unchanged even though apply still runs.
     */
    void save(Enum keys, Object obj) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (obj instanceof Integer)
            editor.putInt(keys.toString(), (Integer) obj);
        else if (obj instanceof String)
            editor.putString(keys.toString(), String.valueOf(obj));
        else if (obj instanceof Float)
            editor.putFloat(keys.toString(), (Float) obj);
        else if (obj instanceof Long)
            editor.putLong(keys.toString(), (Long) obj);
        else if (obj instanceof Boolean)
            editor.putBoolean(keys.toString(), (Boolean) obj);
        editor.apply();
    }

    void remove(Enum keys) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(keys.toString());
        editor.apply();
    }

    public void removeAll() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public enum keys {
        USER_ID, USER_NAME, USER_EMAIL, USER_PHONE, USER_IMAGE, USER_ROLE_NAME, USER_ROLE_ID, FCM_TOKEN, AUTH_TOKEN, Total_Notes, Total_Queries, Notification_Count, Flag
    }

    private static SharedPreferences logoutSharedPreferences;
}
