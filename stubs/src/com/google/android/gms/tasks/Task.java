// Stand-in (stubs/) for Play services' Task: a task that is already complete when it is handed out.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
	private final Exception exception;

	public Task(Exception exception) {
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Exception getException() {
		return exception;
	}

	public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
