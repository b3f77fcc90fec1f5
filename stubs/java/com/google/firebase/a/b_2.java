// Stand-in for the Remote Config fetch failure.
package com.google.firebase.a;

public class b_2 extends Exception {

    b_2(String message) {
        super(message);
    }
}
