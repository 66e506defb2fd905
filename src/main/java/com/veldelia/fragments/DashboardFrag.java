/*
 * Shows the dashboard menu and passes each row's click to Navigator.openScreen with the screen
 * name paired to that row. The premium row starts PaymentActivity instead.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldelia.R;
import com.veldelia.activities.PaymentActivity;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;

/**
 * The dashboard menu over the near-users screen; each row opens one CommonActivity screen, or the
 * payment screen.
 */
public class DashboardFrag extends BaseFragment implements View.OnClickListener {

    public static final String TAG = DashboardFrag.class.getName();

    /**
     * Row ids and the CommonActivity screen each one opens, in the same order.
     */
    private final int[] menuIds = {R.id.my_tv, R.id.profile_tv, R.id.album_tv, R.id.notification_tv,
            R.id.setting_tv, R.id.distress_tv, R.id.share_tv};
    /**
     * screens[i] is the screen for menuIds[i], so both arrays need the same length and order:
     * share_tv, at index 6, opens "share_post_screen".
     */
    private final String[] screens = {"my_screen", "profile_screen", "album_screen", "notification_screen",
            "setting_screen", "distress_screen", "share_post_screen"};

    public static DashboardFrag newInstance() {
        return new DashboardFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Dashboard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dashboard, container, false);
        initViews(view);
        for (int id : menuIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The premium row is not in menuIds, so it gets its listener here and is handled first in
        // onClick.
        view.findViewById(R.id.premium_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.premium_tv) {
            PaymentActivity.start(activity);
            return;
        }
        // This is a linear search for the clicked id. An id that is neither the premium row nor in
        // menuIds does nothing.
        for (int i = 0; i < menuIds.length; i++) {
            if (menuIds[i] == view.getId()) {
                Navigator.openScreen(activity, screens[i], null);
            }
        }
    }
}
