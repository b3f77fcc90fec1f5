// Stand-in for Remote Config fetching: reads the values from remote_config.properties on the class path.
package com.google.firebase.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class d_2 {
    private static final String CONFIG_FILE = "remote_config.properties";

    /**
     * Answers the listener at once: with the values, or with b_2 when the file or its
     * INT_AD_DISPLAY can't be read.
     */
    public void a(j listener) {
        Properties values = new Properties();
        try {
            InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(CONFIG_FILE);
            if (in == null) {
                throw new IOException(CONFIG_FILE + " not found");
            }
            values.load(in);
            in.close();
        } catch (IOException e) {
            listener.a(new b_2(e.getMessage()));
            return;
        }
        if (values.getProperty("INT_AD_DISPLAY") == null) {
            listener.a(new b_2("INT_AD_DISPLAY missing"));
            return;
        }
        listener.a(new a_2(new HashMap<String, String>((Map) values)));
    }
}
