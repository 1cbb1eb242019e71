// Stand-in for Google Mobile Ads' RewardedVideoAd: a blank video; shown once loaded, it opens, starts,
// rewards and closes at once.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
	private RewardedVideoAdListener m_Listener;
	private boolean m_Loaded = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		m_Listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		MobileAds.MAIN.post(() -> {
			m_Loaded = true;
			m_Listener.onRewardedVideoAdLoaded();
		});
	}

	public boolean isLoaded() {
		return m_Loaded;
	}

	public void show() {
		if (m_Loaded) {
			m_Loaded = false;
			MobileAds.MAIN.post(() -> {
				m_Listener.onRewardedVideoAdOpened();
				m_Listener.onRewardedVideoStarted();
				m_Listener.onRewarded(new RewardItem() {});
				m_Listener.onRewardedVideoAdClosed();
			});
		}
	}

	public void pause(Context context) {
	}
	public void resume(Context context) {
	}
	public void destroy(Context context) {
	}
}
