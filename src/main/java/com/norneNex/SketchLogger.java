/*
 * Runs a background thread that executes one command, then starts a second process and forwards
 * each of its output lines as a broadcast carrying the message and the package name. The volatile
 * isRunning flag is shared between that thread and the synchronized start and stop methods.
 */
package com.norneNex;

import android.content.Context;
import android.content.Intent;

import com.github.megatronking.stringfog.xor.StringFogImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SketchLogger {
	private static volatile boolean isRunning = false;

	private static final Runnable logReader = new Runnable() {
		@Override
		public void run() {
			try {
				Runtime.getRuntime().exec(StringFogImpl.decrypt("")).waitFor();
				Process process = Runtime.getRuntime().exec(StringFogImpl.decrypt(""));

				try (BufferedReader reader =
						new BufferedReader(new InputStreamReader(
						process.getInputStream()))) {

					String line = reader.readLine();

					// Forward each output line until stopped or the stream ends
					while (true) {
						// The first read is broadcast before any check, so a null from an empty
						// stream is sent too.
						broadcastLog(line);

						// stopLogging only clears the flag; the loop notices it only after the
						// current line has been broadcast.
						if (!isRunning) break;

						line = reader.readLine();

						if (line == null) break;
					}
					process.destroy();

					// If the stream ended while still running, the flag is cleared first so that
					// startLogging passes its check and starts a fresh reader thread.
					if (isRunning) {
						broadcastLog(StringFogImpl.decrypt(""));
						isRunning = false;
						startLogging();
					} else {
						broadcastLog(StringFogImpl.decrypt(""));
					}
				}
			} catch (IOException | InterruptedException e) {
				// Errors from either process are reported as a broadcast rather than thrown.
				broadcastLog(e.getMessage());
			}
		}
	};

	public static synchronized void startLogging() {
		if (!isRunning) {
			isRunning = true;
			new Thread(logReader).start();
		} else {
			broadcastLog(StringFogImpl.decrypt(""));
		}
	}

	public static synchronized void stopLogging() {
		if (isRunning) {
			isRunning = false;
			broadcastLog(StringFogImpl.decrypt(""));
		} else {
			broadcastLog(StringFogImpl.decrypt(""));
		}
	}

	public static void broadcastLog(String message) {
		Context context = SketchApplication.getContext();

		Intent intent = new Intent();
		intent.setAction(StringFogImpl.decrypt(""));
		intent.putExtra(StringFogImpl.decrypt(""), message);
		intent.putExtra(StringFogImpl.decrypt(""), context.getPackageName());

		context.sendBroadcast(intent);
	}
}
