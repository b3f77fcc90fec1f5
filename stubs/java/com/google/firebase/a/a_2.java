// Stand-in for the fetched Remote Config values: a() is their map.
package com.google.firebase.a;

import java.util.Map;

public class a_2 {
    private final Map<String, String> values;

    a_2(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> a() {
        return values;
    }
}
