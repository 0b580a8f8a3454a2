/*
 * Runs a keyword search against a web endpoint and shows the results as a grid of cards.
 * onCreateView binds the views and listeners through initialize, then initializeLogic sends a
 * first request using a keyword taken from the host activity's intent. The search button sends the
 * same kind of request after filling the grid with placeholder cards. One shared listener parses
 * the JSON reply into searchList and installs an adapter. Each card loads its image on a
 * background thread and opens DetailActivity when tapped.
 */
package com.norneNex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.megatronking.stringfog.xor.StringFogImpl;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragmentActivity extends Fragment {

	
	private LinearLayout linear8;
	private GridView gvSearch;
	private EditText etSearch;
	private TextView btnSearch;
	
	/**
	 * Both the button handler and initializeLogic send requests through this one instance, passing
	 * the shared listener each time.
	 */
	private RequestNetwork rn;
	/**
	 * Assigned after the button's click handler is registered. The handler only reads it when a
	 * click happens, and by then initialize has finished.
	 */
	private RequestNetwork.RequestListener _rn_request_listener;
	
	/**
	 * Set to true by _showSkeleton and to false by _hideSkeleton.
	 */
	private boolean isLoading = false;
	private String lastQuery = "";
	/**
	 * Replaced with a new list on each successful response. The results adapter reads this field
	 * by position, so it always sees the latest list.
	 */
	private ArrayList<HashMap<String, Object>> searchList = new ArrayList<>();
	/**
	 * Holds the six empty entries that only give the placeholder adapter its count.
	 */
	private ArrayList<HashMap<String, Object>> skeletonList = new ArrayList<>();
	
	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.search_fragment, _container, false);
		// initialize must run before initializeLogic, because initializeLogic uses rn and
		// _rn_request_listener, which initialize creates.
		initialize(_savedInstanceState,_view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		linear8 = _view.findViewById(R.id.linear8);
		gvSearch = _view.findViewById(R.id.gvSearch);
		etSearch = _view.findViewById(R.id.etSearch);
		btnSearch = _view.findViewById(R.id.btnSearch);
		// RequestNetwork's constructor takes an Activity, so the fragment's context is cast. For a
		// fragment attached to an Activity, that context is the Activity itself.
		rn = new RequestNetwork((Activity) getContext());
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Trimming makes input of only spaces count as empty, which shows a message and
				// sends no request.
				String keyword = etSearch.getText().toString().trim();
				
				if (keyword.equals("")) {
					SketchwareUtil.showMessage(getContext().getApplicationContext(), StringFogImpl.decrypt(""));
				}
				else {
					// Placeholders fill the grid while the request is in flight. They are removed
					// by _hideSkeleton on an error or on a reply that has the results key.
					_showSkeleton();
					// Each space in the keyword is replaced by a fixed string before it is
					// appended to the base URL. For example, "red shoes" becomes "red", then the
					// replacement, then "shoes".
					String url = new StringBuilder(StringFogImpl.decrypt("")).append(keyword.replace(" ", StringFogImpl.decrypt("")))
							.toString();

					
					rn.startRequestNetwork(StringFogImpl.decrypt(""), url, StringFogImpl.decrypt(""), _rn_request_listener);
				}
			}
		});
		
		_rn_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Stops when the fragment is detached, because the message calls below dereference
				// getContext().
				if (getContext() == null) return;
				try {
					// _param2 is the response body. If it does not parse, the catch below shows
					// the exception text.
					JSONObject _json = new JSONObject(_param2);
					
					// Only a reply that contains the expected array key clears the placeholders
					// and rebuilds the grid.
					if (_json.has(StringFogImpl.decrypt(""))) {
						_hideSkeleton();
						final JSONArray _results = _json.getJSONArray(StringFogImpl.decrypt(""));
						searchList = new ArrayList<>();
						for(int _repeat44 = 0; _repeat44 < _results.length(); _repeat44++) {
							JSONObject _cat = _results.getJSONObject(_repeat44);
							
							HashMap<String, Object> _item = new HashMap<>();
							// optString with an "" default turns missing or null fields into empty
							// strings instead of throwing. Each result becomes a map of four
							// strings.
							_item.put(StringFogImpl.decrypt(""), _cat.optString(StringFogImpl.decrypt(""), ""));
							_item.put(StringFogImpl.decrypt(""), _cat.optString(StringFogImpl.decrypt(""), ""));
							_item.put(StringFogImpl.decrypt(""), _cat.optString(StringFogImpl.decrypt(""), ""));
							_item.put(StringFogImpl.decrypt(""), _cat.optString(StringFogImpl.decrypt(""), ""));
							searchList.add(_item);
						}
						// A new adapter is built for every response. getView ignores the recycled
						// view and builds a fresh card on each call.
						gvSearch.setAdapter(new BaseAdapter() {
							public int getCount() { return searchList.size(); }
							public Object getItem(int _pos) { return searchList.get(_pos); }
							public long getItemId(int _pos) { return _pos; }
							public View getView(int _pos, View _view, ViewGroup _parent) {
								Context ctx = _parent.getContext();
								LinearLayout layout = new LinearLayout(ctx);
								layout.setOrientation(LinearLayout.VERTICAL);
								
								GradientDrawable gd = new GradientDrawable();
								gd.setColor(Color.parseColor(StringFogImpl.decrypt("")));
								gd.setCornerRadius(24f);
								layout.setBackground(gd);
								
								final ImageView img = new ImageView(ctx);
								img.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 560));
								img.setScaleType(ImageView.ScaleType.CENTER_CROP);
								
								final TextView title = new TextView(ctx);
								title.setText(String.valueOf(searchList.get(_pos).get(StringFogImpl.decrypt(""))));
								title.setTypeface(null, Typeface.BOLD);
								title.setPadding(14, 14, 14, 0);
								title.setMaxLines(2);
								title.setEllipsize(TextUtils.TruncateAt.END);
								title.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
								title.setTextSize(13);
								
								final TextView desc = new TextView(ctx);
								String rawDesc = String.valueOf(searchList.get(_pos).get(StringFogImpl.decrypt("")));

								// The description is shown unchanged if its lowercase form
								// contains a fixed marker. Otherwise a fixed prefix is put in
								// front of it.
								if (rawDesc.toLowerCase().contains(StringFogImpl.decrypt(""))) {
									desc.setText(rawDesc);
								} else {
									desc.setText(new StringBuilder(StringFogImpl.decrypt("")).append(rawDesc).toString());
								}
								
								desc.setPadding(14, 6, 14, 16);
								desc.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
								desc.setTextSize(11);
								desc.setTypeface(null, Typeface.BOLD);
								
								layout.addView(img);
								layout.addView(title);
								layout.addView(desc);
								
								// Every stored value is a string from optString, so an empty URL
								// means the field was missing, and no download is started.
								final String imgUrl = String.valueOf(searchList.get(_pos).get(StringFogImpl.decrypt("")));
								if (!imgUrl.isEmpty()) {
									// The download runs off the main thread because Android
									// forbids network I/O on it. The bitmap is handed back through
									// img.post so the view is only touched on the UI thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												java.net.URL url = new java.net.URL(imgUrl);
												java.net.HttpURLConnection con = (java.net.HttpURLConnection) url.openConnection();
												con.setRequestProperty(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
												con.connect();
												android.graphics.Bitmap bmp =
												android.graphics.BitmapFactory.decodeStream(con.getInputStream());
												con.disconnect();
												
												img.post(new Runnable() {
													public void run() {
														// decodeStream returns null for bytes it cannot
														// decode, so the card then keeps an empty image.
														if (bmp != null) img.setImageBitmap(bmp);
													}
												});
											} catch (Exception e) {
												// A failed download is only logged, and the card
												// stays without an image.
												e.printStackTrace();
											}
										}
									}).start();
								}
								
								layout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View _v) {
										// The tapped item's position is captured when the card is
										// built, and one field of that item is sent to
										// DetailActivity as a string extra.
										Intent i = new Intent(getContext().getApplicationContext(), DetailActivity.class);
										i.putExtra(StringFogImpl.decrypt(""), String.valueOf(searchList.get(_pos).get(StringFogImpl.decrypt(""))));
										startActivity(i);
									}
								});
								return layout;
							}
						});
					}
					else {
						SketchwareUtil.showMessage(getContext().getApplicationContext(), StringFogImpl.decrypt(""));
					}
				} catch (Exception e) {
					// Any parse or type error is shown to the user with e.toString() appended to a
					// fixed prefix.
					SketchwareUtil.showMessage(getContext().getApplicationContext(), new StringBuilder(StringFogImpl.decrypt("")).append(e.toString())
						.toString());
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				if (getContext() == null) return;
				// On a network failure the placeholders are cleared, and RequestNetwork's error
				// text is shown as is.
				_hideSkeleton();
				SketchwareUtil.showMessage(getContext().getApplicationContext(), _param2);
			}
		};
	}
	
	private void initializeLogic() {
		String keyword = "";
		
		try {
			// The keyword comes from the host activity's launch intent. A missing activity or
			// intent leaves it as "".
			if (getActivity() != null) {
				Intent i = getActivity().getIntent();
				if (i != null) {
					keyword = i.getStringExtra(StringFogImpl.decrypt(""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			keyword = "";
		}
		
		// getStringExtra returns null when the extra is absent, so it is normalized here before
		// equals is called.
		if (keyword == null) keyword = "";
		
		if (keyword.equals("")) {
			SketchwareUtil.showMessage(getContext().getApplicationContext(), StringFogImpl.decrypt(""));
		}
		else {
			String url = new StringBuilder(StringFogImpl.decrypt(""))
			.append(keyword.replace(" ", StringFogImpl.decrypt("")))
			.toString();
			rn.startRequestNetwork(StringFogImpl.decrypt(""), url, StringFogImpl.decrypt(""), _rn_request_listener);
		}
	}
	

	public void _showSkeleton() {
		isLoading = true;
		skeletonList = new ArrayList<>();
		// Six placeholder cards are shown, each with an image block and two bars.
		for (int i = 0; i < 6; i++) {
			HashMap<String, Object> s = new HashMap<>();
			s.put(StringFogImpl.decrypt(""), "");
			skeletonList.add(s);
		}

		gvSearch.setAdapter(new BaseAdapter() {
			@Override public int getCount() { return skeletonList.size(); }
			@Override public Object getItem(int i) { return skeletonList.get(i); }
			@Override public long getItemId(int i) { return i; }
			@Override
			public View getView(int i, View view, ViewGroup parent) {
				Context ctx = parent.getContext();
				LinearLayout layout = new LinearLayout(ctx);
				layout.setOrientation(LinearLayout.VERTICAL);

				GradientDrawable sg = new GradientDrawable();
				sg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
				sg.setCornerRadius(28f);
				layout.setBackground(sg);

				View imgSk = new View(ctx);
				// The placeholder image block is 520 pixels high, and the title and description
				// bars below it are 20 and 14 pixels.
				imgSk.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 520));
				imgSk.setBackgroundColor(Color.parseColor(StringFogImpl.decrypt("")));

				View titleSk = new View(ctx);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 20);
				lp1.setMargins(12, 12, 12, 8);
				titleSk.setLayoutParams(lp1);
				titleSk.setBackgroundColor(Color.parseColor(StringFogImpl.decrypt("")));

				View descSk = new View(ctx);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 14);
				lp2.setMargins(12, 0, 12, 14);
				descSk.setLayoutParams(lp2);
				descSk.setBackgroundColor(Color.parseColor(StringFogImpl.decrypt("")));

				layout.addView(imgSk);
				layout.addView(titleSk);
				layout.addView(descSk);
				return layout;
			}
		});
	}

	public void _hideSkeleton() {
		isLoading = false;
		// Detaching the adapter empties the grid, and the results adapter is then set on a cleared
		// view.
		gvSearch.setAdapter(null);
	}
	
}
