/*
 * Shows a paged grid of entries fetched over the network, grouped by three tabs. initializeLogic
 * builds one shared requestData runnable that forms a URL from currentType and currentPage and
 * sends it through requestnetwork1 with the listener created in initialize. Tab selection and the
 * prev/next buttons change those two fields and rerun it. The listener turns the JSON reply into a
 * list of maps and installs a fresh adapter that builds card views and loads cover images on
 * background threads. It also sets a click handler that opens DetailActivity with the entry's
 * link.
 */
package com.norneNex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.megatronking.stringfog.xor.StringFogImpl;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SemuaActivity extends AppCompatActivity {

	
	/**
	 * Selected type; it goes into the URL and is passed to startRequestNetwork, and replies are
	 * checked against it.
	 */
	private String currentType = "";
	/**
	 * Page number, kept as a double and cast to int whenever it is shown or put in a URL; set to 1
	 * before the first request.
	 */
	private double currentPage = 0;
	
	private TabLayout tablayoutType;
	private LinearLayout layoutPagination;
	private GridView gvType;
	private TextView btnPrevPage;
	private TextView txtPageIndicator;
	private TextView btnNextPage;
	
	private RequestNetwork requestnetwork1;
	private RequestNetwork.RequestListener _requestnetwork1_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.semua);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		tablayoutType = findViewById(R.id.tablayoutType);
		layoutPagination = findViewById(R.id.layoutPagination);
		gvType = findViewById(R.id.gvType);
		btnPrevPage = findViewById(R.id.btnPrevPage);
		txtPageIndicator = findViewById(R.id.txtPageIndicator);
		btnNextPage = findViewById(R.id.btnNextPage);
		requestnetwork1 = new RequestNetwork(this);
		
		_requestnetwork1_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Any reply whose _param1 differs from the currently selected type is dropped, so
				// only results for that type reach the grid.
				if (!_param1.equals(currentType)) return;
				try {
					JSONObject j = new JSONObject(_param2);
					// If the expected array key is absent, the grid is left unchanged and a
					// message is shown instead.
					if (j.has(StringFogImpl.decrypt(""))) {
						JSONArray arr = j.getJSONArray(StringFogImpl.decrypt(""));
						ArrayList<HashMap<String,Object>> dataList = new ArrayList<>();
						
						for (int i = 0; i < arr.length(); i++) {
							JSONObject item = arr.getJSONObject(i);
							HashMap<String,Object> map = new HashMap<>();
							
							// Each field uses optString with an empty default, so a missing field
							// becomes "" rather than null, and the later String.valueOf calls
							// yield "" instead of "null".
							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));
							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));
							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));
							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));
							map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), ""));
							
							// The value is read from the nested object when the item has one;
							// otherwise it is read from the item itself, with a fallback default
							// either way.
							JSONObject meta = item.optJSONObject(StringFogImpl.decrypt(""));
							if (meta != null) {
								map.put(StringFogImpl.decrypt(""), meta.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt("")));
							} else {
								map.put(StringFogImpl.decrypt(""), item.optString(StringFogImpl.decrypt(""), StringFogImpl.decrypt("")));
							}
							
							dataList.add(map);
						}
						
						// A new adapter is built for every successful reply and captures this
						// dataList, so the whole grid is replaced each time.
						gvType.setAdapter(new BaseAdapter() {
							@Override public int getCount() { return dataList.size(); }
							@Override public Object getItem(int _index) { return dataList.get(_index); }
							@Override public long getItemId(int _index) { return _index; }
							
							@Override
							public View getView(final int _position, View _v, ViewGroup _container) {
								Context context = _container.getContext();
								// Views are built only when none is recycled; the fixed ids
								// 2001–2003 let the lookups below find the children in both new
								// and reused cells.
								if (_v == null) {
									_v = new LinearLayout(context);
									LinearLayout ll = (LinearLayout) _v;
									ll.setOrientation(LinearLayout.VERTICAL);
									ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									
									GradientDrawable shape = new GradientDrawable();
									shape.setColor(Color.parseColor(StringFogImpl.decrypt("")));
									shape.setCornerRadius(24f);
									ll.setBackground(shape);
									
									ImageView img = new ImageView(context);
									img.setId(2001);
									// Image height is a fixed 580 pixels and the width fills the
									// cell.
									img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 580));
									img.setScaleType(ImageView.ScaleType.CENTER_CROP);
									ll.addView(img);
									
									TextView txt1 = new TextView(context);
									txt1.setId(2002);
									txt1.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
									txt1.setTextSize(14);
									txt1.setTypeface(null, android.graphics.Typeface.BOLD);
									txt1.setMaxLines(2);
									txt1.setEllipsize(TextUtils.TruncateAt.END);
									txt1.setPadding(14, 14, 14, 0);
									ll.addView(txt1);
									
									TextView txt2 = new TextView(context);
									txt2.setId(2003);
									txt2.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
									txt2.setTextSize(11);
									txt2.setTypeface(null, android.graphics.Typeface.BOLD);
									txt2.setPadding(14, 6, 14, 16);
									ll.addView(txt2);
								}
								
								ImageView img = _v.findViewById(2001);
								TextView txt1 = _v.findViewById(2002);
								TextView txt2 = _v.findViewById(2003);
								
								txt1.setText(String.valueOf(dataList.get(_position).get(StringFogImpl.decrypt(""))));
								
								String chapStr = String.valueOf(dataList.get(_position).get(StringFogImpl.decrypt("")));
								// If the value already contains the marker text (compared in lower
								// case), it is shown as is; otherwise the prefix is added in
								// front.
								if (chapStr.toLowerCase().contains(StringFogImpl.decrypt(""))) {
									txt2.setText(chapStr);
								} else {
									txt2.setText(new StringBuilder(StringFogImpl.decrypt("")).append(chapStr).toString());
								}
								
								final String imageUrl = String.valueOf(dataList.get(_position).get(StringFogImpl.decrypt("")));
								// The image is cleared first so that a recycled cell does not keep
								// showing the previous entry's cover while the new one loads.
								img.setImageResource(android.R.color.transparent); 
								// The URL is stored as the tag so the posted callback can skip a
								// bitmap whose cell has since been rebound to another entry.
								img.setTag(imageUrl);
								
								// Each bind with a non-empty URL starts its own thread and
								// downloads the image again; no bitmap is kept between binds.
								if (!imageUrl.equals("")) {
									// Load the cover image off the UI thread
									new Thread(new Runnable() {
										public void run() {
											try {
												URL url = new URL(imageUrl);
												HttpURLConnection connection = (HttpURLConnection) url.openConnection();
												connection.setDoInput(true);
												connection.setRequestProperty(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
												connection.connect();
												// decodeStream returns null when the data cannot be
												// decoded, which is why bmp is checked before it is
												// set.
												final Bitmap bmp = BitmapFactory.decodeStream(connection.getInputStream());
												connection.disconnect();
												
												// The bitmap is handed back through post because
												// views may only be changed on the UI thread.
												img.post(new Runnable() {
													public void run() {
														if (bmp != null && imageUrl.equals(img.getTag())) img.setImageBitmap(bmp);
													}
												});
												
											} catch (Exception e) {
												// A failed download is only logged, and the cell
												// stays transparent.
												e.printStackTrace();
											}
										}
									}).start();
								}
								return _v;
							}
						});
						
						gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
								// The clicked position indexes into the dataList captured by this
								// reply. An empty link does nothing.
								String realLink = String.valueOf(dataList.get(_param3).get(StringFogImpl.decrypt("")));
								if (!realLink.equals("")) {
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), DetailActivity.class);
									intent.putExtra(StringFogImpl.decrypt(""), realLink); 
									startActivity(intent);
								}
							}
						});
						
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), StringFogImpl.decrypt(""));
					}
				} catch (Exception e) {
					// A parse failure shows the exception text after a fixed prefix.
					SketchwareUtil.showMessage(getApplicationContext(), new StringBuilder(StringFogImpl.decrypt("")).append(e.toString()).toString());
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {}
		};
	}
	
	private void initializeLogic() {
		try {
			currentPage = 1;
			currentType = StringFogImpl.decrypt("");
			
			GradientDrawable grad = new GradientDrawable();
			grad.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			grad.setCornerRadius(12f);
			btnPrevPage.setBackground(grad);
			btnNextPage.setBackground(grad);
			
			// Shared by the tab listener and both buttons. It reads currentType and currentPage at
			// run time, updates the page label before sending, and sets the headers on every call.
			final Runnable requestData = new Runnable() {
				@Override
				public void run() {
					txtPageIndicator.setText(StringFogImpl.decrypt("") + String.valueOf((int)currentPage));
					String url = StringFogImpl.decrypt("") + currentType + StringFogImpl.decrypt("") + String.valueOf((int)currentPage);
					HashMap<String, Object> headers = new HashMap<>();
					headers.put(StringFogImpl.decrypt(""), StringFogImpl.decrypt(""));
					requestnetwork1.setHeaders(headers);
					requestnetwork1.startRequestNetwork(StringFogImpl.decrypt(""), url, currentType, _requestnetwork1_request_listener);
				}
			};
			
			// The first tab is added unselected, so the select posted below fires onTabSelected
			// once the listener exists and starts the first load.
			tablayoutType.addTab(tablayoutType.newTab().setText(StringFogImpl.decrypt("")), false);
			tablayoutType.addTab(tablayoutType.newTab().setText(StringFogImpl.decrypt(""))); 
			tablayoutType.addTab(tablayoutType.newTab().setText(StringFogImpl.decrypt("")));
			
			tablayoutType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Switching type always restarts from page 1.
					currentPage = 1; 
					if (tab.getPosition() == 0) { currentType = StringFogImpl.decrypt(""); }
					if (tab.getPosition() == 1) { currentType = StringFogImpl.decrypt(""); } 
					if (tab.getPosition() == 2) { currentType = StringFogImpl.decrypt(""); }
					requestData.run(); 
				}
				@Override public void onTabUnselected(TabLayout.Tab tab) {}
				// Tapping the already selected tab does not reload.
				@Override public void onTabReselected(TabLayout.Tab tab) {}
			});
			
			btnPrevPage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Page 1 is the lower bound; below it only a message is shown.
					if (currentPage > 1) {
						currentPage--; 
						gvType.smoothScrollToPosition(0);
						requestData.run(); 
					} else {
						SketchwareUtil.showMessage(getApplicationContext(), StringFogImpl.decrypt(""));
					}
				}
			});
			
			btnNextPage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// No upper bound is checked; paging past the end just issues the request for
					// that page number.
					currentPage++; 
					gvType.smoothScrollToPosition(0);
					requestData.run(); 
				}
			});
			
			// Posted so that it runs after the listener is attached, triggering the first request
			// through onTabSelected.
			tablayoutType.post(new Runnable() {
				@Override
				public void run() {
					if (tablayoutType.getTabAt(0) != null) {
						tablayoutType.getTabAt(0).select(); 
					}
				}
			});
			
		} catch(Exception e) {
			// Any setup failure is only logged, leaving the screen without data.
			e.printStackTrace();
		}
	}
}
