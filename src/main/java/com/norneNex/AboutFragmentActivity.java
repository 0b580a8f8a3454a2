/*
 * Inflates the about screen, binds its views, then gives three panels and two buttons rounded
 * GradientDrawable backgrounds and makes the privacy button start an activity from an Intent.
 * onCreateView runs the steps in a fixed order: views are bound first, Firebase is initialized,
 * then initializeLogic styles the views. Any exception while styling stops the remaining steps and
 * is only printed.
 */
package com.norneNex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.megatronking.stringfog.xor.StringFogImpl;
import com.google.firebase.FirebaseApp;

public class AboutFragmentActivity extends Fragment {

	private LinearLayout linear49, linear50, linear51, linear52, linear54;
	private ImageView appIcon;
	private TextView appName, appVersion, textview24, appDesc, textview25, textview26;
	private View view53;
	private TextView textview27, textview28, btnPrivacy, btnRate;

	@Override
	@NonNull
	public View onCreateView(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View _view = _inflater.inflate(R.layout.about_fragment, _container, false);
		// Must run before initializeLogic, which reads every field set here; swapping the two
		// would leave those fields null when they are styled.
		initialize(_savedInstanceState, _view);
		FirebaseApp.initializeApp(getContext());
		initializeLogic();
		return _view;
	}

	private void initialize(Bundle _savedInstanceState, View _view) {
		linear49 = _view.findViewById(R.id.linear49);
		linear50 = _view.findViewById(R.id.linear50);
		linear51 = _view.findViewById(R.id.linear51);
		linear52 = _view.findViewById(R.id.linear52);
		linear54 = _view.findViewById(R.id.linear54);
		appIcon = _view.findViewById(R.id.appIcon);
		appName = _view.findViewById(R.id.appName);
		appVersion = _view.findViewById(R.id.appVersion);
		textview24 = _view.findViewById(R.id.textview24);
		appDesc = _view.findViewById(R.id.appDesc);
		textview25 = _view.findViewById(R.id.textview25);
		textview26 = _view.findViewById(R.id.textview26);
		view53 = _view.findViewById(R.id.view53);
		textview27 = _view.findViewById(R.id.textview27);
		textview28 = _view.findViewById(R.id.textview28);
		btnPrivacy = _view.findViewById(R.id.btnPrivacy);
		btnRate = _view.findViewById(R.id.btnRate);
	}

	private void initializeLogic() {
		try {
			GradientDrawable roundedBg = new GradientDrawable();
			// Color.parseColor throws IllegalArgumentException for an unparseable string. The
			// catch below then handles it, so the later backgrounds and the click listener are
			// never set.
			roundedBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			roundedBg.setCornerRadius(24f); // Radius sudut
			// One drawable instance backs all three panels, so a later change to roundedBg shows
			// on each of them.
			linear50.setBackground(roundedBg);
			linear51.setBackground(roundedBg);
			linear52.setBackground(roundedBg);
			GradientDrawable privacyBg = new GradientDrawable();
			privacyBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			privacyBg.setCornerRadius(20f);
			btnPrivacy.setBackground(privacyBg);
			GradientDrawable rateBg = new GradientDrawable();
			rateBg.setColor(Color.parseColor(StringFogImpl.decrypt("")));
			// Draws a 3-pixel outline in a second colour around the fill.
			rateBg.setStroke(3, Color.parseColor(StringFogImpl.decrypt("")));
			rateBg.setCornerRadius(20f);
			btnRate.setBackground(rateBg);
			// The listener runs later, on click, after initializeLogic has returned.
			btnPrivacy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					// Builds the Intent from an action string and a parsed URI, so the system
					// chooses which activity opens it.
					Intent intent = new Intent(StringFogImpl.decrypt(""), Uri.parse(StringFogImpl.decrypt("")));
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
