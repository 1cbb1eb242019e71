// Stand-in for Google Mobile Ads' AdView: a blank banner view; a load reports loaded to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener m_Listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}
	public void setAdSize(AdSize adSize) {
	}
	public void setAdListener(AdListener listener) {
		m_Listener = listener;
	}

	/**
	 * Unlike the SDK, needs no unit ID or size.
	 */
	public void loadAd(AdRequest request) {
		MobileAds.MAIN.post(() -> {
			if (m_Listener != null)
				m_Listener.onAdLoaded();
		});
	}

	public void pause() {
	}
	public void resume() {
	}
	public void destroy() {
	}
}
