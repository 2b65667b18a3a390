/* Stand-in for com.google.android.gms.ads.LoadAdError (see MobileAds: every load fails with "no fill"). */
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
