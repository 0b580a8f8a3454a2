/*
 * Fragment for the home screen: it finds its views, styles three category chips and requests the
 * first category's list over the network as soon as its view is created. Both _muatKategori and
 * _loadData send their request through the one RequestNetwork with the one shared listener, so
 * every response goes down the same path. That path parses the JSON, refills terbaru, and rebuilds
 * the grid adapter, which creates cards in code and downloads each thumbnail on its own thread.
 * terbaru is the state shared by the adapter and the click listeners, and initialize must run
 * before initializeLogic because the first request needs requestnetwork1 and its listener.
 */
package com.norneNex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.megatronking.stringfog.xor.StringFogImpl;
import com.google.firebase.FirebaseApp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link Fragment} untuk halaman utama.
 */
public class UtamaFragmentActivity extends Fragment {

	/**
	 * Created with the fragment and cancelled in onDestroy so its background thread ends with the
	 * fragment.
	 */
	private Timer _timer = new Timer();

	private LinearLayout linear41;
	private LinearLayout topbar;
	private LinearLayout linear5;
	private GridView gvTerbaru;
	private LinearLayout linear42;
	private ImageView imageview1;
	private TextView textTitle;
	private TextView textview30;
	private View view6;
	private HorizontalScrollView hscroll9;
	private HorizontalScrollView hscroll10;
	private LinearLayout linear48;
	private LinearLayout linearSlider;
	private LinearLayout linear45;
	private LinearLayout linear46;
	private TextView textview31;
	private TextView textview32;
	private TextView textview33;
	private TextView textview34;
	private LinearLayout linear47;
	private TextView chipLatest;
	private TextView chipPopular;
	private TextView chipRecommended;
	private TextView textview56;
	private TextView textMore;

	private RequestNetwork requestnetwork1;
	private RequestNetwork.RequestListener _requestnetwork1_request_listener;

	private TimerTask memuat;

	private HashMap<String, Object> apiHeader = new HashMap<>();
	private String url = "";
	private String currentType = "";

	/**
	 * Of these four lists, only terbaru is filled and read in this class; the grid adapter and the
	 * item-click listeners index into it by grid position.
	 */
	private ArrayList<HashMap<String, Object>> rekomendasi = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> terpopuler = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> terbaru = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> populer = new ArrayList<>();

	private Intent i = new Intent();
	private Intent all = new Intent();
	private Intent profil = new Intent();

	/**
	 * Inflates without attaching to container, since the fragment manager adds the returned view
	 * itself.
	 */
	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.utama_fragment, container, false);

		initialize(savedInstanceState, view);
		// FirebaseApp is initialized here, after the views are bound and before initializeLogic
		// sends the first request.
		FirebaseApp.initializeApp(getContext());
		initializeLogic();

		return view;
	}

	private void initialize(Bundle savedInstanceState, View view) {
		linear41 = view.findViewById(R.id.linear41);
		topbar = view.findViewById(R.id.topbar);
		linear5 = view.findViewById(R.id.linear5);
		gvTerbaru = view.findViewById(R.id.gvTerbaru);
		linear42 = view.findViewById(R.id.linear42);
		imageview1 = view.findViewById(R.id.imageview1);
		textTitle = view.findViewById(R.id.textTitle);
		textview30 = view.findViewById(R.id.textview30);
		view6 = view.findViewById(R.id.view6);
		hscroll9 = view.findViewById(R.id.hscroll9);
		hscroll10 = view.findViewById(R.id.hscroll10);
		linear48 = view.findViewById(R.id.linear48);
		linearSlider = view.findViewById(R.id.linearSlider);
		linear45 = view.findViewById(R.id.linear45);
		linear46 = view.findViewById(R.id.linear46);
		textview31 = view.findViewById(R.id.textview31);
		textview32 = view.findViewById(R.id.textview32);
		textview33 = view.findViewById(R.id.textview33);
		textview34 = view.findViewById(R.id.textview34);
		linear47 = view.findViewById(R.id.linear47);
		chipLatest = view.findViewById(R.id.chipLatest);
		chipPopular = view.findViewById(R.id.chipPopular);
		chipRecommended = view.findViewById(R.id.chipRecommended);
		textview56 = view.findViewById(R.id.textview56);
		textMore = view.findViewById(R.id.textMore);
		// Casting getContext() assumes the host is an Activity, as it is for a fragment attached
		// to one.
		requestnetwork1 = new RequestNetwork((Activity) getContext());

		// The outer listener only replaces itself with the inner one, so a tap before any response
		// opens nothing and only later taps run the inner check; a successful response replaces
		// the listener again further down.
		gvTerbaru.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				gvTerbaru.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						if (!terbaru.get(pos).containsKey(StringFogImpl.decrypt(""))) {
							SketchwareUtil.showMessage(getContext().getApplicationContext(),
									StringFogImpl.decrypt(""));
						} else {
							Intent i = new Intent(getContext().getApplicationContext(), DetailActivity.class);
							i.putExtra(StringFogImpl.decrypt(""),
									terbaru.get(pos).get(StringFogImpl.decrypt("")).toString());
							startActivity(i);
						}
					}
				});
			}
		});

		// Returning true consumes the long press, so it does nothing and does not also fire a
		// normal click.
		gvTerbaru.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				return true;
			}
		});

		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The profil and all intents are fields reused across clicks; setClass retargets
				// them each time before starting.
				profil.setClass(getContext().getApplicationContext(), ProfileActivity.class);
				startActivity(profil);
			}
		});

		textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				all.setClass(getContext().getApplicationContext(), SemuaActivity.class);
				startActivity(all);
			}
		});

		_requestnetwork1_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// A response can arrive after the fragment is detached; getContext() is then null
				// and every later message call would throw, so the response is dropped.
				if (getContext() == null) return;
				try {
					JSONObject obj = new JSONObject(_param2);
					JSONArray arr = null;

					// Two named keys are tried in turn; if neither exists, the first value that is
					// a JSONArray, in the order obj.keys() yields them, is used, and arr stays
					// null when there is none.
					if (obj.has(StringFogImpl.decrypt(""))) {
						arr = obj.getJSONArray(StringFogImpl.decrypt(""));
					} else if (obj.has(StringFogImpl.decrypt(""))) {
						arr = obj.getJSONArray(StringFogImpl.decrypt(""));
					} else {
						// Ambil array pertama yang ditemukan pada respons
						Iterator<String> keys = obj.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							if (obj.get(key) instanceof JSONArray) {
								arr = obj.getJSONArray(key);
								break;
							}
						}
					}

					// A missing or empty array leaves terbaru and the grid as they were and only
					// shows a message.
					if (arr != null && arr.length() != 0) {
						if (terbaru == null) {
							terbaru = new ArrayList<>();
						} else {
							// The list is cleared in place rather than replaced, so the adapter
							// and listeners keep reading the same object.
							terbaru.clear();
						}

						for (int i = 0; i < arr.length(); i++) {
							// A non-object element throws here, which lands in the catch below
							// after terbaru has already been cleared and partly refilled.
							JSONObject item = arr.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<>();

							// Each copied field defaults to an empty string when absent, so these
							// entries hold text, never null.
							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));

							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));

							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));


							// When the item has a nested object, one field is read from it and, if
							// that comes out empty, a second nested field is used instead; without
							// the nested object the value comes from the item itself with a
							// non-empty default.
							JSONObject data = item.optJSONObject(StringFogImpl.decrypt(""));
							if (data != null) {
								map.put(StringFogImpl.decrypt(""), data.optString(StringFogImpl.decrypt(""), ""));

								if (map.get(StringFogImpl.decrypt("")).toString().equals("")) {
									map.put(StringFogImpl.decrypt(""),
											data.optString(StringFogImpl.decrypt(""), ""));
								}
							} else {
								map.put(StringFogImpl.decrypt(""),
										item.optString(StringFogImpl.decrypt(""),
												StringFogImpl.decrypt("")));
							}

							terbaru.add(map);
						}

						// Spacing and padding are raw pixels, not dp; the 120-pixel bottom padding
						// with clipToPadding off lets the last row scroll up past the bottom edge
						// while cards still draw into the padding.
						gvTerbaru.setNumColumns(2);
						gvTerbaru.setVerticalSpacing(18);
						gvTerbaru.setHorizontalSpacing(14);
						gvTerbaru.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						gvTerbaru.setPadding(12, 12, 12, 120);
						gvTerbaru.setClipToPadding(false);

						// A new adapter is built on every successful response; it holds no copy of
						// the data and reads terbaru on each call.
						BaseAdapter adapter = new BaseAdapter() {
							@Override
							public int getCount() {
								return terbaru.size();
							}

							@Override
							public Object getItem(int pos) {
								return terbaru.get(pos);
							}

							@Override
							public long getItemId(int pos) {
								return pos;
							}

							@Override
							public View getView(int pos, View convertView, ViewGroup parent) {
								Context ctx = parent.getContext();
								View v = convertView;

								// Cards are built only when there is no recycled view; a recycled
								// card keeps its children and is just rebound below.
								if (v == null) {

									LinearLayout card = new LinearLayout(ctx);
									card.setOrientation(LinearLayout.VERTICAL);
									card.setLayoutParams(new GridView.LayoutParams(
											GridView.LayoutParams.MATCH_PARENT,
											GridView.LayoutParams.WRAP_CONTENT));

									GradientDrawable cardBg =
											new GradientDrawable();
									cardBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
									cardBg.setCornerRadius(24);
									card.setBackground(cardBg);

									// Thumbnail
									ImageView thumb = new ImageView(ctx);
									// Fixed ids 1001 to 1003 are how the binding code below finds
									// the children again in a recycled card.
									thumb.setId(1001);
									thumb.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, 580));
									thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
									card.addView(thumb);

									TextView tvTitle = new TextView(ctx);
									tvTitle.setId(1002);
									tvTitle.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
									tvTitle.setTextSize(14);
									tvTitle.setTypeface(null, Typeface.BOLD);
									tvTitle.setMaxLines(2);
									tvTitle.setEllipsize(android.text.TextUtils.TruncateAt.END);
									tvTitle.setPadding(14, 14, 14, 0);
									card.addView(tvTitle);

									TextView tvCategory = new TextView(ctx);
									tvCategory.setId(1003);
									tvCategory.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
									tvCategory.setTextSize(11);
									tvCategory.setTypeface(null, Typeface.BOLD);

									tvCategory.setPadding(14, 6, 14, 16);
									card.addView(tvCategory);

									v = card;
								}

								ImageView image = v.findViewById(1001);
								TextView title = v.findViewById(1002);
								TextView sub = v.findViewById(1003);

								// String.valueOf turns a missing value into the text "null" rather
								// than an empty string.
								title.setText(String.valueOf(terbaru.get(pos).get(StringFogImpl.decrypt(""))));


								String subtitle = String.valueOf(terbaru.get(pos).get(StringFogImpl.decrypt("")));

								// The subtitle is shown as is when its lowercase form already
								// contains the fixed text, otherwise that text is put in front of
								// it.
								if (subtitle.toLowerCase().contains(StringFogImpl.decrypt(""))) {
									sub.setText(subtitle);
								}else {
									sub.setText(StringFogImpl.decrypt("")+subtitle);
								}


								String imageUrl = String.valueOf(terbaru.get(pos).get(StringFogImpl.decrypt("")));
								// The old bitmap is cleared and the card tagged with its new URL
								// before any download starts, so a recycled card never briefly
								// shows the previous item's image.
								image.setImageResource(android.R.color.transparent);
								image.setTag(imageUrl);

								// Only an empty URL skips the download; each bound card otherwise
								// starts a fresh thread, including when the same card is rebound
								// while scrolling.
								if (!imageUrl.equals("")) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												HttpURLConnection conn =
														(HttpURLConnection) new URL(imageUrl).openConnection();
												conn.setDoInput(true);
												conn.setRequestProperty(
														StringFogImpl.decrypt(""),
														StringFogImpl.decrypt(""));
												conn.connect();
												InputStream is = conn.getInputStream();
												// decodeStream returns null for data it cannot
												// decode, and setImageBitmap(null) then leaves the
												// card blank.
												final Bitmap bitmap = BitmapFactory.decodeStream(is);
												conn.disconnect();
												image.post(new Runnable() {
													@Override
													public void run() {
														// The tag check drops stale results: if a card bound
														// to URL A is recycled and rebound to URL B before A
														// finishes, the tag is B and A's bitmap is ignored.
														if (imageUrl.equals(image.getTag())) image.setImageBitmap(bitmap);
													}
												});
											} catch (Exception e) {
												// Download and connection failures are only printed,
												// so the card stays blank.
												e.printStackTrace();
											}
										}
									}).start();
								}

								return v;
							}
						};

						gvTerbaru.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						// Replaces any earlier item-click listener with one that opens
						// DetailActivity using a single field of the tapped entry and shows a
						// message instead when that field is empty.
						gvTerbaru.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

								String value = String.valueOf(terbaru.get(pos).get(StringFogImpl.decrypt("")));
								if (value.equals("")) {
									SketchwareUtil.showMessage(
											getContext().getApplicationContext(),
											StringFogImpl.decrypt(""));
								} else {
									Intent intent = new Intent();
									intent.setClass(getContext().getApplicationContext(), DetailActivity.class);
									intent.putExtra(StringFogImpl.decrypt(""), value);
									startActivity(intent);
								}
							}
						});

					} else {
						SketchwareUtil.showMessage(
								getContext().getApplicationContext(),
								StringFogImpl.decrypt(""));
					}
				} catch (Exception e) {
					// Any exception in parsing or binding ends here, and the message is shown with
					// the exception's text appended.
					SketchwareUtil.showMessage(
							getContext().getApplicationContext(),
							StringFogImpl.decrypt("") + e.toString());
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) { }
		};
	}

	private void initializeLogic() {
		// Color.parseColor throws IllegalArgumentException for an unparseable string; the catch
		// keeps that from stopping the chip listeners below from being attached.
		try {
			GradientDrawable slider = new GradientDrawable();
			slider.setCornerRadius(32f);
			slider.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			linear45.setClipToOutline(true);

			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(32f);
			linear46.setClipToOutline(true);

			GradientDrawable active = new GradientDrawable();
			active.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			active.setCornerRadius(40f);
			// These starting chip styles are overwritten straight away by the _muatKategori call
			// at the end of this method, which uses a 30 corner radius instead of 40.
			chipLatest.setBackground(active);
			chipLatest.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));

			GradientDrawable inactive = new GradientDrawable();
			inactive.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			inactive.setCornerRadius(40f);

			chipPopular.setBackground(inactive);
			chipPopular.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));

			chipRecommended.setBackground(inactive);
			chipRecommended.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));


			GradientDrawable morebutton = new GradientDrawable();
			morebutton.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			morebutton.setCornerRadius(16f);
			textMore.setBackground(morebutton);

		} catch (Exception e) {
			e.printStackTrace();
		}

		chipLatest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_muatKategori(StringFogImpl.decrypt(""));
			}
		});

		chipPopular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_muatKategori(StringFogImpl.decrypt(""));
			}
		});

		chipRecommended.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_muatKategori(StringFogImpl.decrypt(""));
			}
		});

		// The initial category load runs last, once the chip listeners exist, and depends on
		// initialize having created requestnetwork1 and its listener.
		_muatKategori(StringFogImpl.decrypt(""));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timer.cancel ends the timer's thread so it does not outlive the fragment.
		_timer.cancel();
	}

	/**
	 * _content is both appended to the fixed URL prefix and passed as the third argument; the
	 * response goes to the shared listener and so replaces the grid content.
	 */
	public void _loadData(String _content) {
		url = StringFogImpl.decrypt("").concat(_content);
		HashMap<String, Object> header = new HashMap<>();
		header.put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
		requestnetwork1.setHeaders(header);
		requestnetwork1.startRequestNetwork(
				StringFogImpl.decrypt(""),
				url, _content, _requestnetwork1_request_listener);
	}

	/**
	 * The inflated item is added to linearSlider at once, so it takes its place in the slider
	 * before its image has arrived.
	 */
	public void _addSliderItem(final String _imageUrl) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.slider_item, null);
		final ImageView img = view.findViewById(R.id.img);
		linearSlider.addView(view);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(_imageUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					final Bitmap bmp =
							BitmapFactory.decodeStream(conn.getInputStream());
					conn.disconnect();
					// Views may only be changed on the main thread, so the decoded bitmap is
					// handed back through runOnUiThread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							img.setImageBitmap(bmp);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends the request first and restyles the chips afterwards, so a styling failure caught below
	 * never stops the request.
	 */
	public void _muatKategori(final String _type) {
		String categoryUrl = StringFogImpl.decrypt("") + _type;

		HashMap<String, Object> header = new HashMap<>();
		header.put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
		requestnetwork1.setHeaders(header);
		requestnetwork1.startRequestNetwork(StringFogImpl.decrypt(""), categoryUrl, _type, _requestnetwork1_request_listener);

		try {
			GradientDrawable inactive = new GradientDrawable();
			inactive.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			inactive.setCornerRadius(30f);

			GradientDrawable active = new GradientDrawable();
			active.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			active.setCornerRadius(30f);

			// All three chips are reset to the inactive style, then at most one is marked active;
			// a _type that matches none of the three leaves them all inactive.
			chipLatest.setBackground(inactive);
			chipLatest.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));

			chipPopular.setBackground(inactive);
			chipPopular.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));

			chipRecommended.setBackground(inactive);
			chipRecommended.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));

			if (_type.equals(StringFogImpl.decrypt(""))) {
				chipLatest.setBackground(active);
				chipLatest.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
			}
			else if (_type.equals(StringFogImpl.decrypt(""))) {
				chipPopular.setBackground(active);
				chipPopular.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
			}
			else if (_type.equals(StringFogImpl.decrypt(""))) {
				chipRecommended.setBackground(active);
				chipRecommended.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
			}
		} catch (Exception e) {
			// A bad color string only stops the restyling partway; the request has already been
			// sent.
			e.printStackTrace();
		}
	}
}
