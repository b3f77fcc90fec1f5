/*
 * Reacts to a token refresh by taking the value from FirebaseInstanceId.getInstance().d() and
 * posting it, UTF-8 encoded, as the raw request body to the address in the token_server_url string
 * resource. Only IOException is caught.
 */
package com.dalranor.cooking_conversions;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        sendRegistrationToServer(refreshedToken);

    }
    private void sendRegistrationToServer (String token){
        // Posts the token to the server in config.xml. A failure is only logged.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.token_server_url)).openConnection();
            // Enabling output makes HttpURLConnection send a POST; the body is the bare token with
            // no content type set.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(token.getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the server's reply; only the status code is logged, never
            // the token or the response body.
            Log.d("MyFirebaseIIDService", "Token sent: HTTP " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.d("MyFirebaseIIDService", "Token not sent", e);
        }
    }
}
