/* Stand-in for com.google.android.gms.ads.rewarded.RewardItem (see MobileAds: no reward is ever earned here). */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
