// Stand-in (stubs/) for Firebase's AuthResult.
package com.google.firebase.auth;

public class AuthResult {
}
