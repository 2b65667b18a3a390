/* Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (see MobileAds). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
