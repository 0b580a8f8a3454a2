/*
 * Drives HomeActivity against the accounts, database and API files that AppTestBase writes. It
 * covers the redirect of a signed-out user, the three tabs kept in step with the ViewPager, the
 * update check read from the database, category and search lists fetched from the local ApiServer,
 * and the card, more and profile clicks. Several tests check that an answer arriving after its
 * screen or tab is gone is dropped without a crash. Answers come back on the main looper, so the
 * tests use waitFor or settle to run them.
 */
package com.norneNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/*
 * The grids' cards take their colours from hidden strings, which this build can't decode
 * (Color.parseColor("") throws), so the tests keep a grid from being measured (GONE) and check
 * what reaches its adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	/**
	 * Signs in first, because a signed-out user is sent to LoginActivity; setup and visible take
	 * the activity through resume and attach its window.
	 */
	private HomeActivity startHome() {
		signIn();
		return Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
	}

	@Test
	public void signedOutUserIsSentToLogin() {
		// Without signIn, the preferences holding the user are empty, since each Robolectric test
		// starts fresh, so HomeActivity must start LoginActivity and finish.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void signedInUserGetsThreeTabsThatTurnThePages() {
		HomeActivity home = startHome();
		BottomNavigationView nav = home.findViewById(R.id.bottomnavigation2);
		ViewPager pager = home.findViewById(R.id.viewpager1);
		assertEquals(3, nav.getMenu().size());
		// Selecting item id 2 must turn the pager to page 2, and page 1 must select item id 1, so
		// item ids are expected to equal page indexes.
		nav.setSelectedItemId(2);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(1, nav.getSelectedItemId());
	}

	@Test
	public void updateCheckReceivesTheDatabaseChild() throws Exception {
		// the version and the APK link are stored under hidden keys, which here are one: the link
		// overwrites the version, so the comparison ends in its catch and shows no dialog
		System.setProperty("stubs.database.file", write("database.json", "{\"\": {\"\": 5}}").getPath());
		HomeActivity home = startHome();
		// waitFor polls the main looper until the value is stored, for at most 200 × 25 ms = 5 s;
		// it never fails by itself, so the asserts below decide.
		waitFor(() -> home.getSharedPreferences("", 0).contains(""));
		// The number 5 from the database JSON must be stored as the text "5".
		assertEquals("5", home.getSharedPreferences("", 0).getString("", null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void homeClosedBeforeTheDatabaseAnswersTakesNoUpdate() throws Exception {
		System.setProperty("stubs.database.file", write("database.json", "{\"\": {\"\": 5}}").getPath());
		signIn();
		// The activity is only created, then destroyed at once, so the database read is still
		// outstanding when it goes.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
		home.destroy();
		// settle runs what the read posted; after destroy, nothing may reach the preferences.
		settle();
		assertFalse(home.get().getSharedPreferences("", 0).contains(""));
	}

	@Test
	public void listArrivingAfterTheHomeTabIsLeftIsDropped() throws Exception {
		HomeActivity home = startHome();
		// Counting requests before the click lets waitFor see that the chip's request has reached
		// the server.
		int before = api.requests.size();
		home.findViewById(R.id.chipPopular).performClick();
		((ViewPager) home.findViewById(R.id.viewpager1)).setCurrentItem(2, false);
		waitFor(() -> api.requests.size() > before);
		settle(); // the late answer must not reach the detached fragment's context
		// The late list must neither crash nor move the pager, so the page is still 2.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager1)).getCurrentItem());
	}

	@Test
	public void failedSearchClearsTheSkeletonAndSaysWhy() throws Exception {
		HomeActivity home = startHome();
		GridView grid = home.findViewById(R.id.gvSearch);
		grid.setVisibility(View.GONE);
		// With the server stopped, the search fails with a refused connection, and the toast must
		// carry that message.
		api.stop();
		((android.widget.EditText) home.findViewById(R.id.etSearch)).setText("one piece");
		// Comparing the toast count, rather than reading the latest toast, ignores any toast shown
		// before the click.
		int shown = ShadowToast.shownToastCount();
		home.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		// A null adapter shows that no result list was set after the failure.
		assertNull(grid.getAdapter());
	}

	@Test
	public void searchAnswerAfterTheScreenIsClosedIsDropped() throws Exception {
		signIn();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		((android.widget.EditText) controller.get().findViewById(R.id.etSearch)).setText("one piece");
		controller.get().findViewById(R.id.btnSearch).performClick();
		// The activity passes through pause, stop and destroy while the search is still
		// outstanding.
		controller.pause().stop().destroy();
		// Waits until the server has received the search, whose path is the keyword without spaces
		// after a slash.
		waitFor(() -> api.requests.contains("/onepiece"));
		settle(); // the late answer must not reach the closed fragment's context
		// The check that matters is that settle ran the late answer without a crash; this only
		// confirms the activity stayed destroyed.
		assertTrue(controller.get().isDestroyed());
	}

	@Test
	public void categoryChipLoadsTheListAndCardsOpenTheirScreens() throws Exception {
		HomeActivity home = startHome();
		GridView grid = home.findViewById(R.id.gvTerbaru);
		grid.setVisibility(View.GONE);
		// Writing after setup still works, because ApiServer rereads its data file on every
		// request; the body holds a list of two items.
		write("api.json", "{\"/\": {\"\": [{\"\": \"One\"}, {\"\": \"Two\"}]}}");
		home.findViewById(R.id.chipPopular).performClick();
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());

		// Position 1 is the second card, so the started DetailActivity intent must carry the
		// second item's value, "Two".
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Two", detail.getStringExtra(""));

		// Each getNextStartedActivity removes the intent it returns, so every check sees only the
		// click just made.
		home.findViewById(R.id.textMore).performClick();
		assertEquals(SemuaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.imageview1).performClick();
		assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchAsksTheServerForTheKeywordAndEmptyOneOnlyWarns() throws Exception {
		HomeActivity home = startHome();
		GridView grid = home.findViewById(R.id.gvSearch);
		grid.setVisibility(View.GONE);
		write("api.json", "{\"/onepiece\": {\"\": [{\"\": \"One Piece\"}]}}");
		int before = api.requests.size();
		// With the search field still empty, the click must send no request, so the count stays
		// unchanged.
		home.findViewById(R.id.btnSearch).performClick();
		assertEquals(before, api.requests.size());

		((android.widget.EditText) home.findViewById(R.id.etSearch)).setText(" one piece ");
		home.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("/onepiece", api.requests.get(api.requests.size() - 1));
		assertEquals(1, grid.getAdapter().getCount());
	}
}
