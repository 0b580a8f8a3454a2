/*
 * Checks the default uncaught-exception handler. Calling it directly must start DebugActivity, and
 * the trace in that activity's text view must contain the exception message and this test class.
 */
package com.norneNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionOpensDebugActivityWithTheTrace() {
		// Throwing in checkExit stops System.exit from ending the test JVM; the empty
		// checkPermission allows everything else, including removing this manager afterwards.
		SecurityManager keepJvm = new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		};
		System.setSecurityManager(keepJvm);
		try {
			// The handler runs on the test thread, so its exit call throws here, after it has
			// already asked to start DebugActivity.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally, so later tests run without it.
			System.setSecurityManager(null);
		}
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());

		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
		// Walks DebugActivity's views by position, content then HorizontalScrollView, ScrollView
		// and TextView; a change in that nesting breaks these casts.
		HorizontalScrollView content = (HorizontalScrollView) ((android.view.ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(0);
		TextView log = (TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		assertTrue(log.getText().toString().contains("boom"));
		// The exception was created in this test method, so its stack trace names this class.
		assertTrue(log.getText().toString().contains("CrashTest"));
	}
}
