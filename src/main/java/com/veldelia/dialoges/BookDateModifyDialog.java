/*
 * Lets the user change a booked date's venue, day, time and message, then sends the change to the
 * server. newInstance puts the DateDetails into the arguments. onCreate loads the signed-in user,
 * and initViews reads the arguments, works out the other party and fills the fields, so onCreate
 * must run first. The date and time views keep epoch milliseconds in their tags. On send,
 * validateInput gates buildBookRequest, which merges the two tags into one meeting time, and a
 * reply with an EmptyResponse body notifies the callback and closes the dialog.
 */
package com.veldelia.dialoges;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.DateDetails;
import com.veldelia.apis.model.EmptyResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.callbacks.ItemCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Response;

public class BookDateModifyDialog extends BaseFullDialog {

    public static final String CLASS_NAME = "com.veldelia.dialoges.BookDateModifyDialog";

    // Area passed to the venue picker.
    private static final LatLngBounds VENUE_BOUNDS = new LatLngBounds(new LatLng(37.39816, -122.180831),
            new LatLng(37.43061, -121.97209));

    /**
     * Id of the other party in the date, set in initViews and sent as the request's recipient.
     */
    private long otherUserId;
    private UserDetail currentUser;
    private long currentUserId;
    /**
     * The date being edited; its id goes into the request so the server updates this booking.
     */
    private DateDetails dateData;
    /**
     * Notified with a null item after a successful update.
     */
    private ItemCallback callback;

    @BindView(R.id.venu_tv)
    TextView venuTv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.msg_et)
    EditText msgEt;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * The callback is held in a field, not in the arguments bundle, so a dialog recreated by the
     * system after process death comes back with a null callback; onSuccess checks for that.
     */
    public static BookDateModifyDialog newInstance(DateDetails dateData, ItemCallback callback) {
        BookDateModifyDialog dialog = new BookDateModifyDialog();
        dialog.setCallback(callback);
        Bundle args = new Bundle();
        args.putParcelable("date_data_arg", dateData);
        dialog.setArguments(args);
        return dialog;
    }

    private void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because initViews reads currentUser's id.
        currentUser = AppPreferences.getInstance(activity).getUserDetail();
    }

    @Override
    protected void configureLayout(IndexCallback callback) {
        callback.onIndex(R.layout.dialog_book_date);
    }

    @Override
    protected void initViews() {
        dateData = getArguments().getParcelable("date_data_arg");

        currentUserId = currentUser.getUserId();
        // The other party is whichever side of the date the current user is not: with current user
        // 7, from id 7 and to id 9, the other id is 9, and with from id 9 and to id 7 it is again
        // 9.
        long otherId = currentUserId == dateData.getDateFromId() ? dateData.getDateToId()
                : dateData.getDateFromId();

        dateData = getArguments().getParcelable("date_data_arg");

        this.otherUserId = otherId;

        venuTv.setText(dateData.getPlace());
        msgEt.setText(dateData.getMessage());

        long meetingDate = dateData.getMeetingDate();
        // Both tags start at the stored meeting time, so validation passes and buildBookRequest
        // keeps the original day and hour unless the user picks new ones.
        dateTv.setTag(meetingDate);
        timeTv.setTag(meetingDate);

        dateTv.setText(AppUtils.formatDate(meetingDate));
        timeTv.setText(AppUtils.formatTime(meetingDate));

        // Touching the scroll area hides the keyboard; returning false leaves the touch unconsumed
        // so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (msgEt.isFocusable()) {
                    AppUtils.hideKeyboard(activity, msgEt);
                }
                return false;
            }
        });
    }

    @OnClick(R.id.send)
    public void sendClick(View view) {
        if (validateInput()) {
            // Nothing is sent unless every field passes validation, and the reply arrives in
            // onSuccess or onBadResponse.
            callApi(RestClient.getInstance(activity).bookDate(buildBookRequest()));
        }
    }

    @OnClick(R.id.venu_tv)
    public void venuClick(View view) {
        try {
            // The overlay mode and the bounds configure the venue picker intent; the two caught
            // exception types are the ones that builder can throw.
            Intent intent = new PlaceAutocomplete.IntentBuilder(
                    PlaceAutocomplete.MODE_OVERLAY).setBoundsBias(VENUE_BOUNDS).build(activity);
            startActivityForResult(intent, 1000);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 1000 is the venue picker request
        if (requestCode == 1000) {
            // Only success and error results change the venue; any other result code leaves the
            // current text as it was.
            if (resultCode == Activity.RESULT_OK) {
                setVenue(PlaceAutocomplete.getPlace(activity, data));
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                clearVenue(PlaceAutocomplete.getStatus(activity, data));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks venue, date, time and message in that order, shows a toast for the first one missing
     * and returns false; returns true only when all four pass.
     */
    private boolean validateInput() {
        if (venuTv.length() == 0) {
            AppUtils.showToast(activity, "Please provide venue");
            return false;
        }

        if (dateTv.getTag() == null) {
            AppUtils.showToast(activity, "Please provide date");
            return false;
        }

        if (timeTv.getTag() == null) {
            AppUtils.showToast(activity, "Please provide time");
            return false;
        }

        // The message is trimmed for this check, so whitespace alone fails, but buildBookRequest
        // sends the untrimmed text.
        if (TextUtils.isEmpty(msgEt.getText().toString().trim())) {
            AppUtils.showToast(activity, "Please provide a Message");
            return false;
        }
        return true;
    }

    /**
     * Builds the update request with the current user as sender and the other party as recipient,
     * plus message, venue, one combined meeting time and the booking's id.
     */
    private com.veldelia.apis.models.DateDetails buildBookRequest() {
        com.veldelia.apis.models.DateDetails dateRequest = new com.veldelia.apis.models.DateDetails();
        dateRequest.setDateFromId(currentUser.getUserId());
        dateRequest.setDateToId(otherUserId);
        dateRequest.setGreetingMsg(msgEt.getText().toString());
        dateRequest.setPlace(venuTv.getText().toString());

        Calendar finalCal = Calendar.getInstance();

        Calendar meetingCal = Calendar.getInstance();
        // The day comes from the date tag and the hour and minute from the time tag; seconds and
        // milliseconds stay as in the date tag. A date tag at 10:30 on some day and a time tag at
        // 21:05 give 21:05 on that day.
        finalCal.setTimeInMillis((long) dateTv.getTag());
        meetingCal.setTimeInMillis((long) timeTv.getTag());

        // Combine the picked day with the picked hour and minute.
        finalCal.set(Calendar.HOUR_OF_DAY, meetingCal.get(Calendar.HOUR_OF_DAY));
        finalCal.set(Calendar.MINUTE, meetingCal.get(Calendar.MINUTE));

        dateRequest.setMeetingTime(finalCal.getTimeInMillis());
        dateRequest.setDateId(dateData.getId());
        return dateRequest;
    }

    public void setVenue(Place place) {

        // The picker result can arrive after the views were unbound, and then there is nothing to
        // update.
        if (venuTv == null) return;

        String address = place.getAddress().toString();

        // An empty address clears the field, which makes validateInput reject the venue.
        if (TextUtils.isEmpty(address)) {
            venuTv.setText("");
        } else {
            venuTv.setText(address);
        }
    }

    /**
     * Any error status only clears the venue; the status itself is not read.
     */
    public void clearVenue(Status status) {
        if (venuTv == null) return;
        venuTv.setText("");
    }

    @OnClick(R.id.date_tv)
    public void dateClick(View view) {
        showDatePicker();
    }

    @OnClick(R.id.time_tv)
    public void timeClick(View view) {
        showTimePicker();
    }

    /**
     * Opens a 12-hour time picker that starts at the current time.
     */
    private void showTimePicker() {
        Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String suffix;
                String hourText;
                // Today's date with the picked hour and minute; buildBookRequest reads only those
                // two fields from it.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                    suffix = "pm";
                } else
                    suffix = "am";

                // Calendar.HOUR is 0 for both midnight and noon, so 0 is shown as 12: picking 0:15
                // gives "12:15 am".
                if (calendar.get(Calendar.HOUR) == 0) {
                    hourText = "12";
                } else
                    hourText = Integer.toString(calendar.get(Calendar.HOUR));

                // The minute is zero-padded, so 9:05 pm is shown as "9:05 pm".
                timeTv.setText(String.format(Locale.US, "%s:%02d %s", hourText, minute, suffix));
                timeTv.setTag(calendar.getTimeInMillis());
            }
        }, mHour, mMinute, false);

        dialog.setTitle("Select Time");
        dialog.show();
    }

    /**
     * Opens a date picker on today's date and sets today as the earliest day it offers.
     */
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from zero, so it is shown plus one: a value of 2 displays as
                // month 3.
                String selectedDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

                // Sets only the day; the hour and minute stay as when the picker opened, and
                // buildBookRequest replaces them with the time tag.
                calendar.set(year, monthOfYear, dayOfMonth);

                dateTv.setText(selectedDate);
                dateTv.setTag(calendar.getTimeInMillis());
            }
        }, mYear, mMonth, mDay);
        dialog.show();

        try {
            long minTime = System.currentTimeMillis();
            // The minimum date is set after show, and any exception here is swallowed, in which
            // case earlier days stay selectable.
            dialog.getDatePicker().setMinDate(minTime);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // The view fields are nulled on unbind, so a reply that arrives after that is ignored.
        if (dateTv == null) return;
        Object body = response.body();
        // Only an EmptyResponse body counts as success: the toast shows its message, the callback
        // gets a null item and the dialog closes. Any other body leaves the dialog open.
        if (body instanceof EmptyResponse) {
            EmptyResponse br = (EmptyResponse) body;
            AppUtils.showToast(activity, br.getMessage());
            if (callback != null) {
                callback.onItem(null);
            }
            dismiss();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // Shows the server's error body together with the HTTP status message.
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }

}
