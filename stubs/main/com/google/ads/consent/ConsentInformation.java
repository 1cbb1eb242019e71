// Stand-in for Google's Consent SDK: there is no consent server, so the location is unknown and an
// update answers the status last set (UNKNOWN at first), kept in the app's preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;

public class ConsentInformation {
	private final SharedPreferences m_Prefs;

	private ConsentInformation(Context context) {
		m_Prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		ConsentStatus status = ConsentStatus.valueOf(m_Prefs.getString("status", ConsentStatus.UNKNOWN.name()));
		MobileAds.MAIN.post(() -> listener.onConsentInfoUpdated(status));
	}

	/**
	 * Always true, unlike the SDK, which asks its server.
	 */
	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}

	public void setConsentStatus(ConsentStatus status) {
		m_Prefs.edit().putString("status", status.name()).apply();
	}
}
