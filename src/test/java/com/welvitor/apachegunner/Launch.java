package com.welvitor.apachegunner;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the game in Robolectric: launches ActivityPlay, plays the GL thread's part once at the
 * window's size, then prints the screen, the unpacked data files and the engine's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		ActivityPlay activity = GameHost.launch().get();
		View root = activity.getWindow().getDecorView();
		// After visible() the decor view has its size, which is used for the surface.
		GameHost.surface(activity, root.getWidth(), root.getHeight());

		System.out.println("Screen:");
		print(activity.m_Layout, "  ");
		System.out.println("Data files:");
		print(new File(activity.pathToDatas), "  ");
		System.out.println("Engine calls:");
		// Only this launch's calls, since launch cleared the list.
		for (String call : ShadowActivityPlay.calls)
			System.out.println("  " + call);
	}

	private static void print(View view, String indent) {
		String[] visibility = { "visible", "invisible", "gone" };
		// VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 gives indexes 0, 1 and 2.
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + " " + visibility[view.getVisibility() / 4]);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}

	private static void print(File file, String indent) {
		System.out.println(indent + file.getName() + (file.isDirectory() ? "/" : " (" + file.length() + " bytes)"));
		// A file has no children, so the recursion stops there.
		File[] children = file.isDirectory() ? file.listFiles() : new File[0];
		for (File child : children)
			print(child, indent + "  ");
	}
}
