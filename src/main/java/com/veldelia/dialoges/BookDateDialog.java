/*
 * A form dialog for proposing a meeting to another user, with a venue, a date, a time and a
 * message, sent through the base class's callApi. It opens either from a notification, which
 * prefills every field and supplies the booking id, or from a bare user id, which leaves the form
 * empty. The venue comes from a place-autocomplete screen whose result returns through
 * onActivityResult, and the date and time come from platform pickers. Each picker stores its
 * chosen moment in milliseconds as the text view's tag. validateInputs checks those tags, and
 * buildRequest merges them into one meeting time. A successful reply showing an EmptyResponse
 * message closes the dialog.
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
import com.veldelia.apis.model.ActivityDetails;
import com.veldelia.apis.model.EmptyResponse;
import com.veldelia.apis.model.Notification;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.models.DateDetails;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Response;

public class BookDateDialog extends BaseFullDialog {

    public static final String TAG = "com.veldelia.dialoges.BookDateDialog";
    /**
     * Fixed latitude/longitude rectangle passed to the autocomplete builder as a bias on
     * suggestions, not as a hard limit.
     */
    private static final LatLngBounds VENUE_BOUNDS = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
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
     * Recipient of the booking: taken from the notification when one is given, otherwise from the
     * "incomming_USER_ID" argument, which defaults to 0.
     */
    private long userId;
    private Notification notificationData;
    private UserDetail currentUser;


    /**
     * Argument keys here must match the ones initViews reads.
     */
    public static BookDateDialog newInstance(Notification data) {
        BookDateDialog dialog = new BookDateDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("noti_data_arg", data);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static BookDateDialog newInstance(long userId) {
        BookDateDialog dialog = new BookDateDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("incomming_USER_ID", userId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which sets activity; the stored user is the sender in
        // buildRequest.
        currentUser = AppPreferences.getInstance(activity).getUserDetail();
    }

    @Override
    protected void configureLayout(IndexCallback callback) {
        callback.onIndex(R.layout.dialog_book_date);
    }


    @Override
    protected void initViews() {
        notificationData = getArguments().getParcelable("noti_data_arg");
        long incomingUserId = getArguments().getLong("incomming_USER_ID", 0L);
        if (notificationData != null) {
            userId = notificationData.getIncomingUserId();
            ActivityDetails dateData = notificationData.getActivity();
            venuTv.setText(dateData.getPlace());
            msgEt.setText(dateData.getGreetingMsg());
            long meetingTime = dateData.getMeetingTime();
            // Both tags receive the same stored timestamp, so buildRequest rebuilds the original
            // meeting time from them unchanged.
            dateTv.setTag(meetingTime);
            timeTv.setTag(meetingTime);
            dateTv.setText(AppUtils.formatDate(meetingTime));
            timeTv.setText(AppUtils.formatTime(meetingTime));
        } else {
            userId = incomingUserId;
        }
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the keyboard on any touch of the scroll area; returning false leaves the
                // touch to the ScrollView so scrolling still works.
                if (msgEt.isFocusable())
                    AppUtils.hideKeyboard(activity, msgEt);
                return false;
            }
        });
    }


    @OnClick(R.id.send)
    public void sendClick(View view) {
        AppUtils.hideKeyboard(activity, msgEt);
        if (validateInputs()) {
            // Requests are built only after validation, because buildRequest unboxes both tags and
            // a null tag would fail there.
            callApi(RestClient.getInstance(activity).bookDate(buildRequest()));
        }
    }


    @OnClick(R.id.venu_tv)
    public void venuClick(View view) {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).setBoundsBias(VENUE_BOUNDS)
                    .build(activity);
            // Request code 1000 is the one onActivityResult matches; starting from the fragment
            // routes the result back here.
            startActivityForResult(intent, 1000);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // If Play Services is missing or needs repair, the trace is printed and the venue
            // stays unchanged, with no message to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                onPlaceSelected(PlaceAutocomplete.getPlace(activity, data));
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                onPlaceError(PlaceAutocomplete.getStatus(activity, data));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private boolean validateInputs() {
        if (venuTv.length() == 0) {
            AppUtils.showToast(activity, "Please provide venue");
            return false;
        }
        // Date and time are checked by their tags rather than their text, since only the picker
        // callbacks or a notification set them.
        if (dateTv.getTag() == null) {
            AppUtils.showToast(activity, "Please provide date");
            return false;
        }
        if (timeTv.getTag() == null) {
            AppUtils.showToast(activity, "Please provide time");
            return false;
        }

        // A message made only of whitespace counts as empty, although buildRequest sends the
        // untrimmed text.
        if (TextUtils.isEmpty(msgEt.getText().toString().trim())) {
            AppUtils.showToast(activity, "Please provide a Message");
            return false;
        }

        return true;
    }

    private DateDetails buildRequest() {
        DateDetails dateDetails = new DateDetails();
        dateDetails.setDateFromId(currentUser.getUserId());
        dateDetails.setDateToId(userId);
        dateDetails.setGreetingMsg(msgEt.getText().toString());
        dateDetails.setPlace(venuTv.getText().toString());
        Calendar date = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        // Takes the day from the date tag and the hour and minute from the time tag: a date tag at
        // 10:20 on day D and a time tag at 18:30 give 18:30 on day D, while seconds and
        // milliseconds stay those of the date tag.
        date.setTimeInMillis(((Long) dateTv.getTag()));
        time.setTimeInMillis(((Long) timeTv.getTag()));
        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        dateDetails.setMeetingTime(date.getTimeInMillis());
        if (notificationData != null) {
            // The booking id is set only when the dialog was opened from a notification.
            dateDetails.setDateId(notificationData.getActivityId());
        }
        return dateDetails;
    }

    public void onPlaceSelected(Place place) {
        // The autocomplete result can arrive after the dialog is dismissed, when unbind has
        // already cleared the views.
        if (venuTv == null) {
            // Views are already unbound
            return;
        }
        String address = place.getAddress().toString();
        if (TextUtils.isEmpty(address)) {
            venuTv.setText("");
        } else {
            venuTv.setText(address);
        }
    }

    /**
     * Called when the autocomplete view's request fails.
     *
     * @param status the returned error
     */
    public void onPlaceError(Status status) {
        if (venuTv == null) {
            return;
        }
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


    private void showTimePicker() {
        // The picker opens at the current time in 12-hour mode, as the false argument below
        // selects.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, selectedHour);
                time.set(Calendar.MINUTE, selectedMinute);

                String amPm = time.get(Calendar.AM_PM) == Calendar.PM ? "pm" : "am";
                int hr = time.get(Calendar.HOUR);
                // Shows hour 0 as 12 on the 12-hour clock; minutes have two digits, so 9:05
                // displays as "9:05 am".
                String hh = hr == 0 ? "12" : Integer.toString(time.get(Calendar.HOUR));
                timeTv.setText(String.format(Locale.US, "%s:%02d %s", hh, selectedMinute, amPm));
                // The tag holds today's date with the chosen hour and minute; buildRequest reads
                // only the hour and minute from it.
                timeTv.setTag(time.getTimeInMillis());
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }


    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, so month index 2 with day 5 is shown as "3/5/"
                // followed by the year.
                String date = (month + 1) + "/" + day + "/" + year;
                // set(year, month, day) keeps the current time of day in the captured calendar,
                // and buildRequest replaces its hour and minute from the time tag.
                calendar.set(year, month, day);
                dateTv.setText(date);
                dateTv.setTag(calendar.getTimeInMillis());
            }
        }, year, month, day);
        datePickerDialog.show();
        try {
            long now = System.currentTimeMillis();
            // Setting the minimum to now blocks past days; any exception from the picker is
            // ignored, so the dialog still works without the limit.
            datePickerDialog.getDatePicker().setMinDate(now);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // Null views mean the dialog was dismissed before the reply came, so there is nothing to
        // update.
        if (dateTv == null) return;
        Object body = response.body();
        // Only an EmptyResponse body shows its message and closes the dialog; any other body just
        // hides the progress indicator through super.
        if (body instanceof EmptyResponse) {
            EmptyResponse r = (EmptyResponse) body;
            AppUtils.showToast(activity, r.getMessage());
            dismiss();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        // The base class has already hidden progress and handled a 401; this adds the server's
        // error body or the raw HTTP message.
        super.onBadResponse(response);
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }
}
