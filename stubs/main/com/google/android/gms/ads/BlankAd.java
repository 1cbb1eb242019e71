// Part of the Google Mobile Ads stand-in: a blank full-screen ad's loaded state, shared by the
// interstitial and the rewarded video; its events reach the listener through the main looper.
package com.google.android.gms.ads;

public class BlankAd {
	private boolean m_Loaded = false;

	protected void load(Runnable loaded) {
		MobileAds.MAIN.post(() -> {
			m_Loaded = true;
			loaded.run();
		});
	}

	public boolean isLoaded() {
		return m_Loaded;
	}

	/** A loaded ad runs its events once, and is then no longer loaded. */
	protected void show(Runnable events) {
		if (m_Loaded) {
			m_Loaded = false;
			MobileAds.MAIN.post(events);
		}
	}
}
