/*
 * Shows the current user's connections in a two-column grid and reports how loading went. Requests
 * go out through enqueueCall; replies come back through onSuccess and onError, which set the
 * static connStatus and post ConnectionEvent so other code can act on the outcome. A
 * NetworkChangedEvent retries the load only after a network failure. The fragment also hides the
 * upgrade button for paid users and starts a call once camera and microphone permissions are
 * granted.
 */
package com.veldelia.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.activities.PaymentActivity;
import com.veldelia.adapters.ConnectionsAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.models.OtherUserRequest;
import com.veldelia.apis.model.UserBatchResponse;
import com.veldelia.apis.model.UserPageResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.callbacks.EmptyCallback;
import com.veldelia.chatvideo.CallLauncher;
import com.veldelia.events.ConnectionEvent;
import com.veldelia.events.NetworkChangedEvent;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.view.GridSpacingItemDecoration;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class MyConnFrag extends BaseFragment {
    public static final String TAG = MyConnFrag.class.getName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.go_pro)
    View goPro;

    /**
     * Kept with the adapter across view recreation, so a returning view reuses the loaded list
     * without a new request.
     */
    private ArrayList<UserDetail> connections;
    private ConnectionsAdapter adapter;
    // 0 = loaded, 1 = nothing to show, 2 = network error
    public static int connStatus;
    private long userId;
    private boolean isPremium;

    public static MyConnFrag newInstance() {
        MyConnFrag frag = new MyConnFrag();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "My Connections");
        UserDetail user = SessionState.getCurrentUser();
        // Read once per instance; a later change in paid state shows only in a new fragment.
        if (user.getIsPaid() != 0) {
            isPremium = true;
        }
        adapter = new ConnectionsAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_my_connection, container, false);
        initViews(rootView);
        // connStatus is static and shared by every instance, so each new view resets it to 0
        // before loading.
        connStatus = 0;
        // Paired with the unregister in onDestroyView.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, AppUtils.dpToPx(activity, 5), true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        if (isPremium) {
            goPro.setVisibility(View.GONE);
        } else {
            goPro.setVisibility(View.VISIBLE);
        }
        fetchConnections();
        return rootView;
    }

    /**
     * With a non-empty list already held, no request is sent; otherwise the parent's empty layout
     * is hidden, when the parent is a MyFrag, before loading.
     */
    private void fetchConnections() {
        if (connections != null && connections.size() > 0) {
            return;
        }
        if (getParentFragment() instanceof MyFrag) ((MyFrag) getParentFragment()).hideEmptyLayout();
        enqueueCall(RestClient.getInstance(activity).getMyConnections());
    }

    public void removeConnection(long userId) {
        // Sends a removeConnection request for the given id; a reply arrives through onSuccess.
        enqueueCall(RestClient.getInstance(activity).removeConnection(new OtherUserRequest(userId)));
    }


    public void openProfile(long id) {
        Navigator.openUserProfile(activity, id);
    }

    public void openConnection(UserDetail connection) {
        Navigator.openUserProfile(activity, connection);
    }

    public void openChat(long id) {
        Navigator.openChat(activity, id);
    }

    @OnClick(R.id.go_pro)
    public void goProClick(View view) {
        PaymentActivity.start(activity);
    }

    /**
     * The progress overlay stays until CallLauncher reports back through progressListener.
     */
    private void startCall() {
        if (progressFl != null) {
            progressFl.setVisibility(View.VISIBLE);
        }
        CallLauncher.launch(activity, userId, "other user", progressListener, false);
    }

    private EmptyCallback progressListener = new EmptyCallback() {
        @Override
        public void onEvent() {
            if (progressFl != null) {
                progressFl.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String perms[], int[] grantResults) {
        switch (requestCode) {
            // Counts granted CAMERA and RECORD_AUDIO entries and starts the call only when every
            // entry is one of these and granted; any other permission in the list keeps approved
            // below len. With CAMERA granted and RECORD_AUDIO denied, approved is 1 against len 2,
            // so the microphone toast shows and no call starts. An empty result starts nothing.
            case 16: {
                int len = perms.length;
                int approved = 0;
                for (int i = 0; i < perms.length; i++) {
                    if (perms[i].equals("android.permission.CAMERA")) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            approved++;
                        } else {
                            AppUtils.showToast(activity, "Camera Permission Denied Please enable to use Camera.");
                        }
                    }
                    if (perms[i].equals("android.permission.RECORD_AUDIO")) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            approved++;
                        } else {
                            AppUtils.showToast(activity, "Microphone Permission Denied Please enable it.");
                        }
                    }
                }
                if (len > 0 && len == approved) {
                    // permission was granted
                    startCall();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, perms, grantResults);
                break;
        }
    }


    @Override
    public void onSuccess(Response resp) {
        super.onSuccess(resp);
        Object data = resp.body();
        // A non-empty list replaces the grid and sets status 0; an empty or missing list, or no
        // adapter, sets status 1 and leaves the grid as it was. ConnectionEvent(0) is posted in
        // both cases.
        if (data instanceof UserBatchResponse) {
            UserBatchResponse userBatchResponse = (UserBatchResponse) data;
            ArrayList<UserDetail> users = userBatchResponse.getData();
            if (users != null && users.size() > 0 && adapter != null) {
                connections = users;
                adapter.setConnections(connections);
                MyConnFrag.connStatus = 0;
                org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionEvent(0));
            } else {
                MyConnFrag.connStatus = 1;
                org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionEvent(0));
            }
        } else if (data instanceof UserPageResponse) {
            UserPageResponse userPageResponse = (UserPageResponse) data;
            ArrayList<UserDetail> users = userPageResponse.getData();
            if (users != null && users.size() > 0 && adapter != null) {
                connections = users;
                adapter.setConnections(connections);
                MyConnFrag.connStatus = 0;
                org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionEvent(0));
                AppUtils.showToast(activity, userPageResponse.getMessage());
            } else {
                MyConnFrag.connStatus = 1;
                // The last connection was removed, so the grid is emptied too.
                connections = new ArrayList<>();
                if (adapter != null) adapter.setConnections(connections);
                org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionEvent(0));
            }
        }
    }

    @Override
    public void onBadResponse(Response resp) {
        super.onBadResponse(resp);
        AppUtils.showErrorResponse(resp);
    }

    @Override
    public void onError(Throwable t) {
        if (progressFl != null) {
            progressFl.setVisibility(View.GONE);
        }
        if (t instanceof IOException) {
            MyConnFrag.connStatus = 2;
            org.greenrobot.eventbus.EventBus.getDefault().post(new ConnectionEvent(0));
        } else {
            AppUtils.showToast(activity,"Something went wrong. Please try after some time");
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void networkEvent(NetworkChangedEvent event) {
        if ( MyConnFrag.connStatus == 2){
            fetchConnections();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus when the view goes, matching the register in onCreateView.
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
