/*
 * Asks the consent SDK for the user's status and stores the outcome in static flags that the ad
 * classes read on each ad request. Every callback path, failure included, calls
 * ContinueActivityPlayInit, so activity setup resumes whatever the result. InitConsent returns
 * true at once, before the listener runs, and ads count as personalized until then.
 */
package com.welvitor.apachegunner;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class EUConsent {

	public static boolean			m_LocationEU = false;
	/**
	 * True by default and after a failed update; it becomes false only for an EEA or unknown
	 * location without PERSONALIZED consent.
	 */
	public static boolean			m_PersonalizedAds = true;

	public static boolean InitConsent(ActivityPlay main_activity) {

		ConsentInformation consentInformation = ConsentInformation.getInstance( main_activity );
		String[] publisherIds = { "pub-0000000000000000" };

		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated( ConsentStatus consentStatus ) {
				// Inside or possibly inside the EEA ads are personalized only with PERSONALIZED
				// consent; any other status is kept as NON_PERSONALIZED.
				if ( ConsentInformation.getInstance( main_activity ).isRequestLocationInEeaOrUnknown() ) {
					m_LocationEU = true;
					m_PersonalizedAds = ( consentStatus == ConsentStatus.PERSONALIZED );
					if ( consentStatus == ConsentStatus.PERSONALIZED ) {
						main_activity.ContinueActivityPlayInit();
					}
					else {
						try {
							// Storing the status may throw; the catch still continues setup so
							// init is not left waiting.
							ConsentInformation.getInstance( main_activity ).setConsentStatus( ConsentStatus.NON_PERSONALIZED );
							main_activity.ContinueActivityPlayInit();
						}
						catch( Throwable t ) {
							main_activity.ContinueActivityPlayInit();
						}
					}
				}
				else {
					m_LocationEU = false;
					m_PersonalizedAds = true;
					main_activity.ContinueActivityPlayInit();
				}
			}
			@Override
			public void onFailedToUpdateConsentInfo( String errorDescription ) {
				// User's consent status failed to update.
				main_activity.ContinueActivityPlayInit();
			}
		});
		return true;
	}

};
