// Stand-in for Google Mobile Ads' MobileAds: no ad service here; it hands out the blank rewarded video.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	/** Ad events reach their listeners through the main looper, as the real SDK's do. */
	public static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void initialize(Context context, String appId) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
