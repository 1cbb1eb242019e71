// Stand-in for Google Mobile Ads' RewardedVideoAd: a blank video; shown once loaded, it opens, starts,
// rewards and closes at once.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankAd;

public class RewardedVideoAd extends BlankAd {
	private RewardedVideoAdListener m_Listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		m_Listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		load(() -> m_Listener.onRewardedVideoAdLoaded());
	}

	public void show() {
		show(() -> {
			m_Listener.onRewardedVideoAdOpened();
			m_Listener.onRewardedVideoStarted();
			m_Listener.onRewarded(new RewardItem() {});
			m_Listener.onRewardedVideoAdClosed();
		});
	}

	public void pause(Context context) {
	}
	public void resume(Context context) {
	}
	public void destroy(Context context) {
	}
}
