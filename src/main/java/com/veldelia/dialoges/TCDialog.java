/*
 * Blocks progress until the user ticks the terms checkbox and presses login. On success the dialog
 * closes and posts a TermsAcceptedEvent on the default EventBus for any subscriber that continues
 * the flow. Tapping the checkbox label opens the agreement screen instead of toggling anything.
 */
package com.veldelia.dialoges;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.events.TermsAcceptedEvent;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;

import org.greenrobot.eventbus.EventBus;

public class TCDialog extends BaseDialog {

    public static final String TAG = "com.veldelia.dialoges.TCDialog";
    @BindView(R.id.checkbox) CheckBox checkbox;

    public static TCDialog newInstance() {
        return new TCDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tc, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Made non-cancelable on every resume, so the back button and taps outside cannot
            // close it; only the accepted path dismisses.
            dialog.setCancelable(false);
        }
    }

    @OnClick(R.id.login_tv)
    public void loginClick(View view) {
        // If the box is unticked, a toast is shown and the dialog stays open.
        if (!checkbox.isChecked()) {
            AppUtils.showToast(activity, "Please accept Terms and conditions.");
        } else {
            // The event is posted only after dismissal has been requested.
            dismiss();
            EventBus.getDefault().post(new TermsAcceptedEvent());
        }
    }

    @OnClick(R.id.checkbox_tv)
    public void checkboxTvClick(View view) {
        // Opens the screen registered under "user_aggrement_screen" with no extra data.
        Navigator.openScreen(activity, "user_aggrement_screen", null);
    }
}
