/*
 * Keeps the server's copy of this device's push token current. When the token is issued or
 * refreshed, onTokenRefresh saves it in Preferences first. Then, only for a logged-in user,
 * updateToken builds a request from the device id, device type, that saved token and the user's id
 * and sends it through WebService. None of the callbacks acts on the reply.
 */
package com.cyvivo.vts.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.cyvivo.vts.model.MessageResponse;
import com.cyvivo.vts.model.updatetoken.UpdateTokenRequest;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.cyvivo.vts.utils.Preferences;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import retrofit2.Call;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMInstanceService";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        //set fcm-token
        Preferences.getInstance().setFcmToken(refreshedToken);

        // When logged out, the token is only stored locally and no request is sent.
        if (Preferences.getInstance().getLoginStatus())
            updateToken();
    }

    private void updateToken() {

        UpdateTokenRequest updateTokenRequest = new UpdateTokenRequest();
        updateTokenRequest.setDeviceId(ConfigBuildType.getInstance().getDeviceId(getApplicationContext()));
        updateTokenRequest.setDeviceType(ConfigBuildType.getInstance().getDeviceType());
        // Read back from Preferences, so it is the token saved just before this call.
        updateTokenRequest.setDeviceToken(Preferences.getInstance().getFcmToken());
        updateTokenRequest.setUserId(Preferences.getInstance().getUser().getUserId().toString());

        // All five callbacks are empty, so success and each kind of failure end the same way, with
        // nothing retried or shown.
        WebService.getInstance().updateToken(updateTokenRequest,
                new RemoteCallback<MessageResponse>() {
                    @Override
                    public void onSuccess(MessageResponse response) {

                    }

                    @Override
                    public void onUnauthorized(String type) {

                    }

                    @Override
                    public void onFailed(String message, int errorCode) {
                    }

                    @Override
                    public void onUnExpectedError(int errorCode, String message) {

                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {

                    }
                });

    }
}
