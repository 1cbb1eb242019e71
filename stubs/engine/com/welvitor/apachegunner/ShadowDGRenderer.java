// Stand-in for the native engine libDG, for Robolectric only: DGRenderer's native methods record
// each call in ShadowActivityPlay.calls.
package com.welvitor.apachegunner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static com.welvitor.apachegunner.ShadowActivityPlay.record;

@Implements(DGRenderer.class)
public class ShadowDGRenderer {
	@Implementation
	protected static void BackFromJava(int result_code) { record("BackFromJava", result_code); }
	@Implementation
	protected void AndroidInit(int width, int height, char country1, char country2, String computername) { record("AndroidInit", width, height, country1, country2, computername); }
	@Implementation
	protected void AndroidLoop() { record("AndroidLoop"); }
	@Implementation
	protected void AndroidReLoadAllTextures() { record("AndroidReLoadAllTextures"); }
	@Implementation
	protected void AndroidOnSurfaceChanged(int width, int height) { record("AndroidOnSurfaceChanged", width, height); }
	@Implementation
	protected static void AndroidSendStrToGameUI(String str, int num_gameui) { record("AndroidSendStrToGameUI", str, num_gameui); }
	@Implementation
	protected static void SetAndroidLoop(int loop) { record("SetAndroidLoop", loop); }
}
