// Stand-in for Google Mobile Ads' InterstitialAd: a blank ad; shown once loaded, it opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener m_Listener;
	private boolean m_Loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}
	public void setAdListener(AdListener listener) {
		m_Listener = listener;
	}

	public void loadAd(AdRequest request) {
		MobileAds.MAIN.post(() -> {
			m_Loaded = true;
			m_Listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return m_Loaded;
	}

	public void show() {
		if (m_Loaded) {
			m_Loaded = false;
			MobileAds.MAIN.post(() -> {
				m_Listener.onAdOpened();
				m_Listener.onAdClosed();
			});
		}
	}
}
