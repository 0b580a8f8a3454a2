// Stand-in (stubs/) for Firebase's sign-in service, which no registry here serves. It checks an email
// and password against the accounts (email=password lines) in the file that the system property
// stubs.auth.accounts names, and keeps the signed-in user in the app's own preferences.
package com.google.firebase.auth;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

public class FirebaseAuth {
	private static final FirebaseAuth INSTANCE = new FirebaseAuth();

	public static FirebaseAuth getInstance() {
		return INSTANCE;
	}

	private SharedPreferences store() {
		return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("stubs.firebase.auth", 0);
	}

	public FirebaseUser getCurrentUser() {
		String email = store().getString("email", null);
		return email == null ? null : new FirebaseUser(email);
	}

	public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		Properties accounts = new Properties();
		try (Reader reader = new FileReader(System.getProperty("stubs.auth.accounts", ""))) {
			accounts.load(reader);
		} catch (Exception e) {
			return new Task<>(e);
		}
		if (email.isEmpty() || !password.equals(accounts.getProperty(email))) {
			return new Task<>(new Exception("The email address or the password is wrong."));
		}
		store().edit().putString("email", email).apply();
		return new Task<>(null);
	}
}
