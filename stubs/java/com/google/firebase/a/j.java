// Stand-in for the Remote Config fetch listener: one a(...) for the values, one for the failure.
package com.google.firebase.a;

public interface j {

    void a(a_2 configData);

    void a(b_2 exception);
}
