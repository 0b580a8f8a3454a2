// Stand-in (stubs/) for Firebase's FirebaseApp, which no registry here serves: it keeps the app's
// context, where the FirebaseAuth stand-in keeps its signed-in user.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static final FirebaseApp INSTANCE = new FirebaseApp();
	private Context context;

	public static FirebaseApp initializeApp(Context context) {
		INSTANCE.context = context.getApplicationContext();
		return INSTANCE;
	}

	public static FirebaseApp getInstance() {
		return INSTANCE;
	}

	public Context getApplicationContext() {
		return context;
	}
}
