// Stand-in for firebase-auth's AuthResult (see FirebaseAuth.java): the result type of its tasks, never produced here.
package com.google.firebase.auth;

/**
 * No getUser(), unlike firebase-auth's.
 */
public interface AuthResult {
}
