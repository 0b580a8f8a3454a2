/*
 * Runs the app's main screen: a three-page ViewPager kept in step with a bottom navigation bar,
 * plus a live Firebase Realtime Database listener that checks for a newer app version. onCreate
 * wires the views, listeners and database subscription in initialize. initializeLogic then starts
 * LoginActivity when no Firebase user is signed in, and fills the pager and menu through
 * _navbuttom. Update data from the database is saved to SharedPreferences first and read back from
 * there. It is then compared with the installed versionCode to decide whether a blocking update
 * dialog appears. The listener is detached in onDestroy.
 */
package com.norneNex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.megatronking.stringfog.xor.StringFogImpl;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.HashMap;

public class HomeActivity extends AppCompatActivity {
	
	private ViewPager viewpager1;
	private BottomNavigationView bottomnavigation2;
	/**
	 * Its page count stays 0 until _navbuttom calls setTabCount.
	 */
	private NavyFragmentAdapter navy;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	/**
	 * Database location watched for update data; the listener below reacts only to one child key
	 * under it.
	 */
	private DatabaseReference fb_update = _firebase.getReference(StringFogImpl.decrypt(""));
	/**
	 * Kept as a field so onDestroy can remove the same listener instance that initialize added.
	 */
	private ChildEventListener _fb_update_child_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Runs after initialize, so the views and adapter it uses already exist.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		viewpager1 = findViewById(R.id.viewpager1);
		bottomnavigation2 = findViewById(R.id.bottomnavigation2);
		navy = new NavyFragmentAdapter(getApplicationContext(), getSupportFragmentManager());
		
		viewpager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(final int _position) {
				// Pager positions and menu item ids are both 0, 1 and 2 (see _navbuttom), so a
				// position is passed straight as an item id: swiping to page 2 selects the item
				// with id 2.
				bottomnavigation2.setSelectedItemId(_position);
			}
			@Override
			public void onPageScrolled(int p1, float p2, int p3) {}
			@Override
			public void onPageScrollStateChanged(int p1) {}
		});
		
		bottomnavigation2.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem _item) {
				int _itemId = _item.getItemId();
				// The reverse mapping: item id 1 opens page 1. Returning true lets the bar mark
				// the item as selected.
				viewpager1.setCurrentItem(_itemId);
				return true;
			}
		});
		
		// onChildAdded and onChildChanged run the same update check. Firebase calls onChildAdded
		// once for each existing child when the listener is attached, so the check also runs when
		// the screen opens.
		_fb_update_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				try {
					// Only the child whose key matches this decrypted name is used; other children
					// and null values pass with no effect.
					if (StringFogImpl.decrypt("").equals(_childKey) && _childValue != null) {
						// 1) Simpan angka versi terbaru dari Firebase ke SharedPreferences
						if (_childValue.containsKey(StringFogImpl.decrypt(""))) {
							// String.valueOf then parseLong accepts a stored number such as 5 or
							// the text "5". A decimal such as 5.0 throws NumberFormatException,
							// which the outer catch logs, skipping every later step including the
							// URL.
							long nv = Long.parseLong(String.valueOf(_childValue.get(StringFogImpl.decrypt(""))));
							// apply writes to disk in the background but updates the in-memory
							// preferences at once, so the read in step 2 already sees this value.
							getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).edit().putLong(StringFogImpl.decrypt(""), nv).apply();
						}
						// 1.1) Simpan target URL APK dari Firebase untuk dipakai di dialog
						if (_childValue.containsKey(StringFogImpl.decrypt(""))) {
							String urlApk = String.valueOf(_childValue.get(StringFogImpl.decrypt("")));
							getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).edit().putString(StringFogImpl.decrypt(""), urlApk).apply();
						}
						// 2) Ambil angka dari penyimpanan lokal
						long cachedVersion = getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).getLong(StringFogImpl.decrypt(""), 0);
						String cachedUrlApk = getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).getString(StringFogImpl.decrypt(""), "");
						// 3) Ambil versionCode aplikasi lokal (dynamic)
						long currentVersionCode;
						try {
							PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							currentVersionCode = pInfo.versionCode;
						} catch (Exception e) {
							e.printStackTrace();
							// If the package lookup fails, 1 is used as the installed version.
							currentVersionCode = 1;
						}
						// Shows a toast with the cached and installed numbers each time the check
						// runs.
						SketchwareUtil.showMessage(getApplicationContext(), new StringBuilder(StringFogImpl.decrypt("")).append(cachedVersion).append(StringFogImpl.decrypt("")).append(currentVersionCode).toString());
						// 4) Bandingkan: hanya tampilkan dialog update bila angka di Firebase lebih besar dari versionCode lokal
						if (cachedVersion > 0 && !cachedUrlApk.isEmpty() && currentVersionCode < cachedVersion) {
							AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
							// The dialog is created empty and then given a hand-built layout
							// instead of builder content.
							AlertDialog dialog = builder.create();
							LinearLayout mainLL = new LinearLayout(HomeActivity.this);
							mainLL.setOrientation(LinearLayout.VERTICAL);
							int padding = 60;
							// Padding, spacer sizes and corner radii are pixel values; the numbers
							// passed to setTextSize are in sp.
							mainLL.setPadding(padding, padding, padding, padding);
							android.graphics.drawable.GradientDrawable dialogBg = new android.graphics.drawable.GradientDrawable();
							dialogBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
							dialogBg.setCornerRadius(40f);
							mainLL.setBackground(dialogBg);
							// Title
							TextView tvTitle = new TextView(HomeActivity.this);
							tvTitle.setText(StringFogImpl.decrypt(""));
							tvTitle.setTextSize(20);
							tvTitle.setTypeface(null, Typeface.BOLD);
							tvTitle.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
							tvTitle.setGravity(Gravity.CENTER);
							mainLL.addView(tvTitle);
							View spacer1 = new View(HomeActivity.this);
							LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(1, 30);
							spacer1.setLayoutParams(lp1);
							mainLL.addView(spacer1);
							// Message
							TextView tvMsg = new TextView(HomeActivity.this);
							tvMsg.setText(StringFogImpl.decrypt(""));
							tvMsg.setTextSize(14);
							tvMsg.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
							tvMsg.setGravity(Gravity.CENTER);
							tvMsg.setLineSpacing(0, 1.2f);
							mainLL.addView(tvMsg);
							View spacer2 = new View(HomeActivity.this);
							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, 50);
							spacer2.setLayoutParams(lp2);
							mainLL.addView(spacer2);
							// Button
							TextView btnUpdate = new TextView(HomeActivity.this);
							btnUpdate.setText(StringFogImpl.decrypt(""));
							btnUpdate.setTextSize(14);
							btnUpdate.setTypeface(null, Typeface.BOLD);
							btnUpdate.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
							btnUpdate.setGravity(Gravity.CENTER);
							btnUpdate.setPadding(0, 35, 0, 35);
							android.graphics.drawable.GradientDrawable btnBg = new android.graphics.drawable.GradientDrawable();
							btnBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
							btnBg.setCornerRadius(24f);
							btnUpdate.setBackground(btnBg);
							mainLL.addView(btnUpdate);
							dialog.setView(mainLL);
							// Not cancelable and not closed by outside touches. The key listener
							// returns true for Back, consuming it, so the button is the only way
							// out.
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									return keyCode == KeyEvent.KEYCODE_BACK;
								}
							});
							btnUpdate.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String targetUrl = cachedUrlApk;
									// The guard before the dialog rejects an empty URL, so this
									// fallback is reached only for a URL made of spaces, such as "
									// ", which trims to empty. The replacement appends the package
									// name to a prefix.
									if (targetUrl == null || targetUrl.trim().isEmpty()) {
										targetUrl = new StringBuilder(StringFogImpl.decrypt("")).append(getPackageName()).toString();
									}
									// startActivity throws if no app can handle the intent. That
									// failure is caught and shown as a toast instead of crashing.
									try {
										Intent update = new Intent(StringFogImpl.decrypt(""), android.net.Uri.parse(targetUrl));
										startActivity(update);
									} catch (Exception e) {
										SketchwareUtil.showMessage(getApplicationContext(), StringFogImpl.decrypt(""));
									}
								}
							});
							dialog.show();
							// Making the window background transparent after show lets the rounded
							// GradientDrawable corners show without the default dialog frame.
							if (dialog.getWindow() != null) {
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				try {
					if (StringFogImpl.decrypt("").equals(_childKey) && _childValue != null) {
						// 1) Simpan angka versi terbaru dari Firebase ke SharedPreferences
						if (_childValue.containsKey(StringFogImpl.decrypt(""))) {
							long nv = Long.parseLong(String.valueOf(_childValue.get(StringFogImpl.decrypt(""))));
							getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).edit().putLong(StringFogImpl.decrypt(""), nv).apply();
						}
						// 1.1) Simpan target URL APK dari Firebase untuk dipakai di dialog
						if (_childValue.containsKey(StringFogImpl.decrypt(""))) {
							String urlApk = String.valueOf(_childValue.get(StringFogImpl.decrypt("")));
							getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).edit().putString(StringFogImpl.decrypt(""), urlApk).apply();
						}
						// 2) Ambil angka dari penyimpanan lokal
						long cachedVersion = getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).getLong(StringFogImpl.decrypt(""), 0);
						String cachedUrlApk = getSharedPreferences(StringFogImpl.decrypt(""), MODE_PRIVATE).getString(StringFogImpl.decrypt(""), "");
						// 3) Ambil versionCode aplikasi lokal (dynamic)
						long currentVersionCode;
						try {
							PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							currentVersionCode = pInfo.versionCode;
						} catch (Exception e) {
							e.printStackTrace();
							currentVersionCode = 1;
						}
						SketchwareUtil.showMessage(getApplicationContext(), new StringBuilder(StringFogImpl.decrypt("")).append(cachedVersion).append(StringFogImpl.decrypt("")).append(currentVersionCode).toString());
						// 4) Bandingkan: hanya tampilkan dialog update bila angka di Firebase lebih besar dari versionCode lokal
						if (cachedVersion > 0 && !cachedUrlApk.isEmpty() && currentVersionCode < cachedVersion) {
							AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
							AlertDialog dialog = builder.create();
							LinearLayout mainLL = new LinearLayout(HomeActivity.this);
							mainLL.setOrientation(LinearLayout.VERTICAL);
							int padding = 60;
							mainLL.setPadding(padding, padding, padding, padding);
							android.graphics.drawable.GradientDrawable dialogBg = new android.graphics.drawable.GradientDrawable();
							dialogBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
							dialogBg.setCornerRadius(40f);
							mainLL.setBackground(dialogBg);
							// Title
							TextView tvTitle = new TextView(HomeActivity.this);
							tvTitle.setText(StringFogImpl.decrypt(""));
							tvTitle.setTextSize(20);
							tvTitle.setTypeface(null, Typeface.BOLD);
							tvTitle.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
							tvTitle.setGravity(Gravity.CENTER);
							mainLL.addView(tvTitle);
							View spacer1 = new View(HomeActivity.this);
							LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(1, 30);
							spacer1.setLayoutParams(lp1);
							mainLL.addView(spacer1);
							// Message
							TextView tvMsg = new TextView(HomeActivity.this);
							tvMsg.setText(StringFogImpl.decrypt(""));
							tvMsg.setTextSize(14);
							tvMsg.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
							tvMsg.setGravity(Gravity.CENTER);
							tvMsg.setLineSpacing(0, 1.2f);
							mainLL.addView(tvMsg);
							View spacer2 = new View(HomeActivity.this);
							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, 50);
							spacer2.setLayoutParams(lp2);
							mainLL.addView(spacer2);
							// Button
							TextView btnUpdate = new TextView(HomeActivity.this);
							btnUpdate.setText(StringFogImpl.decrypt(""));
							btnUpdate.setTextSize(14);
							btnUpdate.setTypeface(null, Typeface.BOLD);
							btnUpdate.setTextColor(Color.parseColor(StringFogImpl.decrypt("")));
							btnUpdate.setGravity(Gravity.CENTER);
							btnUpdate.setPadding(0, 35, 0, 35);
							android.graphics.drawable.GradientDrawable btnBg = new android.graphics.drawable.GradientDrawable();
							btnBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
							btnBg.setCornerRadius(24f);
							btnUpdate.setBackground(btnBg);
							mainLL.addView(btnUpdate);
							dialog.setView(mainLL);
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									return keyCode == KeyEvent.KEYCODE_BACK;
								}
							});
							btnUpdate.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String targetUrl = cachedUrlApk;
									if (targetUrl == null || targetUrl.trim().isEmpty()) {
										targetUrl = new StringBuilder(StringFogImpl.decrypt("")).append(getPackageName()).toString();
									}
									try {
										Intent update = new Intent(StringFogImpl.decrypt(""), android.net.Uri.parse(targetUrl));
										startActivity(update);
									} catch (Exception e) {
										SketchwareUtil.showMessage(getApplicationContext(), StringFogImpl.decrypt(""));
									}
								}
							});
							dialog.show();
							if (dialog.getWindow() != null) {
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				// Reads the removed child but changes no state. The version and URL already in
				// preferences stay and are used by the next added or changed event.
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				// The error code and message are read but not acted on, so a failed or cancelled
				// listen shows nothing to the user.
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		// Attaching here triggers onChildAdded for each child already under the reference.
		fb_update.addChildEventListener(_fb_update_child_listener);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener so database events no longer call into this destroyed activity or
		// build dialogs on it.
		fb_update.removeEventListener(_fb_update_child_listener);
	}
	
	private void initializeLogic() {
		// Without a signed-in Firebase user, LoginActivity is started and this activity is
		// finished.
		if (FirebaseAuth.getInstance().getCurrentUser() == null) {
			Intent i = new Intent();
			i.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(i);
			finish();
		}
		_navbuttom();
		bottomnavigation2.setItemBackgroundResource(android.R.color.transparent);
		// setElevation exists only from Lollipop (API 21).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bottomnavigation2.setElevation(12f);
		}
	}
	
	/**
	 * FragmentStatePagerAdapter builds each page through getItem and may destroy and recreate page
	 * fragments as the user moves between them. The page count is whatever setTabCount last set.
	 */
	public class NavyFragmentAdapter extends FragmentStatePagerAdapter {
		int tabCount;
		Context context;
		public NavyFragmentAdapter(Context ctx, FragmentManager manager) {
			super(manager);
			context = ctx;
		}
		public void setTabCount(int count) {
			tabCount = count;
		}
		@Override
		public int getCount() {
			// Returns 0 until setTabCount runs, so the pager has no pages before _navbuttom.
			return tabCount;
		}
		
		@Override
		public CharSequence getPageTitle(int pos) {
			// Titles are empty; the labels shown to the user are on the bottom navigation menu
			// items.
			return "";
		}
		@Override
		public Fragment getItem(int pos) {
			if (pos == 0) return new UtamaFragmentActivity();
			if (pos == 1) return new SearchFragmentActivity();
			if (pos == 2) return new AboutFragmentActivity();
			// Positions past 2 get a blank Fragment; with a tab count of 3 they are not requested.
			return new Fragment();
		}
	}
	
	
	public void _navbuttom() {
		// The count must be set before setAdapter. The menu ids 0, 1 and 2 added below must equal
		// the pager positions, because both listeners pass one straight to the other.
		navy.setTabCount(3);
		viewpager1.setAdapter(navy);
		bottomnavigation2.getMenu().add(0, 0, 0, StringFogImpl.decrypt("")).setIcon(R.drawable.icon_home_round);
		bottomnavigation2.getMenu().add(0, 1, 0, StringFogImpl.decrypt("")).setIcon(R.drawable.icon_search_round);
		bottomnavigation2.getMenu().add(0, 2, 0, StringFogImpl.decrypt("")).setIcon(R.drawable.icon_info_round);
	}
	
}
