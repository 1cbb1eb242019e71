// Stand-in for the native engine libDG, for Robolectric only: ActivityPlay's native methods record
// each call, with its arguments and in order, in calls.
package com.welvitor.apachegunner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(ActivityPlay.class)
public class ShadowActivityPlay extends ShadowActivity {
	/** Every engine call, such as "AndroidInit(1024, 768, U, S, UserName)"; worker threads add to it too. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++)
			call.append(i == 0 ? "" : ", ").append(args[i]);
		calls.add(call.append(')').toString());
	}

	@Implementation
	protected void AndroidSetPath(String datasPath, String filesPath) { record("AndroidSetPath", datasPath, filesPath); }
	@Implementation
	protected void AndroidUninit() { record("AndroidUninit"); }
	@Implementation
	protected static void AndroidResumeAllWav() { record("AndroidResumeAllWav"); }
	@Implementation
	protected static void AndroidPauseAllWav() { record("AndroidPauseAllWav"); }
	@Implementation
	protected void AndroidGameKeyDown(int key) { record("AndroidGameKeyDown", key); }
	@Implementation
	protected void AndroidGameKeyUp(int key) { record("AndroidGameKeyUp", key); }
	@Implementation
	protected static void AndroidLButtonDown(float x, float y, int pid) { record("AndroidLButtonDown", x, y, pid); }
	@Implementation
	protected static void AndroidLButtonUp(float x, float y, int pid) { record("AndroidLButtonUp", x, y, pid); }
	@Implementation
	protected static void AndroidMove(float x, float y, int pid) { record("AndroidMove", x, y, pid); }
	@Implementation
	protected static void AndroidSavePhtFile(String fname, String content) { record("AndroidSavePhtFile", fname, content); }
	@Implementation
	protected static void AndroidSetGameUIMapFromFile(String fname, int num_gameui, int map_type) { record("AndroidSetGameUIMapFromFile", fname, num_gameui, map_type); }
	@Implementation
	protected static void BackFromJava(int code) { record("BackFromJava", code); }
}
