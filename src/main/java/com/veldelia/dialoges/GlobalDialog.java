/*
 * Shows a notice whose OK button opens PaymentActivity and closes the dialog.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.activities.PaymentActivity;

public class GlobalDialog extends BaseDialog {
    public static final String TAG = "com.veldelia.dialoges.GlobalDialog";

    public GlobalDialog() {
    }

    public static GlobalDialog newInstance() {
        GlobalDialog fragment = new GlobalDialog();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_global, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.ok_tv)
    public void okClick(View view) {
        // The payment screen is started before the dialog is dismissed, using the activity the
        // dialog is attached to.
        PaymentActivity.start(activity);
        dismiss();
    }
}
