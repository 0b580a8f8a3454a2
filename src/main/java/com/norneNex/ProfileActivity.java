/*
 * Shows the signed-in user's email on the profile layout; with nobody signed in, the text view
 * keeps its layout text.
 */
package com.norneNex;

import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public class ProfileActivity extends AppCompatActivity {

	private TextView textEmail;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.profile);
		// FirebaseApp must be initialised before FirebaseAuth.getInstance is used below.
		FirebaseApp.initializeApp(getApplicationContext());
		textEmail = findViewById(R.id.textEmail);
		if (FirebaseAuth.getInstance().getCurrentUser() != null) {
			textEmail.setText(FirebaseAuth.getInstance().getCurrentUser().getEmail());
		}
	}
}
