package com.norneNex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

/** Writes the stand-ins' data, starts the stand-in API on the port that R.string.api_base_url names. */
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected ApiServer api;
	protected File apiData;

	@Before
	public void startStandIns() throws Exception {
		apiData = write("api.json", "{}");
		System.setProperty("stubs.database.file", write("database.json", "{}").getPath());
		System.setProperty("stubs.auth.accounts", write("accounts.properties", "reader@example.com=secret\n").getPath());
		api = new ApiServer(8089, apiData);
		FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopStandIns() {
		api.stop();
	}

	protected File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	protected void signIn() {
		FirebaseAuth.getInstance().signInWithEmailAndPassword("reader@example.com", "secret");
	}

	/** Gives an answer that is on its way time to come back, then runs what it posted. */
	protected static void settle() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (a request's answer comes back on it). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
