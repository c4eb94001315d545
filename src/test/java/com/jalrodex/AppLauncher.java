/*
 * The main method runs this single test through JUnit and exits with status 0 on success or 1 on
 * failure. The start test resolves the package's launch intent, builds the named activity through
 * its whole lifecycle setup, and walks its decor view tree.
 */
package com.jalrodex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android starts it: the manifest's Application
 * class, then its launcher activity. Prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent's component names the launcher activity, and asSubclass fails fast if
		// that class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Screen: " + screen.getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * This is a depth-first walk. An invisible view hides its whole subtree. A TextView prints its
	 * text, or its hint in parentheses when the text is empty, and is skipped when it has neither.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			if (text.getText().length() > 0 || text.getHint() != null) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
