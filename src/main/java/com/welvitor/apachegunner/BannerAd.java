/*
 * Manages one banner AdView held in static fields, so every instance drives the same view and
 * layout. Init creates and loads the banner once and leaves it invisible. It uses a
 * non-personalized request when EUConsent has cleared personalized ads. SetPos later shows the
 * banner and attaches it to the activity layout at the top or bottom. The listener reapplies that
 * layout when an ad arrives and reports load results to the native engine through
 * DGRenderer.BackFromJava.
 */
package com.welvitor.apachegunner;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class BannerAd
{
	private ActivityPlay		m_MainActivity;

	/**
	 * Last requested side, where nonzero means bottom; SetPos compares against it to decide
	 * whether the view must be re-added.
	 */
	static int			m_Bottom = 0;
	static AdView 		m_BannerAd = null;
	static RelativeLayout.LayoutParams	m_LayoutParams;

	final DGBannerAdListener 	m_Listener = new DGBannerAdListener();


	public void Init(ActivityPlay main_activity) {
		m_MainActivity = main_activity;
		// Because the AdView is static, a second Init only rebinds the activity and keeps the
		// existing banner and its pending load.
		if ( m_BannerAd == null )
		{

			m_BannerAd = new AdView(main_activity);
			m_BannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			m_BannerAd.setAdSize(AdSize.SMART_BANNER);

			if (EUConsent.m_PersonalizedAds == false ) {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");

				// Request for Ads
				AdRequest adrequest = new AdRequest.Builder()
					// Add an AdMobAdapter
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
				m_BannerAd.loadAd(adrequest);
			}
			else {
				// Request for Ads
				AdRequest adrequest = new AdRequest.Builder()
					.build();
				m_BannerAd.loadAd(adrequest);
			}

			// Stays hidden until SetPos places it, so a loaded ad does not appear before the game
			// positions it.
			m_BannerAd.setVisibility(View.INVISIBLE);

			m_BannerAd.setAdListener( m_Listener );
		}
	}

	public void SetPos(int bBottom ) {
		try {
			if ( m_BannerAd != null )
			{
				m_BannerAd.setVisibility(View.VISIBLE);

				// The layout is built on the first call or when the side changes; two calls with 1
				// reuse the attached view and only make it visible again.
				if ( (m_LayoutParams == null) || (m_Bottom != bBottom) )
				{
					// Existing params mean the view is already in the layout, so it is removed
					// before being added again with new rules.
					if ( m_LayoutParams != null )
					{
						m_MainActivity.m_Layout.removeView(m_BannerAd);
					}

					m_LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (bBottom != 0) m_LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); else m_LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					m_LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// Height scales 95 units per 768 of surface height, so a 1080-pixel surface
					// gives 1080*95/768 = 133 pixels; the width spans the whole surface.
					m_LayoutParams.height = (DGRenderer.m_Height * 95) / 768;
					m_LayoutParams.width = DGRenderer.m_Width;

					m_BannerAd.setBackgroundColor(0xff000000);
					m_MainActivity.m_Layout.addView(m_BannerAd, m_LayoutParams);
				}
				m_Bottom = bBottom;
			}
		}
		catch( Throwable t ) {
		}
	}

	public void Pause() {

		try {
			if ( m_BannerAd != null )
			{
				m_BannerAd.pause();
			}
		}
		catch( Throwable t ) {
		}
	}
	public void Resume() {

		try {
			if ( m_BannerAd != null )
			{
				m_BannerAd.resume();
			}
		}
		catch( Throwable t ) {
		}
	}
	public void Hide() {

		try {
			if ( m_BannerAd != null )
			{
				m_BannerAd.setVisibility(View.INVISIBLE);
			}
		}
		catch( Throwable t ) {
		}
	}
	public void Destroy() {

		try {
			if ( m_BannerAd != null )
			{
				m_BannerAd.destroy();
			}
		}
		catch( Throwable t ) {
		}
	}

   public class DGBannerAdListener extends AdListener {
       @Override
       public void onAdLoaded() {
            try {
				// Params stay null until SetPos runs, so an ad that loads before placement only
				// reports success.
				if ( (m_BannerAd != null) && (m_LayoutParams != null) )
				{
					m_MainActivity.m_Layout.updateViewLayout(m_BannerAd, m_LayoutParams);
				}
			    DGRenderer.BackFromJava(-100000);
			}
			catch( Throwable t ) {
			}
       }
       @Override
       public void onAdFailedToLoad(int errorCode) {
			DGRenderer.BackFromJava(-200000);
	   }

       @Override
       public void onAdOpened() {
       }

       @Override
       public void onAdClosed() {
       }

       @Override
       public void onAdLeftApplication() {
	   }
   }

};
