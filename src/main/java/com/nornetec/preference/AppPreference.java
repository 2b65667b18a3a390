/*
 * Static helpers that route String and boolean settings through the shared AppPersistence
 * instance, building it from the given context on first use.
 */
package com.nornetec.preference;

import android.content.Context;

public class AppPreference {
    public static void setPreference(Context context, Enum key, String value) {
        AppPersistence.start(context).save(key, value);
    }

    public static void setPreferenceBoolean(Context context, Enum key, boolean value) {
        AppPersistence.start(context).save(key, Boolean.valueOf(value));
    }

    public static String getPreference(Context context, Enum key) {
        return (String) AppPersistence.start(context).get(key);
    }

    /**
     * Returns false when the key is absent. A stored value that is not a Boolean makes the cast
     * throw ClassCastException.
     */
    public static boolean getPreferences(Context context, Enum key) {
        if (AppPersistence.start(context).get(key) == null) {
            return false;
        }
        return (Boolean) AppPersistence.start(context).get(key);
    }

    public static void removePreference(Context context, Enum key) {
        AppPersistence.start(context).remove(key);
    }
}
