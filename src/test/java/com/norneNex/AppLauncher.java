/*
 * Runs as a JUnit test, or through main. launch points the database and accounts at files under
 * stubs/data and serves api.json on port 8089, then starts the app's launcher activity as the
 * system would. It follows the activities that each screen starts, up to three screens. For each
 * screen it waits, runs the main looper, and prints the activity name, its visible texts and
 * hints, and any toast.
 */
package com.norneNex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** The start: opens the launcher activity as Android would, on the stand-ins' data in stubs/data, and prints what is shown. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		// Exits with 0 only when the run passed and 1 otherwise, so a script can test the result.
		System.exit(new JUnitCore().run(AppLauncher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		System.setProperty("stubs.database.file", "stubs/data/database.json");
		System.setProperty("stubs.auth.accounts", "stubs/data/accounts.properties");
		ApiServer api = new ApiServer(8089, new File("stubs/data/api.json"));
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Takes the first matching activity; with no launcher activity declared, get(0)
			// throws.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
			Class<? extends Activity> shown = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
			// setClassName makes the intent name the activity explicitly, as the system's own
			// launch intent does.
			Activity activity = Robolectric.buildActivity(shown, intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().visible().get();
			// Shows at most three screens; the walk also ends when a screen starts no further
			// activity.
			for (int i = 0; i < 3 && activity != null; i++) {
				// The sleep gives background requests time to answer, and idle then runs what they
				// posted to the main looper.
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
				print(activity.getWindow().getDecorView());
				if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				// Reset, so a toast is printed only under the screen that showed it.
				ShadowToast.reset();
				Intent next = shadowOf(activity).getNextStartedActivity();
				// An intent with no component ends the walk, as does no intent at all.
				activity = next == null || next.getComponent() == null ? null
						: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
			}
		} finally {
			api.stop();
		}
	}

	/**
	 * Prints, depth first, the text of every visible TextView, or its hint in brackets when the
	 * text is empty; a hidden group hides its whole subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) System.out.println(text.getText());
			else if (text.getHint() != null) System.out.println("[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
