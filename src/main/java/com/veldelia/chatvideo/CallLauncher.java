package com.veldelia.chatvideo;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.EmptyCallback;
import com.veldelia.helpers.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Starts video calls. The caller asks for the camera and microphone permissions (request 16) and
 * calls launch only when they are granted. The server is asked to notify the other user, the call
 * is started through ChatVideoClient, and onDone runs when it is over either way.
 */
public class CallLauncher {

    public static void init(Activity activity) {
        CallService.start(activity);
    }

    public static void launch(final FragmentActivity activity, final long otherUserId, final String name, final EmptyCallback onDone, final boolean isIncomingCall) {
        // The server is asked to notify the other user first. The call starts only if that request
        // gets a successful response.
        RestClient.getInstance(activity).videoChatNoti(otherUserId).enqueue(new ContextResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    ChatVideoClient.getInstance().startCall(otherUserId, name, isIncomingCall);
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                }
                // onDone runs exactly once on every path: started call, error response or request
                // failure.
                onDone.onEvent();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                AppUtils.handleApiFailure(activity, t);
                onDone.onEvent();
            }

            @Override
            protected void onContextReady(ContextCallback contextCallback) {
                // The handler gets the activity as its context for showing errors.
                contextCallback.onContext(activity);
            }
        });
    }
}
