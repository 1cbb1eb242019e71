package com.welvitor.apachegunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	/**
	 * The list is static and shared with the engine stubs; taken() empties it, so each check sees
	 * only the calls made since the previous take.
	 */
	private final List<String> calls = ShadowActivityPlay.calls;
	private ActivityPlay activity;
	private DGRenderer renderer;

	@Before
	public void launch() throws Exception {
		activity = GameHost.launch().get();
		renderer = GameHost.renderer(activity);
	}

	private List<String> taken() {
		List<String> got = List.copyOf(calls);
		calls.clear();
		return got;
	}

	@Test
	public void bannerDocksAtTheChosenSideAndHides() throws Exception {
		// This is expected from the launch alone, before any InitAD call.
		assertTrue(calls.contains("BackFromJava(-100000)"));
		// The banner is expected to span this surface's width of 1024.
		GameHost.surface(activity, 1024, 768);
		renderer.InitAD(1);
		// Runs the queued main-looper work before the layout is read.
		GameHost.idle();
		View banner = BannerAd.m_BannerAd;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(activity.m_Layout, banner.getParent());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
		assertEquals(1024, params.width);
		assertEquals(95, params.height);

		// The same banner moves to the top, and the bottom rule must be cleared, or RelativeLayout
		// would keep both rules.
		renderer.InitAD(0);
		GameHost.idle();
		params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		renderer.FreeAD();
		GameHost.idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// Empties the list so that the failure report is the only call taken.
		calls.clear();
		// Error code 3 is passed straight to the banner's listener.
		ActivityPlay.m_BannerAd.m_Listener.onAdFailedToLoad(3);
		assertEquals(List.of("BackFromJava(-200000)"), taken());
	}

	@Test
	public void interstitialShowsWhenLoadedAndLoadsTheNext() {
		calls.clear();
		ActivityPlay.ap_InitInterAD();
		// Not loaded again until it closes: a second show waits for that load.
		ActivityPlay.ap_InitInterAD();
		// Only the first call pauses the loop; the ad's open and close are posted to the main
		// looper, so the -1 arrives only after idle.
		assertEquals(List.of("SetAndroidLoop(4)"), taken());
		GameHost.idle();
		assertEquals(List.of("SetAndroidLoop(-1)"), taken());

		// The ad reloaded after the close is shown again, which gives a second pause and resume
		// pair.
		renderer.InitInterAD();
		GameHost.idle();
		assertEquals(List.of("SetAndroidLoop(4)", "SetAndroidLoop(-1)"), taken());
	}

	@Test
	public void rewardedVideoRewardsAndReportsReadiness() {
		calls.clear();
		renderer.IsRewardADReady();
		GameHost.idle();
		assertEquals(List.of("BackFromJava(-100001)"), taken());

		renderer.InitRewardAD();
		GameHost.idle();
		// The reward is reported between the pause and the resume, and the readiness report comes
		// last.
		assertEquals(List.of("SetAndroidLoop(4)", "BackFromJava(-100002)", "SetAndroidLoop(-1)", "BackFromJava(-100001)"), taken());

		ActivityPlay.m_RewardAd.m_Listener.onRewardedVideoAdFailedToLoad(3);
		assertEquals(List.of("BackFromJava(-100003)"), taken());
	}

	@Test
	public void consentAnswerSetsItsFlagsAndStartUpGoesOn() throws Exception {
		// No consent yet inside the EEA: ads are not personalized, on this launch or the next.
		assertTrue(EUConsent.m_LocationEU);
		assertFalse(EUConsent.m_PersonalizedAds);
		assertTrue(ActivityPlay.m_BannerAd != null && ActivityPlay.m_InterAd != null && ActivityPlay.m_RewardAd != null);
		assertTrue(new File(activity.pathToDatas, "DATAS/readme.txt").isFile());
		GameHost.launch();
		assertFalse(EUConsent.m_PersonalizedAds);

		// The stub keeps this status in the app's preferences, so the next launch's update answers
		// PERSONALIZED.
		ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
		GameHost.launch();
		assertTrue(EUConsent.m_PersonalizedAds);
	}
}
