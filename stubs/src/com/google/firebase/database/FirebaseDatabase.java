// Stand-in (stubs/) for Firebase's Realtime Database, which no registry here serves: a store that
// reads its JSON from the file that the system property stubs.database.file names.
package com.google.firebase.database;

public class FirebaseDatabase {
	private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

	public static FirebaseDatabase getInstance() {
		return INSTANCE;
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(path);
	}
}
