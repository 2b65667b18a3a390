/* Stand-in for com.google.android.gms.ads.AdRequest (see MobileAds: no ad ever loads here). */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
