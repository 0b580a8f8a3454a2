/*
 * Loads one record by an identifier taken from the launching intent and fills a detail screen with
 * it. onCreate inflates the layout, and initialize starts the HTTP request before it looks up the
 * views. The response handler reads those view fields, so it depends on them being assigned by the
 * time it runs. On success it sets the text fields, downloads the cover on a worker thread, and
 * builds one chip per genre and one clickable row per chapter. Tapping a row opens
 * BacakomikActivity with that chapter's URL.
 */
package com.norneNex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.megatronking.stringfog.xor.StringFogImpl;
import com.google.firebase.FirebaseApp;

import java.net.URLEncoder;
import java.util.HashMap;

public class DetailActivity extends AppCompatActivity {
	
	private boolean isLoading = false;
	
	private LinearLayout linear9;
	private FrameLayout frame_layout10;
	private LinearLayout linear13;
	private ImageView imageCover;
	private View view11;
	private LinearLayout linear12;
	private TextView tvType;
	private TextView tvTitle;
	private LinearLayout linear42;
	private HorizontalScrollView hscroll6;
	private TextView textview9;
	private TextView tvSynopsis;
	private TextView textview10;
	private LinearLayout linearChapter;
	private LinearLayout linear14;
	private LinearLayout linear15;
	private LinearLayout linear16;
	private TextView textview6;
	private TextView tvScore;
	private TextView textview7;
	private TextView tvStatus;
	private TextView textview8;
	private TextView tvAuthor;
	private LinearLayout linearGenre;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// The layout must be inflated before initialize, because every findViewById there returns
		// null without it.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.detail);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		// The request is only started here. Its listener later writes to tvTitle and the other
		// fields assigned below.
		_loadDetail(getIntent().getStringExtra(StringFogImpl.decrypt("")));
		linear9 = findViewById(R.id.linear9);
		frame_layout10 = findViewById(R.id.frame_layout10);
		linear13 = findViewById(R.id.linear13);
		imageCover = findViewById(R.id.imageCover);
		view11 = findViewById(R.id.view11);
		linear12 = findViewById(R.id.linear12);
		tvType = findViewById(R.id.tvType);
		tvTitle = findViewById(R.id.tvTitle);
		linear42 = findViewById(R.id.linear42);
		hscroll6 = findViewById(R.id.hscroll6);
		textview9 = findViewById(R.id.textview9);
		tvSynopsis = findViewById(R.id.tvSynopsis);
		textview10 = findViewById(R.id.textview10);
		linearChapter = findViewById(R.id.linearChapter);
		linear14 = findViewById(R.id.linear14);
		linear15 = findViewById(R.id.linear15);
		linear16 = findViewById(R.id.linear16);
		textview6 = findViewById(R.id.textview6);
		tvScore = findViewById(R.id.tvScore);
		textview7 = findViewById(R.id.textview7);
		tvStatus = findViewById(R.id.tvStatus);
		textview8 = findViewById(R.id.textview8);
		tvAuthor = findViewById(R.id.tvAuthor);
		linearGenre = findViewById(R.id.linearGenre);
	}
	
	private void initializeLogic() {
	}
	
	public void _loadDetail(final String _slug) {
		try {
			// The slug is URL-encoded before it is appended to the base string. If the intent
			// carries no extra, encode gets null and throws, and the catch at the end shows that
			// exception as a message.
			String _url = StringFogImpl.decrypt("") .concat(URLEncoder.encode(_slug, StringFogImpl.decrypt("")));
			// The arguments are the method, the URL, a tag and the listener that receives either
			// the body or an error.
			new RequestNetwork(this).startRequestNetwork(StringFogImpl.decrypt(""), _url, StringFogImpl.decrypt(""), new RequestNetwork.RequestListener() {
				@Override
				public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
					try {
						// If the body is not a JSON object, this throws and the outer handler
						// shows the exception text.
						org.json.JSONObject root = new org.json.JSONObject(_param2);
						
						// A false flag stops processing and shows a fixed message. A missing flag
						// throws instead and reaches the outer catch.
						if (!root.getBoolean(StringFogImpl.decrypt(""))) {
							SketchwareUtil.showMessage(getApplicationContext(), StringFogImpl.decrypt(""));
							return;
						}
						
						org.json.JSONArray data = root.getJSONArray(StringFogImpl.decrypt(""));
						// An empty array returns silently, so the views keep their layout
						// defaults.
						if (data.length() == 0) return;
						
						// Only the first element is shown, even when the array holds several.
						org.json.JSONObject detail = data.getJSONObject(0);
						
						// Judul
						tvTitle.setText(detail.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt("")));
						
						// Type
						tvType.setText(detail.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt("")).toUpperCase());
						
						// Status
						tvStatus.setText(detail.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt("")));
						
						// Score
						tvScore.setText(detail.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt("")));
						
						// Sinopsis
						tvSynopsis.setText(detail.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt("") ));
						
						// Author
						try {
							// A missing or non-array author field throws, and the catch writes a
							// fallback text. An empty array leaves tvAuthor unchanged.
							org.json.JSONArray authors = detail.getJSONArray(StringFogImpl.decrypt(""));
							if (authors.length() > 0) {
								String authorName = authors.getJSONObject(0).optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
								tvAuthor.setText(authorName);
							}
						} catch (Exception e) {
							tvAuthor.setText(StringFogImpl.decrypt(""));
						}
						
						// An absent image field yields an empty string, which skips the download
						// below.
						final String _imgUrl = detail.optString(StringFogImpl.decrypt(""), "");
						
						if (!_imgUrl.isEmpty()) {
							// The download runs off the main thread, because Android rejects
							// network access on the UI thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// A value that already starts with the prefix is used as
										// it is. Any other value gets a base string put in front
										// of it.
										String fullImgUrl = _imgUrl.startsWith( StringFogImpl.decrypt("")) ? _imgUrl : StringFogImpl.decrypt("")+ _imgUrl;
										java.net.URL url = new java.net.URL(fullImgUrl);
										java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
										// Request headers must be set before connect, since they
										// are sent with the request.
										conn.setRequestProperty(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
										conn.connect();
										java.io.InputStream is = conn.getInputStream();
										// decodeStream returns null for data it cannot decode.
										// That case is checked before the bitmap is shown.
										Bitmap bitmap = BitmapFactory.decodeStream(is);
										is.close();
										conn.disconnect();
										// Views may only be changed on the UI thread, so the
										// bitmap is handed back through runOnUiThread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (bitmap != null) {
													imageCover.setImageBitmap(bitmap);
												}
											}
										});
									} catch (Exception e) {
										// A failed download is only logged, and the cover keeps
										// whatever it already showed.
										e.printStackTrace();
									}
								}
							}).start();
						}
						
						// Genre
						linearGenre.removeAllViews();
						// The container is cleared first, so repeated loads do not stack chips. If
						// a later genre entry fails to parse, the chips already added stay and the
						// error is swallowed.
						try {
							org.json.JSONArray genres = detail.getJSONArray(StringFogImpl.decrypt(""));
							for (int i = 0; i < genres.length(); i++) {
								org.json.JSONObject g = genres.getJSONObject(i);
								
								TextView tv = new TextView(DetailActivity.this);
								tv.setText(g.optString(StringFogImpl.decrypt(""), ""));
								// Text size is in sp, while the padding values below are raw
								// pixels.
								tv.setTextSize(12);
								tv.setTextColor(android.graphics.Color.parseColor( StringFogImpl.decrypt("")));
								tv.setPadding(28, 12, 28, 12);
								
								android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
								bg.setColor(android.graphics.Color.parseColor( StringFogImpl.decrypt("")));
								bg.setCornerRadius(30);
								tv.setBackground(bg);
								
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT);
								// The right margin spaces the chips apart. The last chip keeps it
								// too.
								lp.setMargins(0, 0, 14, 0);
								tv.setLayoutParams(lp);
								linearGenre.addView(tv);
							}
						} catch (Exception e) {
						}
						linearChapter.removeAllViews();
						// Unlike authors and genres, a missing chapter array is not caught here.
						// It aborts the handler after the header fields are already filled, and
						// the outer catch shows the exception.
						org.json.JSONArray chapters = detail.getJSONArray(StringFogImpl.decrypt(""));
						
						for (int i = 0; i < chapters.length(); i++) {
							org.json.JSONObject chapObj = chapters.getJSONObject(i);
							// This is declared final so the click listener below can capture each
							// row's own URL.
							final String chapUrl = chapObj.optString(StringFogImpl.decrypt(""), "");
							String chapTitle = chapObj.optString(StringFogImpl.decrypt(""), "");
							
							LinearLayout row = new LinearLayout(DetailActivity.this);
							row.setOrientation(LinearLayout.HORIZONTAL);
							row.setPadding(24, 20, 24, 20);
							row.setGravity(android.view.Gravity.CENTER_VERTICAL);
							
							LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams( 
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
							rowParams.setMargins(0, 0, 0, 12);
							row.setLayoutParams(rowParams);
							
							// Background row
							android.graphics.drawable.GradientDrawable rowBg = new android.graphics.drawable.GradientDrawable();
							rowBg.setColor(android.graphics.Color.parseColor( StringFogImpl.decrypt("")));
							rowBg.setCornerRadius(16f);
							row.setBackground(rowBg);
							
							// Judul chapter
							TextView tvCtitle = new TextView(DetailActivity.this);
							tvCtitle.setText( StringFogImpl.decrypt("")+ chapTitle);
							tvCtitle.setTextSize(14);
							tvCtitle.setTextColor(android.graphics.Color.parseColor( StringFogImpl.decrypt("")));
							tvCtitle.setTypeface(null, android.graphics.Typeface.BOLD);
							LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams( 
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
							tvCtitle.setLayoutParams(tvParams);
							
							// Badge
							TextView tvBadge = new TextView(DetailActivity.this);
							tvBadge.setText( StringFogImpl.decrypt(""));
							tvBadge.setTextSize(11);
							tvBadge.setPadding(16, 6, 16, 6);
							tvBadge.setTextColor(android.graphics.Color.parseColor( StringFogImpl.decrypt("")));
							
							row.addView(tvCtitle);
							row.addView(tvBadge);
							
							// Klik chapter -> buka BacakomikActivity
							row.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The application context only names the target component.
									// startActivity is called on this activity, so no new-task
									// flag is needed.
									android.content.Intent intent = new android.content.Intent( getApplicationContext(), BacakomikActivity.class);
									intent.putExtra( StringFogImpl.decrypt(""), chapUrl);
									startActivity(intent);
								}
							});
							
							linearChapter.addView(row);
						}
						
					} catch (Exception e) {
						// Any JSON access error in the success path ends up here, and its text is
						// shown.
						SketchwareUtil.showMessage(getApplicationContext(), e.toString());
					}
				}
				
				@Override
				public void onErrorResponse(String _param1, String _param2) {
					// The second error argument is shown as the message.
					SketchwareUtil.showMessage(getApplicationContext(), _param2);
				}
			});
			} catch (Exception e) {
			// This catches failures from building the URL or starting the request, not errors
			// inside the callbacks.
			SketchwareUtil.showMessage(getApplicationContext(), e.toString());
		}
	}
}
