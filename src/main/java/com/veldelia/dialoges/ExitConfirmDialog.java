/*
 * Confirms either leaving the app or logging out, chosen by the "from_exit_arg" argument. The
 * argument also sets the title and text. "No" reports false to the optional ToggleCallback and
 * closes the dialog. "Yes" resets the override location to zero, then finishes the activity in
 * exit mode or calls AppUtils.logout otherwise.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.callbacks.ToggleCallback;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.SessionState;

public class ExitConfirmDialog extends BaseDialog {

    public static final String TAG = "com.veldelia.dialoges.ExitConfirmDialog";

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.desc_tv)
    TextView descTv;
    private ToggleCallback listener;
    /**
     * Read from the arguments in onCreateView, so yesClick depends on the view having been
     * created.
     */
    private boolean fromExit;

    public ExitConfirmDialog() {
    }

    public static ExitConfirmDialog newInstance(boolean fromExit, ToggleCallback listener) {
        ExitConfirmDialog fragment = new ExitConfirmDialog();
        Bundle args = new Bundle();
        args.putBoolean("from_exit_arg", fromExit);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(ToggleCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_confirm, container, false);
        ButterKnife.bind(this, view);
        // A missing argument counts as exit mode.
        fromExit = getArguments().getBoolean("from_exit_arg", true);
        String title = "";
        String desc = "";
        if (fromExit) {
            title = "Exit Confirmation";
            desc = "Do you really want to exit?";
        } else {
            title = "Logout Confirmation";
            desc = "Do you really want to Logout?";
        }
        titleTv.setText(title);
        descTv.setText(desc);
        return view;
    }

    @OnClick(R.id.no_tv)
    public void noClick(View view) {
        // The listener is optional. It is set only by newInstance or setListener and is not stored
        // in the arguments.
        if (listener != null) {
            listener.onToggle(false);
        }
        dismiss();
    }

    @OnClick(R.id.yes_tv)
    public void yesClick(View view) {
        // The override location is reset to 0.0, 0.0 on both paths, before the activity finishes
        // or the user logs out.
        SessionState.setOverrideLocation(0.0, 0.0);
        if (fromExit) {
            activity.finish();
        } else {
            AppUtils.logout(activity, false);
        }
    }
}
