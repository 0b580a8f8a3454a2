// Stand-in (stubs/) for Firebase's GenericTypeIndicator: it names the type that getValue returns.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
