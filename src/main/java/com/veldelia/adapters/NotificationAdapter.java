/*
 * Backs an expandable notification list in which each group header shows a title string and that
 * title keys into a map of notification lists. Each row shows an avatar, the title and message,
 * and a relative time, plus either a popup action menu or a delete icon. Menu picks and taps on
 * the delete icon send wink, date, block or removal requests through RestClient. Successful wink
 * and date replies update the item's status in place and redraw, while removals go through the
 * owning fragment. The titles list and the map must stay consistent, because every title is looked
 * up in the map without a null check.
 */
package com.veldelia.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.DateDetails;
import com.veldelia.apis.model.ActivityDetails;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.UserProfile;
import com.veldelia.apis.models.DateActionRequest;
import com.veldelia.apis.models.WinkActionRequest;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.ResponseHandler;
import com.veldelia.callbacks.StringCallback;
import com.veldelia.fragments.NotificationFragment;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.Navigator;
import com.veldelia.view.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationAdapter extends BaseExpandableListAdapter {

    /**
     * Taken from the fragment at construction and used as the context for inflation, navigation,
     * toasts and REST calls.
     */
    private FragmentActivity activity;

    /**
     * Owns the progress indicator whose hide result gates every reply handler, and performs the
     * actual removal of deleted items.
     */
    private NotificationFragment fragment;

    /**
     * Order defines group positions; each title must be a key in childrenByGroup.
     */
    private ArrayList<String> groupTitles;

    /**
     * Lists per title; getChildrenCount and getChildAt dereference the lookup directly, so a title
     * with no entry throws NullPointerException.
     */
    private HashMap<String, ArrayList<Notification>> childrenByGroup;

    private LayoutInflater inflater;

    /**
     * Compared with each item's incoming user id to choose between the action menu and the delete
     * icon.
     */
    private long currentUserId;

    public NotificationAdapter(NotificationFragment fragment, ArrayList<String> groupsList, HashMap<String, ArrayList<Notification>> childrenMap) {
        this.fragment = fragment;
        this.activity = fragment.activity;
        groupTitles = groupsList;
        childrenByGroup = childrenMap;
        // Read once, so a later change to the stored user is not seen by this adapter instance.
        currentUserId = AppPreferences.getInstance(activity).getUserDetail().getUserId();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: titles ["Today", "Yesterday"] with Today mapped to three items gives
        // getChildrenCount(0) = 3.
        return childrenByGroup.get(groupTitles.get(groupPosition)).size();
    }

    public ArrayList<Notification> getChildren(int groupPosition) {
        return childrenByGroup.get(groupTitles.get(groupPosition));
    }

    public Notification getChildAt(int groupPosition, int childPosition) {
        return childrenByGroup.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object handed to the list view is the group's list of notifications, not its
        // title string.
        return getChildren(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildAt(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list view does not rely on ids
        // surviving data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused and only rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_noti_gp, null);
        }
        final String groupTitle = groupTitles.get(groupPosition);
        ImageView iv = (ImageView) convertView.findViewById(R.id.img);
        TextView dateTv = (TextView) convertView.findViewById(R.id.date_tv);
        dateTv.setText(groupTitle);
        // The icon is set on every bind because a recycled header may come from a group in the
        // other expansion state.
        if (isExpanded) {
            iv.setImageResource(R.drawable.collapse_in);
        } else {
            iv.setImageResource(R.drawable.collapse_out);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ImageView profilePic, dotsIv, binIv;
        TextView msgTv, dateTv;

        LinearLayout mainLL;

        // Recycled rows keep their earlier listeners, tags and visibility, so everything below is
        // set again on each bind.
        if (null == convertView) {
            view = inflater.inflate(R.layout.item_noti_child, null);
        } else {
            view = convertView;
        }

        profilePic = (RoundedImageView) view.findViewById(R.id.user_img);
        msgTv = (TextView) view.findViewById(R.id.msg_tv);
        dateTv = (TextView) view.findViewById(R.id.noti_date);
        dotsIv = (ImageView) view.findViewById(R.id.dots_img);
        mainLL = (LinearLayout) view.findViewById(R.id.main_ll);
        binIv = (ImageView) view.findViewById(R.id.bin_img);

        final Notification notification = getChildAt(groupPosition, childPosition);
        // The tag carries the item itself, so the shared listener knows which notification was
        // tapped without using positions.
        mainLL.setTag(notification);
        mainLL.setOnClickListener(contentClickListener);

        // Status changes after a successful wink or date reply, so a redraw can switch a row's
        // controls; e.g. status 2 from another user shows the menu, and after accepting (status 1)
        // the delete icon appears.
        int status = notification.getActivityStatus();

        // Items from other users with status 2 or 3 get the action menu, the rest only a delete button
        if (notification.getIncomingUserId() != currentUserId && (status == 2 || status == 3)) {
            // Both icons get explicit visibility in each branch because a recycled row may still
            // show the other one.
            dotsIv.setVisibility(View.VISIBLE);
            binIv.setVisibility(View.GONE);
            dotsIv.setTag(notification);
            dotsIv.setOnClickListener(menuClickListener);
            // Group and child positions are stored under separate tag ids; the menu handler reads
            // them back to delete this exact row.
            dotsIv.setTag(R.id.noti_child_pos, childPosition);
            dotsIv.setTag(R.id.noti_gp_pos, groupPosition);
        } else {
            dotsIv.setVisibility(View.GONE);
            binIv.setVisibility(View.VISIBLE);
            // Only the item tag is read by the delete listener; the position tags are set
            // alongside it.
            binIv.setTag(notification);
            binIv.setOnClickListener(deleteClickListener);
            binIv.setTag(R.id.noti_child_pos, childPosition);
            binIv.setTag(R.id.noti_gp_pos, groupPosition);
        }

        dateTv.setText(AppUtils.formatRelativeDateTime(notification.getActionTime()));
        msgTv.setText(notification.getTitle() + "\n" + notification.getMsg());
        loadAvatar(notification.getIncomingUserGender(), notification.getImg(), profilePic);

        return view;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps are handled by the listeners attached to the inner views
        // instead.
        return false;
    }

    /**
     * Routes a tap by category, compared case-insensitively, and then by status; items with
     * categories other than Wink or Date do nothing.
     */
    View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Notification) {
                Notification notification = (Notification) v.getTag();
                // An item without a category leaves the tap without effect.
                if (notification == null || TextUtils.isEmpty(notification.getCategory())) {
                    return;
                }
                if ("Wink".equalsIgnoreCase(notification.getCategory())) {
                    // Trace for a wink: status 1 opens the wink dialog, 0 shows a toast, and any
                    // other value such as 2 opens the sender's profile.
                    if (notification.getActivityStatus() == 1) {
                        Navigator.showWinkDialog(activity, notification);
                    } else if (notification.getActivityStatus() == 0) {
                        AppUtils.showToast(activity, "Wink Rejected");
                    } else {
                        FragmentNavigator.getInstance().showUserProfile(activity, new UserProfile(notification.getIncomingUserId()));
                    }
                } else if ("Date".equalsIgnoreCase(notification.getCategory())) {
                    if (notification.getActivityStatus() == 1) {
                        // A new DateDetails is filled from the item's activity; when the item has
                        // no activity the detail screen opens with an empty object.
                        DateDetails dateDetails = new DateDetails();
                        ActivityDetails dateParams = notification.getActivity();
                        if (dateParams != null) {
                            dateDetails.setPlace(dateParams.getPlace());
                            dateDetails.setMeetingDate(dateParams.getMeetingDate());
                            dateDetails.setMessage(dateParams.getMessage());
                        }
                        FragmentNavigator.getInstance().showBookDetailDate(activity, dateDetails);
                    } else if (notification.getActivityStatus() == 0) {
                        AppUtils.showToast(activity, "Date Rejected");
                    } else {
                        FragmentNavigator.getInstance().showUserProfile(activity, new UserProfile(notification.getIncomingUserId()));
                    }
                }
            }
        }
    };

    /**
     * Shows a popup whose menu resource depends on the category, then turns the chosen item into a
     * request.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view.getTag() != null && view.getTag() instanceof Notification) {
                final Notification notification = (Notification) view.getTag();
                PopupMenu popupMenu = new PopupMenu(activity, view);
                // The popup is built before this check, and returning here leaves it unshown.
                if (notification == null || TextUtils.isEmpty(notification.getCategory())) {
                    return;
                }
                // Winks use the accept_reject menu; every other category uses
                // accept_reject_modify.
                if ("Wink".equalsIgnoreCase(notification.getCategory())) {
                    popupMenu.getMenuInflater()
                            .inflate(R.menu.accept_reject, popupMenu.getMenu());
                } else {
                    popupMenu.getMenuInflater()
                            .inflate(R.menu.accept_reject_modify, popupMenu.getMenu());
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // reject = 0, modify = 3, any other item accepts with 1
                        int action = 1;
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // Positions come from the tags set when the row was last bound,
                                // and are resolved to an item at click time.
                                deleteAt((Integer) view.getTag(R.id.noti_gp_pos), (Integer) view.getTag(R.id.noti_child_pos));
                                return true;
                            case R.id.block:
                                // Blocking first asks for a reason; nothing is sent until the
                                // dialog returns one.
                                promptForReason(notification.getIncomingUserId());
                                return true;
                            case R.id.reject:
                                action = 0;
                                break;
                            case R.id.modify:
                                action = 3;
                                break;
                        }
                        // Delete and block have already returned, so only accept, reject and
                        // modify reach this point.
                        if ("Wink".equalsIgnoreCase(notification.getCategory())) {
                            // The request carries the activity id, the chosen action and the
                            // notification id.
                            WinkActionRequest winkResponse = new WinkActionRequest("nn", notification.getActivityId(), action, notification.getId());
                            // The item itself goes to the callback: the list may change before
                            // the reply arrives, and positions would then point elsewhere.
                            respondToWink(winkResponse, notification);
                        } else {
                            // Modify on a date opens the modify dialog instead of sending a
                            // request from here.
                            if (action == 3) {
                                Navigator.showBookDateModifyDialog(activity, notification);
                            } else {
                                DateActionRequest dateResponse = new DateActionRequest("Book date", notification.getActivityId(), action, notification.getId());
                                respondToDate(dateResponse, notification);
                            }
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
        }
    };

    /**
     * The delete icon removes the item stored in its tag, without reading the position tags.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof Notification) {
                Notification notification = (Notification) view.getTag();
                deleteNotification(notification);
            }
        }
    };

    /**
     * Opens the remark dialog; the block request is built only inside the callback, once a reason
     * string is supplied.
     */
    private void promptForReason(final long userId) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onStringValue(String reason) {
                // The block request is sent with the reason typed in the remark dialog; the
                // progress shown below is hidden by the response handler, whatever the outcome.
                RestClient.getInstance(activity)
                        .blockUser(userId, reason)
                        .enqueue(new ResponseHandler<BaseResponse>() {
                            @Override
                            public void onSuccess(Response<BaseResponse> response) {
                                // The message is read from the body without a success check.
                                AppUtils.showToast(activity, (response.body()).getMessage());
                            }
                        });
                // Shown after the request is queued, which is harmless because Retrofit on Android
                // delivers callbacks on the main thread that is running this code.
                AppUtils.showProgress(activity);
            }
        };

        Navigator.showRemarkDialog(activity, callback);
    }

    /**
     * Resolves the stored positions to the item currently at that place in the data.
     */
    private void deleteAt(int groupPosition, int childPosition) {
        final Notification notification = getChildAt(groupPosition, childPosition);
        deleteNotification(notification);
    }

    /**
     * Asks the server to remove the item by id; only a successful reply removes it locally through
     * the fragment.
     */
    private void deleteNotification(final Notification notification) {
        RestClient.getInstance(activity)
                .removeNotification(notification.getId())
                .enqueue(new ContextResponseHandler<BaseResponse>() {
                    @Override
                    protected void onContextReady(ContextCallback callback) {
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // When hideProgress returns false the reply is dropped: the list is not
                        // touched and no toast is shown.
                        if (!fragment.hideProgress()) {
                            return;
                        }
                        // Retrofit treats 2xx codes as successful; other codes fall through to the
                        // error-body display.
                        if (response.isSuccessful()) {
                            fragment.removeNotification(notification);
                            AppUtils.showToast(activity, response.body().getMessage());
                        } else {
                            // The HTTP status message is passed along with the error body.
                            AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable th) {
                        // On a transport failure progress is hidden regardless of the returned
                        // flag, and the error goes to the shared failure handler.
                        fragment.hideProgress();
                        AppUtils.handleApiFailure(activity, th);
                    }
                });
    }

    /**
     * Sends the wink answer and, on success, stores the sent action as the item's new status.
     */
    private void respondToWink(final WinkActionRequest winkResponse, final Notification noti) {
        RestClient.getInstance(activity)
                .winkAction(winkResponse)
                .enqueue(new ContextResponseHandler<BaseResponse>() {
                    @Override
                    protected void onContextReady(ContextCallback callback) {

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        if (!fragment.hideProgress()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            // The item is updated in place, wherever the list holds it now;
                            // notifyDataSetChanged redraws the row with its new status and buttons.
                            noti.setActivityStatus(winkResponse.getStatus());
                            notifyDataSetChanged();
                            AppUtils.showToast(activity, response.body().getMessage());
                        } else {
                            AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable th) {
                        fragment.hideProgress();
                        AppUtils.handleApiFailure(activity, th);
                    }
                });
        // Progress appears right after queuing; the reply, delivered on the main thread, hides it
        // later.
        fragment.showProgress();
    }

    /**
     * Same flow as respondToWink but through the date endpoint; the status written back is the
     * action taken from the request.
     */
    private void respondToDate(final DateActionRequest dateResponse, final Notification noti) {
        RestClient.getInstance(activity)
                .bookDateAction(dateResponse)
                .enqueue(new ContextResponseHandler<BaseResponse>() {
                    @Override
                    protected void onContextReady(ContextCallback callback) {

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        if (!fragment.hideProgress()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            // The status comes from the request that was sent, not from the
                            // server's reply.
                            noti.setActivityStatus(dateResponse.getStatus());
                            notifyDataSetChanged();
                            AppUtils.showToast(activity, response.body().getMessage());
                        } else {
                            AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable th) {
                        fragment.hideProgress();
                        AppUtils.handleApiFailure(activity, th);
                    }
                });
        fragment.showProgress();
    }

    /**
     * Picks a placeholder by gender: only "Male", in any letter case, gets the boy drawable, while
     * "Female", empty or null get the girl one.
     */
    private void loadAvatar(String gender, String imgUrl, ImageView imageView) {
        int placeholder;
        if (TextUtils.isEmpty(gender) || !gender.equalsIgnoreCase("Male")) {
            placeholder = R.drawable.girl;
        } else {
            placeholder = R.drawable.boy;
        }
        // Picasso rejects an empty path; a non-empty path that cannot load makes it fall back to
        // the error drawable set below.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "dummy";
        }
        // Each image is scaled to 200 by 200 pixels, and the same drawable serves while loading
        // and on failure.
        com.squareup.picasso.Picasso.with(activity).load(imgUrl)
                .resize(200, 200)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Replaces both collections together so titles and map stay consistent; a null argument leaves
     * the current data and display unchanged.
     */
    public void updateData(ArrayList<String> groups, HashMap<String, ArrayList<Notification>> children) {
        if (groups == null || children == null) return;
        groupTitles = groups;
        childrenByGroup = children;
        notifyDataSetChanged();
    }

}
