package com.nornetec.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nornetec.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's Retrofit client; its base URL is the setting R.string.base_url.
 */
public class APIClient {

    private static Retrofit retrofit;

    public static Retrofit getClient(Context context) {
        String baseUrl = context.getString(R.string.base_url);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // callbacks on the main thread, as Retrofit does on Android (its platform check
                    // looks for the Dalvik VM, so on the JVM it would call back on OkHttp's threads)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
