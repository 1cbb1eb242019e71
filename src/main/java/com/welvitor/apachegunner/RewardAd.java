/*
 * Wraps the rewarded video ad instance and reports its state to the native engine through
 * DGRenderer.BackFromJava codes. The codes are -100001 when an ad is ready, -100002 when the
 * reward is earned and -100003 when loading fails. Loads go through RequestNewReward, where the
 * m_Loading flag keeps them to one at a time. Playback pauses rendering and music. Closing resumes
 * them and calls IsReady, which either reports a ready ad or starts the next load.
 */
package com.welvitor.apachegunner;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardAd
{
	private ActivityPlay		m_MainActivity;

	private boolean				m_Loading = false;
	private RewardedVideoAd 	m_RewardAd = null;

	final DGRewardAdListener 	m_Listener = new DGRewardAdListener();

	public void Init(ActivityPlay main_activity) {

		m_MainActivity = main_activity;
		// The instance comes from MobileAds and gets the listener once; Init requests an ad every
		// time it is called.
		if ( m_RewardAd == null ) {
			m_RewardAd = MobileAds.getRewardedVideoAdInstance(main_activity);
			m_RewardAd.setRewardedVideoAdListener( m_Listener );
		}
		RequestNewReward();
	}

	public void RequestNewReward() {

		if ( m_RewardAd != null )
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
					m_RewardAd.loadAd( "0", adrequest );
				}
				else {
					// Request for Ads
					AdRequest adrequest = new AdRequest.Builder()
						.build();
					m_RewardAd.loadAd( "0", adrequest );
				}
			}
		}
	}

	public void Show() {

		if ( m_RewardAd != null )
		{
			if ( m_RewardAd.isLoaded() ) {
				m_RewardAd.show();
				DGRenderer.PauseRender();
			}
			else {
				RequestNewReward();
			}
		}
	}

	public void Hide() {
	}

	/**
	 * A loaded ad is reported at once; otherwise a load starts, and onRewardedVideoAdLoaded
	 * reports readiness when it finishes.
	 */
	public void IsReady()
	{
		if ( m_RewardAd != null )
		{
			if ( m_RewardAd.isLoaded() ) {
				DGRenderer.BackFromJava(-100001);
			}
			else {
				RequestNewReward();
			}
		}
	}

	public class DGRewardAdListener implements RewardedVideoAdListener {
		@Override
		public void onRewarded(RewardItem reward) {
			// The loading flag is cleared on reward, failure and playback events, so the next
			// RequestNewReward can start a load.
			m_Loading = false;
			DGRenderer.BackFromJava(-100002);
		}
		@Override
		public void onRewardedVideoAdLoaded() {
			DGRenderer.BackFromJava(-100001);
		}
		@Override
		public void onRewardedVideoStarted() {
			m_Loading = false;
			DGRenderer.PauseRender();
		}
		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode)
		{
			m_Loading = false;
			DGRenderer.BackFromJava(-100003);
		}

		@Override
		public void onRewardedVideoAdOpened() {
			m_Loading = false;
			DGRenderer.PauseRender();
		}
		@Override
		public void onRewardedVideoAdClosed() {
			m_Loading = false;
			DGRenderer.ResumeRender();
			IsReady();
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

	};
	public void Start() {
	}
	public void Stop() {
	}
	/**
	 * Pause, Resume and Destroy forward the activity lifecycle to the ad instance and require Init
	 * to have run first.
	 */
	public void Pause() {

		m_RewardAd.pause( m_MainActivity );
	}
	public void Resume() {

		m_RewardAd.resume( m_MainActivity );
	}
	public void Destroy() {

		m_RewardAd.destroy( m_MainActivity );
	}

};
