package com.norneNex;

import android.content.Context;
import android.content.Intent;

import com.github.megatronking.stringfog.xor.StringFogImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SketchLogger {
	private static volatile boolean isRunning = false;

	private static Thread loggerThread = new Thread() {
		@Override
		public void run() {
			isRunning = true;
			try {
				Runtime.getRuntime().exec(StringFogImpl.decrypt(""));
				Process process = Runtime.getRuntime().exec(StringFogImpl.decrypt(""));

				try (BufferedReader reader =
						new BufferedReader(new InputStreamReader(
						process.getInputStream()))) {

					String line = reader.readLine();

					// Forward each output line until stopped or the stream ends
					while (true) {
						broadcastLog(line);

						if (!isRunning) break;

						line = reader.readLine();

						if (line == null) break;
					}

					if (isRunning) {
						broadcastLog(StringFogImpl.decrypt(""));
						startLogging();
					} else {
						broadcastLog(StringFogImpl.decrypt(""));
					}
				}
			} catch (IOException e) {
				broadcastLog(e.getMessage());
			}
		}
	};

	public static synchronized void startLogging() {
		if (!isRunning) {
			loggerThread.start();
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
