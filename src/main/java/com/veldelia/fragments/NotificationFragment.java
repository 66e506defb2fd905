/*
 * Loads the user's notifications when the view is created and rebuilds two shared structures from
 * each NotificationsResponse: days, the day labels in first-seen order, and notificationsByDay,
 * each label's notifications in server order. The adapter is built from these collections, and
 * removeNotification later edits the same ones before refreshing it. The adapter reports row
 * actions back through showProgress, hideProgress and removeNotification.
 */
package com.veldelia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.veldelia.R;
import com.veldelia.adapters.NotificationAdapter;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.NotificationsResponse;
import com.veldelia.helpers.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

/**
 * The user's notifications, grouped by the day of their action time in the order the server sends
 * them. NotificationAdapter makes the row actions' calls and reports back here.
 */
public class NotificationFragment extends BaseFragment {

    public static final String TAG = NotificationFragment.class.getName();

    private ExpandableListView listView;
    private NotificationAdapter adapter;
    /**
     * Group index i in the list is days.get(i). Every label here is a key of notificationsByDay,
     * and every list in the map holds at least one notification.
     */
    private ArrayList<String> days = new ArrayList<>();
    private HashMap<String, ArrayList<Notification>> notificationsByDay = new HashMap<>();

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentScreen(activity, "Notifications");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_notification, container, false);
        initViews(view);
        listView = (ExpandableListView) view.findViewById(R.id.noti_list);
        // The response arrives in onSuccess, or in onBadResponse when the server rejects the call.
        enqueueCall(RestClient.getInstance(activity).getAllNotifications());
        return view;
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object data = response.body();
        // Any other response body is ignored.
        if (data instanceof NotificationsResponse && listView != null) {
            // Clearing first means a repeated response replaces the groups instead of adding
            // duplicate days.
            days.clear();
            notificationsByDay.clear();
            ArrayList<Notification> notifications = ((NotificationsResponse) data).getData();
            if (notifications != null) {
                for (Notification notification : notifications) {
                    // Example: notifications on days A, B, A give days [A, B], with A holding the
                    // first and third notifications in that order.
                    String day = AppUtils.formatDay(notification.getActionTime());
                    if (!notificationsByDay.containsKey(day)) {
                        days.add(day);
                        notificationsByDay.put(day, new ArrayList<Notification>());
                    }
                    notificationsByDay.get(day).add(notification);
                }
            }
            // removeNotification edits these same collections and then calls notifyDataSetChanged
            // on this adapter.
            adapter = new NotificationAdapter(this, days, notificationsByDay);
            listView.setAdapter(adapter);
            // Every group starts expanded, so all rows show without a tap.
            for (int i = 0; i < days.size(); i++) {
                listView.expandGroup(i);
            }
            if (days.size() == 0) showEmptyMessage("No notifications yet.", false);
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        AppUtils.showErrorResponse(response);
    }

    public void showProgress() {
        if (progressFl != null) progressFl.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false once the view is gone, so the adapter drops a late result.
     */
    public boolean hideProgress() {
        if (progressFl == null) return false;
        progressFl.setVisibility(View.GONE);
        return true;
    }

    /**
     * Drops a deleted notification, and its day when that was the day's last one.
     */
    public void removeNotification(Notification notification) {
        // List.remove matches by equals and returns whether it found the notification, so the loop
        // stops at the first day that held it.
        for (int i = 0; i < days.size(); i++) {
            ArrayList<Notification> notifications = notificationsByDay.get(days.get(i));
            if (notifications.remove(notification)) {
                // days.remove(i) returns the removed label, which is then used as the map key, so
                // the list and map stay in step. The break that follows means the shifted indexes
                // are never visited.
                if (notifications.size() == 0) notificationsByDay.remove(days.remove(i));
                break;
            }
        }
        // This expects onSuccess to have created the adapter first.
        adapter.notifyDataSetChanged();
        if (days.size() == 0) showEmptyMessage("No notifications yet.", false);
    }
}
