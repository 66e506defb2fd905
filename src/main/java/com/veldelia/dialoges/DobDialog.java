/*
 * Collects a date of birth and sends it to the server as a profile update. Tapping the date row
 * opens a DatePickerDialog limited to ages 18 through 100. The chosen date is shown as text, and
 * its time in milliseconds is stored as the text view's tag. The submit button sends that tag
 * value with the stored user. A UserResponse replaces the saved user and closes the dialog.
 */
package com.veldelia.dialoges;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.UserResponse;
import com.veldelia.apis.models.ProfileRequest;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;

import java.util.Calendar;

import retrofit2.Response;

public class DobDialog extends BaseDialog {
    public static final String TAG = "com.veldelia.dialoges.DobDialog";

    /**
     * The tag of this view is the only record of the chosen date: null until a date is picked,
     * then a Long of epoch milliseconds.
     */
    @BindView(R.id.date_tv)
    TextView dateTV;

    public DobDialog() {
    }

    public static DobDialog newInstance() {
        DobDialog fragment = new DobDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bob, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.login_tv)
    public void loginClick(View view) {
        if (isDobSelected()) {
            // The cast is valid because the tag is only set, as a long, in onDateSet.
            // isDobSelected has already rejected a null tag.
            long dob = (long) dateTV.getTag();
            submitDob(dob);
        }
    }

    @OnClick(R.id.dob_ll)
    public void calClick(View view) {
        showDatePicker();
    }

    private boolean isDobSelected() {
        if (dateTV.getTag() == null) {
            AppUtils.showToast(activity, "Please select DOB");
            return false;
        }
        return true;
    }

    public void showDatePicker() {
        // The picker opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this.activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                // DatePicker months start at zero, so month index 0 is shown as 1.
                String selectedDob = (month + 1) + "/" + day + "/" + year;
                // Only the date fields change, so the stored milliseconds keep the current time of
                // day.
                calendar.set(year, month, day);
                dateTV.setError(null);
                dateTV.setText(selectedDob);
                dateTV.setTag(calendar.getTimeInMillis());
            }
        }, mYear, mMonth, mDay);

        // The dialog is shown first and then bounded through its own DatePicker.
        datePickerDialog.show();

        // Any exception while setting the bounds is ignored, and the open picker stays usable
        // without limits.
        try {
            int minYear = 18;
            int maxYear = 82;
            Calendar cal = Calendar.getInstance();
            // The latest date is now minus 18 years. The second subtraction moves back another 82
            // years, so the earliest date is now minus 100 years.
            cal.add(Calendar.YEAR, (-minYear));
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(cal.getTimeInMillis());
            cal.add(Calendar.YEAR, (-(maxYear)));
            datePicker.setMinDate(cal.getTimeInMillis());
        } catch (Exception e) {

        }
    }

    private void submitDob(long dob) {
        // A progress indicator is shown, then a ProfileRequest is built from the user stored in
        // preferences and the new date.
        AppUtils.showProgress(activity);
        RestClient restClient = RestClient.getInstance(activity);
        AppPreferences appPreferences = AppPreferences.getInstance(activity);
        UserDetail user = appPreferences.getUserDetail();
        enqueueRequest(restClient.updateProfile(new ProfileRequest(user, dob)));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // The date view is null once the bindings are cleared, and the response is then ignored.
        if (dateTV == null) {
            return;
        }
        Object objectResponse = response.body();
        if (objectResponse instanceof UserResponse) {
            UserResponse userResponse = (UserResponse) objectResponse;
            UserDetail user = userResponse.getData();
            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            // The server's copy of the user replaces the stored user as a whole.
            appPreferences.saveUserDetail(user);
            dismiss();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // The server's error body, or the HTTP status message, is shown, and the dialog stays
        // open.
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }
}
