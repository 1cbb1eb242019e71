package com.welvitor.apachegunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchUnpacksTheDataAndPutsTheGLViewUnderTheSplash() throws Exception {
		ActivityPlay activity = GameHost.launch().get();

		assertTrue(new File(activity.pathToDatas, "DATAS/readme.txt").isFile());
		// Index 0 draws first, so the GL view lies beneath the splash, which needs a higher index.
		assertEquals(0, activity.m_Layout.indexOfChild(ActivityPlay.mGLView));
		assertTrue(activity.m_Layout.indexOfChild(activity.findViewById(R.id.splashscreen)) > 0);
		// Both paths are expected with a trailing slash.
		assertTrue(ShadowActivityPlay.calls.contains("AndroidSetPath(" + activity.pathToDatas + "/DATAS/, " + activity.getFilesDir() + "/)"));
		assertTrue(ShadowActivityPlay.calls.contains("BackFromJava(-650000)"));
		assertTrue(ShadowActivityPlay.calls.contains("BackFromJava(-550000)"));
	}
}
