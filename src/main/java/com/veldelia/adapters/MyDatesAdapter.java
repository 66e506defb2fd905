/*
 * Shows the signed-in user's dates as RecyclerView rows. Each row has the other user's name and
 * round avatar, the meeting day, who started or last changed the date, and a coloured status
 * badge. The fragment hands in the list through setDates. Binding tags the avatar with its
 * position and the overflow button with its DateEntry, and the two shared click listeners read
 * these tags back. The overflow popup offers cancel and modify for current dates, or only remove
 * for cancelled or past ones. Cancel is sent to the server here, while modify and remove go
 * through a dialog or the fragment.
 */
package com.veldelia.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.DateDetails;
import com.veldelia.apis.model.DateEntry;
import com.veldelia.apis.models.DateRequest;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.ItemCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.FragmentNavigator;
import com.veldelia.helpers.SessionState;
import com.veldelia.view.CircleTransform;
import com.veldelia.fragments.MyDateFrag;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class MyDatesAdapter extends RecyclerView.Adapter<MyDatesAdapter.DateViewHolder> {

    /**
     * Backing list; setDates stores the caller's list itself, and cancelDate edits it in place. It
     * must not be null, since getItemCount calls size on it.
     */
    private ArrayList<DateEntry> dates;
    private FragmentActivity activity;
    private MyDateFrag fragment;
    private Drawable redBackground;
    private Drawable greenBackground;
    private Drawable yellowBackground;
    /**
     * Session user id, read once at construction and compared with each date's sender id when rows
     * are bound.
     */
    private long currentUserId;

    /**
     * Opens the profile of the other user for the tapped avatar. The tag holds the position from
     * binding, so it is checked against the current list size. If the list has been replaced by a
     * shorter one since then, the click does nothing instead of throwing.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getTag() == null) return;

            int pos = (int) v.getTag();

            if (dates == null || dates.size() == 0) return;

            if (dates.size() <= pos) return;

            DateEntry date = dates.get(pos);

            FragmentNavigator.getInstance().showUserProfileIfAllowed(activity, date.getOtherUser());


        }
    };

    /**
     * The fragment must already hold its activity and a user must be in the session: both are read
     * here without null checks. The three status drawables are loaded once; each row gets its own
     * copy, since one Drawable keeps one view's bounds and callback.
     */
    public MyDatesAdapter(MyDateFrag fragment) {
        this.fragment = fragment;
        this.activity = fragment.activity;
        this.currentUserId = SessionState.getCurrentUser().getUserId();
        dates = new ArrayList<>();
        redBackground = ContextCompat.getDrawable(activity, R.drawable.bg_red_stroke);
        greenBackground = ContextCompat.getDrawable(activity, R.drawable.bg_green_stroke);
        yellowBackground = ContextCompat.getDrawable(activity, R.drawable.bg_yellow_stroke);
    }

    /**
     * Returns the position as the view type, so every row has its own type and RecyclerView only
     * reuses a holder for the same position. onCreateViewHolder ignores the type and always
     * inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_dates, parent,
                        false);

        return new DateViewHolder(v);
    }

    /**
     * Fills a row from its DateEntry. An entry whose details are null leaves the holder's views
     * and tags as they were.
     */
    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        DateEntry dateEntry = dates.get(position);
        DateDetails date = dateEntry.getDate();

        if (date != null) {

            int status = date.getStatus();

            // Any status other than 4 or 1 falls back to the yellow Modified badge. For example,
            // status 2 shows yellow Modified, 4 shows red Cancelled and 1 shows green Accepted.
            Drawable bg = yellowBackground;
            String statusText = "Modified";

            if (status == 4) {
                bg = redBackground;
                statusText = "Cancelled";
            } else if (status == 1) {
                bg = greenBackground;
                statusText = "Accepted";
            }

            holder.statusText.setText(statusText);
            holder.statusText.setBackground(bg.getConstantState().newDrawable());


            String dateOfDateText = AppUtils.formatDate(date.getMeetingDate());
            holder.timeText.setText(dateOfDateText);

            // A modified-at value of 0 gives Initiated by, and any other value gives Modified by.
            // The suffix is You when the session user sent the date, otherwise the other user's
            // first name.
            String initiatedByText = "Modified by ";

            if (date.getDateModifiedAt() == 0) {
                initiatedByText = "Initiated by ";
            }

            if (date.getDateFromId() == currentUserId) {
                initiatedByText = initiatedByText + "You";
            } else {
                initiatedByText = initiatedByText + dateEntry.getOtherUser().getFName();
            }

            holder.initiatedByText.setText(initiatedByText);

            holder.nameText.setText(dateEntry.getOtherUser().getFName());

            String gender = dateEntry.getOtherUser().getGender();
            // Only a gender equal to male, in any case, picks the boy placeholder; null, empty or
            // any other value picks the girl one.
            boolean isBoy = (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("male")) ? true : false;

            loadAvatar(dateEntry.getOtherUser().getProfilePic(), holder.avatar, isBoy);

            // The avatar carries the position for profileClickListener, and the overflow button
            // carries the entry itself for menuClickListener.
            holder.avatar.setTag(position);
            holder.dotsButton.setTag(dateEntry);


        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * Loads the picture cropped to a circle and fitted to the view. An empty url is replaced by a
     * fixed non-empty string, so Picasso is never handed an empty path and the gender placeholder
     * shows through the error drawable.
     */
    private void loadAvatar(String url, ImageView imageView, boolean isBoy) {
        if (TextUtils.isEmpty(url)) {
            url = "dummy";
        }

        int placeholderResId = R.drawable.boy;

        if (isBoy == false) {
            placeholderResId = R.drawable.girl;
        }


        Picasso.with(activity).load(url)
                .transform(new CircleTransform())
                .fit()
                .centerCrop()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(imageView);
    }

    /**
     * Stores the given list itself, not a copy, and redraws every row. The list must not be null.
     */
    public void setDates(ArrayList<DateEntry> dates) {
        this.dates = dates;
        this.notifyDataSetChanged();
    }


    /**
     * Handed to the modify dialog. When the dialog reports a date, the fragment reloads its data
     * instead of this adapter patching the row.
     */
    private ItemCallback refreshListener = new ItemCallback() {
        @Override
        public void onItem(DateDetails date) {
            if (fragment != null) {
                fragment.refresh();
            }
        }
    };

    /**
     * Builds the overflow popup from the DateEntry stored in the tapped button's tag and routes
     * the chosen item to cancel, modify or remove.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;

            if (!(v.getTag() instanceof DateEntry)) return;

            final DateEntry date = (DateEntry) v.getTag();

            final PopupMenu popup = new PopupMenu(activity, v);

            if (date == null || date.getDate() == null) return;

            // Past is judged by calendar day in the device time zone, not by time of day, so a
            // meeting earlier today still gets cancel and modify. For example, if today is day 41,
            // a meeting on day 40 of the same year, or on any day of an earlier year, gets the
            // delete menu.
            Calendar expCal = Calendar.getInstance();
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTimeInMillis(date.getDate().getMeetingDate());

            // Cancelled or past dates can only be removed
            int menuId = R.menu.cancel_modify;
            if (date.getDate().getStatus() == 4 || dateCal.get(Calendar.YEAR) < expCal.get(Calendar.YEAR) ||
                    (dateCal.get(Calendar.YEAR) == expCal.get(Calendar.YEAR)
                            && dateCal.get(Calendar.DAY_OF_YEAR) < expCal.get(Calendar.DAY_OF_YEAR))) {
                menuId = R.menu.delete;
            }

            popup.getMenuInflater().inflate(menuId, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    int itemId = item.getItemId();
                    if (itemId == R.id.cancel) {
                        cancelDate(date);
                    } else if (itemId == R.id.modify) {
                        Navigator.showBookDateModifyDialog(activity,
                                date.getDate(), refreshListener);
                    } else if (itemId == R.id.remove) {
                        // Removal is left to the fragment; the adapter's list is not changed here.
                        fragment.deleteDate(date);
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Sends a cancel request for one date. On success it sets that entry's status to 4 in place,
     * so its row shows red Cancelled and its menu offers only remove. The progress indicator shown
     * first is hidden in both the success and failure callbacks.
     */
    private void cancelDate(final DateEntry date) {
        AppUtils.showProgress(activity);
        // This local id comes from stored preferences, shadows the session-based field, and
        // decides which side of the date is the other user.
        long currentUserId = AppPreferences.getInstance(activity).getUserDetail().getUserId();


        RestClient restClient =
                RestClient.getInstance(activity);

        DateRequest request = new DateRequest();

        DateDetails details = date.getDate();

        request.setDateId(details.getId());

        // The other user is whichever side the current user is not. With from 10 and to 20,
        // current user 10 sends 20, while current user 20 sends 10.
        request.setOtherUserId((long) (currentUserId == details.getDateFromId() ? details.getDateToId() :
                details.getDateFromId()));

        Call<BaseResponse> cal = restClient.cancelDate(request);


        cal.enqueue(new ContextResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {

                // The indicator is hidden before the result is checked, so it closes for both
                // success and HTTP error responses.
                AppUtils.hideProgress();

                if (response.isSuccessful()) {

                    // The entry is found by indexOf on the list held when the response arrives. If
                    // setDates replaced the list in the meantime, pos is -1 and the new list is
                    // left as it is.
                    if (dates == null) return;


                    int pos = dates.indexOf(date);
                    if (pos < 0) return;

                    // Removing and re-adding at the same index keeps the row in its place while
                    // the status changes on the same object.
                    dates.remove(date);

                    date.getDate().setStatus(4);

                    dates.add(pos, date);

                    AppUtils.showToast(activity, response.body().getMessage());

                    // The full redraw rebinds the row, which shows status 4 as Cancelled, and the
                    // new tag gives the delete-only menu on the next tap.
                    notifyDataSetChanged();

                } else {
                    // A response that is not successful reports the server's error body, passed
                    // along with the HTTP status message.
                    AppUtils.showErrorBody(response.errorBody(),
                            response.raw().message());
                }
            }


            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                AppUtils.hideProgress();
                AppUtils.showToast(activity, "Somethig went wrong.");
            }

            @Override
            protected void onContextReady(ContextCallback callback) {
            }

        });

    }


    /**
     * Looks up the row's views once. The two listeners are the adapter's shared instances and tell
     * rows apart only by the tags set in onBindViewHolder.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {


        ImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView initiatedByText;
        TextView statusText;
        ImageView dotsButton;


        private DateViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.user_img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            initiatedByText = (TextView) itemView.findViewById(R.id.initiate_by_tv);
            statusText = (TextView) itemView.findViewById(R.id.status_tv);
            dotsButton = (ImageView) itemView.findViewById(R.id.dots_img);

            dotsButton.setOnClickListener(menuClickListener);

            avatar.setOnClickListener(profileClickListener);
        }
    }
}
