// Stand-in (stubs/) for Firebase's DatabaseReference: it reads the store's file and hands each child
// under its path to onChildAdded on the main thread, or the failure to onCancelled, while the listener
// is not removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseReference {
	private final String path;
	private final List<ChildEventListener> listeners = new ArrayList<>();

	DatabaseReference(String path) {
		this.path = path;
	}

	public ChildEventListener addChildEventListener(final ChildEventListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		listeners.add(listener);
		try {
			String file = System.getProperty("stubs.database.file", "");
			JSONObject node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
			for (String part : path.split("/")) {
				if (!part.isEmpty()) node = node.getJSONObject(part);
			}
			String previous = null;
			for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
				final String key = keys.next();
				final DataSnapshot child = new DataSnapshot(key, node.get(key));
				final String previousKey = previous;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listeners.contains(listener)) listener.onChildAdded(child, previousKey);
					}
				});
				previous = key;
			}
		} catch (final Exception e) {
			main.post(new Runnable() {
				@Override
				public void run() {
					// -10 is the code that Firebase gives an unavailable database
					if (listeners.contains(listener)) listener.onCancelled(new DatabaseError(-10, String.valueOf(e)));
				}
			});
		}
		return listener;
	}

	public void removeEventListener(ChildEventListener listener) {
		listeners.remove(listener);
	}
}
