package com.dalranor.cooking_conversions;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        // Only the fact that a token arrived is logged, never its value.
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        sendRegistrationToServer(refreshedToken);

    }
    private void sendRegistrationToServer (String token){

    }
}
