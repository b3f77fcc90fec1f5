// Stand-in for the Remote Config entry point: e_2.a() is the one instance, b() its config.
package com.google.firebase.a;

public class e_2 {
    private static final e_2 instance = new e_2();
    private final d_2 config = new d_2();

    public static e_2 a() {
        return instance;
    }

    public d_2 b() {
        return config;
    }
}
