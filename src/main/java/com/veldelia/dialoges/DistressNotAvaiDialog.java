/*
 * Asks a yes/no question in a dialog that cannot be cancelled, so the user must tap one of the two
 * buttons. "No" reports false to the optional ToggleCallback and closes the dialog. "Yes" opens
 * the distress screen through FragmentNavigator and closes the dialog without calling the
 * callback.
 */
package com.veldelia.dialoges;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.callbacks.ToggleCallback;
import com.veldelia.helpers.FragmentNavigator;

public class DistressNotAvaiDialog extends BaseDialog {
    public static final String TAG = "com.veldelia.dialoges.DistressNotAvaiDialog";

    /**
     * Set only through newInstance or setListener, not through the arguments. It may be null,
     * which noClick checks.
     */
    private ToggleCallback listener;

    public DistressNotAvaiDialog() {
    }

    public static DistressNotAvaiDialog newInstance(ToggleCallback listener) {
        DistressNotAvaiDialog fragment = new DistressNotAvaiDialog();
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(ToggleCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_distress_not_avai, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then there is
        // nothing to lock.
        if (dialog == null) {
            return;
        }
        // The back key and taps outside the dialog no longer close it.
        dialog.setCancelable(false);
    }

    @OnClick(R.id.no_tv)
    public void noClick(View view) {
        if (listener != null) {
            listener.onToggle(false);
        }
        dismiss();
    }

    @OnClick(R.id.yes_tv)
    public void yesClick(View view) {
        FragmentNavigator.getInstance().showDistress(activity);
        dismiss();
    }
}
