// Stand-in for Google Mobile Ads' InterstitialAd: a blank ad; shown once loaded, it opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends BlankAd {
	private AdListener m_Listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}
	public void setAdListener(AdListener listener) {
		m_Listener = listener;
	}

	public void loadAd(AdRequest request) {
		load(() -> m_Listener.onAdLoaded());
	}

	public void show() {
		show(() -> {
			m_Listener.onAdOpened();
			m_Listener.onAdClosed();
		});
	}
}
