/*
 * Starts a loopback token server on the port of the app's token_server_url, starts
 * MyFirebaseInstanceIDService, and expects exactly one POSTed token, equal to this install's
 * instance token.
 */
package com.dalranor.cooking_conversions;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Collections;

import tokenserver.TokenServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Test
    public void startingTheServiceSendsThisInstallsTokenToTheServer() throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.token_server_url));
        TokenServer server = new TokenServer(url.getPort());
        try {
            // The token reaches the server asynchronously, so the loop below polls up to 100 times
            // at 50 ms, about 5 seconds.
            Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 0);
            for (int i = 0; i < 100 && server.tokens.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(Collections.singletonList(FirebaseInstanceId.getInstance().d()), server.tokens);
        } finally {
            // Stopping in finally frees the port even when the assertion fails, so later runs can
            // bind it again.
            server.stop();
        }
    }
}
