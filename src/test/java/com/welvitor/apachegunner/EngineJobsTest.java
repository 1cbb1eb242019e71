package com.welvitor.apachegunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
	private static final String TRACK = "/sdcard/track.ogg";
	private final List<String> calls = ShadowActivityPlay.calls;
	private ActivityController<ActivityPlay> controller;
	private ActivityPlay activity;
	private DGRenderer renderer;

	@Before
	public void launch() throws Exception {
		// A 1000 ms track that takes 10 ms to prepare; playTrack idles those 10 ms, so the track
		// is playing when playTrack returns.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(1000, 10));
		controller = GameHost.launch();
		activity = controller.get();
		renderer = GameHost.renderer(activity);
	}

	private int count(String call) {
		return Collections.frequency(calls, call);
	}

	private void playTrack() {
		renderer.PlayMusic(TRACK);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	@Test
	public void surfaceStartsTheEngineOnceAndDropsTheSplash() throws Exception {
		// A 0 x 0 change and the first create are expected to reach the engine with neither call.
		renderer.onSurfaceChanged(GameHost.GL, 0, 0);
		renderer.onSurfaceCreated(GameHost.GL, null);
		assertEquals(0, count("AndroidOnSurfaceChanged(0, 0)") + count("AndroidReLoadAllTextures()"));

		// Init happens once, at the first real size of 800 x 480; the second change only reports
		// the new size.
		renderer.onSurfaceChanged(GameHost.GL, 800, 480);
		renderer.onSurfaceChanged(GameHost.GL, 480, 800);
		GameHost.idle();
		assertEquals(1, count("AndroidInit(800, 480, U, S, UserName)"));
		assertTrue(calls.contains("AndroidOnSurfaceChanged(480, 800)"));
		// The width follows the latest change: 480, not 800.
		assertEquals(480, DGRenderer.m_Width);
		assertEquals(View.GONE, activity.findViewById(R.id.splashscreen).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressRound).getVisibility());

		// A later create is handled as a lost GL context and reloads the textures once.
		renderer.onSurfaceCreated(GameHost.GL, null);
		assertEquals(1, count("AndroidReLoadAllTextures()"));

		// Two frames are expected to take at least 30 ms in total.
		long start = System.currentTimeMillis();
		renderer.onDrawFrame(GameHost.GL);
		renderer.onDrawFrame(GameHost.GL);
		assertTrue(System.currentTimeMillis() - start >= 30);
		assertEquals(2, count("AndroidLoop()"));
	}

	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Ids 3 and 8 differ from indexes 0 and 1, so the engine is checked to get pointer
			// ids, not indexes.
			props[i].id = 3 + 5 * i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineWithTheirPointerIds() {
		// Pointer index 1 in the action's index bits: the second pointer goes down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Pausing first makes SetAndroidLoop(4) the start of the expected calls; the touches must
		// reach the engine while paused.
		DGRenderer.PauseRender();
		ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
		ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
		ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 13, 23));

		// Launch calls come earlier in the list, so only the part from the pause on is compared.
		int from = calls.indexOf("SetAndroidLoop(4)");
		// POINTER_UP reports only the pointer that left; the final UP resumes the loop before it
		// is reported; CANCEL is reported as an up of pointer 3.
		assertEquals(List.of("SetAndroidLoop(4)", "AndroidLButtonDown(10.0, 20.0, 3)", "AndroidLButtonDown(30.0, 40.0, 8)",
				"AndroidMove(11.0, 21.0, 3)", "AndroidMove(31.0, 41.0, 8)", "AndroidLButtonUp(31.0, 41.0, 8)",
				"SetAndroidLoop(-1)", "AndroidLButtonUp(12.0, 22.0, 3)", "AndroidLButtonUp(13.0, 23.0, 3)"), calls.subList(from, calls.size()));
	}

	@Test
	public void backKeyIsEngineKey20() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("AndroidGameKeyDown(20)", "AndroidGameKeyUp(20)"), calls.subList(calls.size() - 2, calls.size()));
	}

	@Test
	public void lifecycleCodesReachTheEngineAndPausePausesTheMusic() {
		playTrack();
		calls.clear();
		controller.pause();
		assertFalse(ActivityPlay.m_MusicPlayer.isPlaying());
		controller.resume();
		assertTrue(ActivityPlay.m_MusicPlayer.isPlaying());
		controller.pause().stop();
		// The second pause reports the same as the first; stop adds only -600000.
		assertEquals(List.of("BackFromJava(-500000)", "AndroidPauseAllWav()", "AndroidResumeAllWav()", "BackFromJava(-550000)",
				"BackFromJava(-500000)", "AndroidPauseAllWav()", "BackFromJava(-600000)"), calls);
	}

	@Test
	public void musicPlaysSetsItsVolumeEndsAndStops() {
		playTrack();
		MediaPlayer player = ActivityPlay.m_MusicPlayer;
		assertTrue(player.isPlaying());
		renderer.SetMusicVolume(0.25f);
		GameHost.idle();
		// The volume is applied to both channels.
		assertEquals(0.25f, shadowOf(player).getLeftVolume(), 0);
		assertEquals(0.25f, shadowOf(player).getRightVolume(), 0);
		// Idling past the track's 1000 ms duration completes it; -601 is the expected end report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(calls.contains("BackFromJava(-601)"));

		playTrack();
		renderer.StopMusic();
		GameHost.idle();
		// This checks the player taken before, so a new track is expected to reuse that player.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
	}

	@Test
	public void pauseAndResumeRenderTakeEffectOnce() {
		playTrack();
		// Repeated calls change nothing: one loop change each way.
		DGRenderer.PauseRender();
		DGRenderer.PauseRender();
		assertFalse(ActivityPlay.m_MusicPlayer.isPlaying());
		DGRenderer.ResumeRender();
		DGRenderer.ResumeRender();
		assertTrue(ActivityPlay.m_MusicPlayer.isPlaying());
		assertEquals(1, count("SetAndroidLoop(4)"));
		assertEquals(1, count("SetAndroidLoop(-1)"));
	}

	@Test
	public void dialogShowsAnOkAlertThatCannotBeCancelled() {
		renderer.ShowDialog("Title", "Message");
		GameHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		assertEquals("ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void openUrlStartsAViewIntent() {
		renderer.OpenURL("https://example.org/page", false);
		GameHost.idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/page", intent.getDataString());
	}

	@Test
	public void exitEndsTheAppOrMovesItBack() {
		// Only moves the task back; the engine stays initialized.
		renderer.Exit(false);
		GameHost.idle();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(calls.contains("AndroidUninit()"));

		playTrack();
		renderer.Exit(true);
		GameHost.idle();
		assertEquals(null, ActivityPlay.m_MusicPlayer);
		assertTrue(calls.contains("AndroidUninit()"));
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void deviceIdAndUserNameComeFromSettings() {
		// A device answers this System lookup from Secure; Robolectric's settings keep the two apart.
		Settings.System.putString(activity.getContentResolver(), Settings.System.ANDROID_ID, "d3v1c3");
		renderer.SetGameUITextFromDeviceID(4);
		assertTrue(calls.contains("AndroidSendStrToGameUI(d3v1c3, 4)"));

		// This is the default while the "name" setting is unset.
		assertEquals("UserName", renderer.getUserName());
		Settings.System.putString(activity.getContentResolver(), "name", "Ann");
		assertEquals("Ann", renderer.getUserName());
	}

	@Test
	public void deniedStorageStillUnpacksFromKitKatOn() throws Exception {
		File data = new File(activity.pathToDatas, "DATAS/readme.txt");
		// Deleting the file makes its return prove that unpacking ran again after the denial.
		assertTrue(data.delete());
		activity.onRequestPermissionsResult(ActivityPlay.PERMISSION_STORAGE, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// The file is awaited, not assumed to be there on return.
		GameHost.waitFor(data::isFile);
	}
}
