package com.veldelia.helpers;

import android.content.Context;

import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.model.UserProfilesResponse;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.events.NearUsersChangedEvent;
import com.veldelia.events.NearUsersLoadedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the users near the effective location (the pin, or the own location) into the session
 * cache, which the grid, the map and MQTT read.
 */
public class WinkableLoader {

    /**
     * Without forceReload a filled cache is only announced again. The events are also posted after
     * a failure, with the cache unchanged, so the map animation and a pull-to-refresh always end.
     */
    public static void loadWinkables(final Context context, boolean forceReload) {
        final ArrayList<UserProfile> cachedUsers = SessionState.getCachedUsers();
        if (!forceReload && !cachedUsers.isEmpty()) {
            postLoaded();
            return;
        }

        RestClient.getInstance(context).findNearUsers(SessionState.getLatitude(), SessionState.getLongitude(),
                SessionState.getEffectiveLatitude(), SessionState.getEffectiveLongitude())
                .enqueue(new ContextResponseHandler<UserProfilesResponse>() {
                    @Override
                    protected void onContextReady(ContextCallback contextCallback) {
                        contextCallback.onContext(context);
                    }

                    @Override
                    public void onSuccess(Response<UserProfilesResponse> response) {
                        if (response.isSuccessful()) {
                            cachedUsers.clear();
                            if (response.body().getData() != null)
                                cachedUsers.addAll(response.body().getData());
                        } else {
                            AppUtils.showErrorResponse(response);
                        }
                        postLoaded();
                    }

                    @Override
                    public void onFailure(Call<UserProfilesResponse> call, Throwable t) {
                        AppUtils.handleApiFailure(context, t);
                        postLoaded();
                    }
                });
    }

    private static void postLoaded() {
        EventBus.getDefault().post(new NearUsersLoadedEvent());
        EventBus.getDefault().post(new NearUsersChangedEvent());
    }
}
