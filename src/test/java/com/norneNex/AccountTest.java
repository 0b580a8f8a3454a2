/*
 * Checks sign-in through LoginActivity against the accounts file that AppTestBase writes. A wrong
 * password toasts the error and starts nothing, and the right one starts HomeActivity. A new
 * ProfileActivity then shows the signed-in email.
 */
package com.norneNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	/**
	 * The result listener goes through runOnUiThread, which runs at once on the main thread, so
	 * the outcome is visible as soon as performClick returns.
	 */
	private void signInWith(LoginActivity login, String password) {
		((EditText) login.findViewById(R.id.email)).setText("reader@example.com");
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.signin).performClick();
	}

	@Test
	public void wrongPasswordShowsTheErrorAndRightOneOpensHome() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		signInWith(login, "wrong");
		assertEquals("The email address or the password is wrong.", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity also removes the intent it returns, so the later check sees only
		// the second attempt.
		assertNull(shadowOf(login).getNextStartedActivity());

		signInWith(login, "secret");
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// A fresh ProfileActivity must read the user saved by the successful sign-in, so the user
		// outlives LoginActivity.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("reader@example.com", ((TextView) profile.findViewById(R.id.textEmail)).getText().toString());
	}
}
