package com.welvitor.apachegunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.RobolectricInternals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the game in Robolectric as its host does: a launch from a fresh process's static state, the
 * GL thread's part, and bounded waits for the work that runs on worker threads.
 */
class GameHost {
	/**
	 * Every call returns null, so a GL10 method with a primitive return type would throw
	 * NullPointerException here.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	/** Launches ActivityPlay through create, start, resume and visible, and waits for start-up to finish. */
	static ActivityController<ActivityPlay> launch() throws Exception {
		// Static state from an earlier launch in this JVM would otherwise carry over.
		freshProcess();
		ActivityController<ActivityPlay> controller = Robolectric.buildActivity(ActivityPlay.class).create().start().resume().visible();
		// An attached GL view is taken as the sign that start-up is done.
		waitFor(() -> ActivityPlay.mGLView.getParent() != null);
		return controller;
	}

	/** The app ends its process on exit; Robolectric keeps one, so its classes are initialized anew. */
	static void freshProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { ActivityPlay.class, DGRenderer.class, BannerAd.class, EUConsent.class })
			RobolectricInternals.performStaticInitialization(c);
		// Cleared after the re-initialization, so the list starts with this launch.
		ShadowActivityPlay.calls.clear();
	}

	static DGRenderer renderer(ActivityPlay activity) throws Exception {
		// m_Renderer is private, so it is read by reflection.
		Field f = ActivityPlay.class.getDeclaredField("m_Renderer");
		f.setAccessible(true);
		return (DGRenderer) f.get(activity);
	}

	/** Plays the GL thread's part on a new surface of w x h: created, changed, one frame. */
	static void surface(ActivityPlay activity, int w, int h) throws Exception {
		DGRenderer renderer = renderer(activity);
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, w, h);
		renderer.onDrawFrame(GL);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Waits at most 10 s; the final idle and check after the loop let a condition met at the
		// deadline pass, and a miss fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			// Worker threads need real time, so the loop sleeps 10 ms between runs of the looper.
			Thread.sleep(10);
		}
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}
}
