/*
 * Sends one HTTP request per call on a new background thread. It hands the body text and
 * first-value response headers, or an error message, back to a RequestListener on the activity's
 * UI thread. The headers are copied when each request starts, so setHeaders or later edits to the
 * map don't change a request already running.
 */
package com.norneNex;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestNetwork {
	private final Activity activity;
	/**
	 * Starts empty, so requests carry no extra headers until setHeaders is called; setHeaders
	 * keeps the caller's map itself, not a copy.
	 */
	private HashMap<String, Object> headers = new HashMap<>();

	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}

	public void setHeaders(HashMap<String, Object> headers) {
		this.headers = headers;
	}

	/** Runs the request off the UI thread; a URL with no scheme is resolved against R.string.api_base_url. */
	public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener listener) {
		final URL base;
		try {
			// A bad base URL is reported on the calling thread and no thread starts; every later
			// failure arrives through runOnUiThread instead.
			base = new URL(activity.getString(R.string.api_base_url));
		} catch (Exception e) {
			listener.onErrorResponse(tag, e.getMessage());
			return;
		}
		final HashMap<String, Object> requestHeaders = new HashMap<>(headers);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(base, url).openConnection();
					// An empty method leaves HttpURLConnection's default, GET.
					if (!method.isEmpty()) {
						connection.setRequestMethod(method);
					}
					for (Map.Entry<String, Object> header : requestHeaders.entrySet()) {
						// Headers with an empty name are skipped; a value is sent as its
						// String.valueOf text, so null becomes "null".
						if (!header.getKey().isEmpty()) {
							connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
						}
					}
					// Status 400 and above read the error stream, so a 404 or 500 body reaches
					// onResponse, not onErrorResponse; a null error stream gives an empty body
					// through the loop's null check.
					InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; in != null && (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
					final String response = body.toString("UTF-8");
					final HashMap<String, Object> responseHeaders = new HashMap<>();
					for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
						if (header.getKey() != null) {
							// Only each header's first value is kept; the null key, which
							// HttpURLConnection uses for the status line, is skipped.
							responseHeaders.put(header.getKey(), header.getValue().get(0));
						}
					}
					connection.disconnect();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(tag, response, responseHeaders);
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onErrorResponse(tag, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);

		void onErrorResponse(String tag, String message);
	}
}
