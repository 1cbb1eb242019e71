/*
 * Wraps one interstitial ad and keeps a loaded ad ready to show. RequestNewInterstitial starts a
 * load only when none is in flight. The listener clears that flag on failure, open and close, and
 * requests the next ad after each close. Showing pauses rendering and music, and closing resumes
 * them.
 */
package com.welvitor.apachegunner;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterAd
{
	/**
	 * Stays true while a load runs and after it succeeds, so extra requests do nothing until the
	 * ad fails, opens or closes.
	 */
	private boolean				m_Loading = false;
	private InterstitialAd 		m_InterAD = null;
	final DGInterAdListener 	m_Listener = new DGInterAdListener();

	public void Init(ActivityPlay main_activity) {

		// The ad object is created once; calling Init again only triggers another request.
		if ( m_InterAD == null ) {
			m_InterAD = new InterstitialAd(main_activity);
			m_InterAD.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			m_InterAD.setAdListener( m_Listener );
		}
		RequestNewInterstitial();
	}
	public void RequestNewInterstitial() {

		if ( m_InterAD != null )
		{
			if ( m_Loading == false ) 
			{
				m_Loading = true;
				if (EUConsent.m_PersonalizedAds == false ) {
					Bundle extras = new Bundle();
					extras.putString("npa", "1");

					// Request for Ads
					AdRequest adrequest = new AdRequest.Builder()
						// Add an AdMobAdapter
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
					m_InterAD.loadAd(adrequest);
				}
				else {
					// Request for Ads
					AdRequest adrequest = new AdRequest.Builder()
						.build();
					m_InterAD.loadAd(adrequest);
				}
			}
		}
	}
	public void Show() {

		if ( m_InterAD != null )
		{
			// When nothing is loaded, nothing is shown and a load starts so a later call can
			// succeed.
			if ( m_InterAD.isLoaded() ) {
				m_InterAD.show();
				DGRenderer.PauseRender();
			}
			else {
				RequestNewInterstitial();
			}
		}
	}
	public void Hide() {
	}

   public class DGInterAdListener extends AdListener {
       @Override
       public void onAdLoaded() {
		}
       @Override
       public void onAdFailedToLoad(int errorCode) {
			m_Loading = false;
	   }

       @Override
       public void onAdOpened() {
			m_Loading = false;
			DGRenderer.PauseRender();
       }

       @Override
       public void onAdClosed() {
			m_Loading = false;
			DGRenderer.ResumeRender();
			// Loads the next interstitial right away so the following Show has an ad ready.
			RequestNewInterstitial();
       }

       @Override
       public void onAdLeftApplication() {
	   }
   }
}
