/*
 * Checks BacakomikActivity, started with a chapter name in its intent. With the server up, it must
 * fetch that chapter from the local ApiServer, add one view per image URL to linearImage and hide
 * progressbar1. With the server stopped, it must toast the connection error.
 */
package com.norneNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

	@Test
	public void chapterImagesAreAddedToThePage() throws Exception {
		// The key is /ch%201 because the server matches the raw path, so the chapter "ch 1" is
		// requested with its space percent-encoded; the test only counts the views added for the
		// two URLs.
		write("api.json", "{\"/ch%201\": {\"\": {\"\": [\"http://localhost:8089/a.png\", \"http://localhost:8089/b.png\"]}}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BacakomikActivity.class).putExtra("", "ch 1");
		BacakomikActivity read = Robolectric.buildActivity(BacakomikActivity.class, intent).setup().get();
		LinearLayout pages = read.findViewById(R.id.linearImage);
		waitFor(() -> pages.getChildCount() > 0);
		// Exactly two views are expected, one per URL in the answer.
		assertEquals(2, pages.getChildCount());
		assertEquals(View.GONE, read.findViewById(R.id.progressbar1).getVisibility());
	}

	@Test
	public void unreachableServerShowsItsMessage() throws Exception {
		// The server is stopped before setup, so the first request fails and its
		// refused-connection message must reach the toast.
		api.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BacakomikActivity.class).putExtra("", "x");
		Robolectric.buildActivity(BacakomikActivity.class, intent).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
	}
}
