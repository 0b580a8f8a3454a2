/*
 * Keeps the application context in a static field for getContext. It also installs a process-wide
 * handler that, on any uncaught exception, opens DebugActivity in a new task with the exception's
 * name and stack trace and then ends the process.
 */
package com.norneNex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public class SketchApplication extends Application {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		// Set before the handler is installed, because the handler starts DebugActivity from this
		// context.
		context = getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				// DebugActivity reads the exception's name from the first line and the trace from the rest
				Intent intent = new Intent(context, DebugActivity.class);
				// NEW_TASK is needed to start an activity from an application context; CLEAR_TASK
				// drops the activities of the crashed task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(StringFogImpl.decrypt(""), throwable.getClass().getSimpleName() + "\n" + Log.getStackTraceString(throwable));
				context.startActivity(intent);
				// The process ends only after startActivity has been called, so the intent is
				// already handed over.
				Process.killProcess(Process.myPid());
				System.exit(1);
			}
		});
		super.onCreate();
	}
}
