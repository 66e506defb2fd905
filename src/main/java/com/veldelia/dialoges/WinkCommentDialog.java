/*
 * Collects an optional comment and passes the trimmed text to a StringCallback, then hides the
 * keyboard and closes. Unlike RemarkDialog there is no blank check, so an empty comment is
 * delivered as "". The dialog is set up through setListener, with no factory or arguments.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.callbacks.StringCallback;
import com.veldelia.helpers.AppUtils;

public class WinkCommentDialog extends BaseDialog {

    public static final String TAG = "com.veldelia.dialoges.WinkCommentDialog";
    @BindView(R.id.reasonET) EditText reasonET;
    /**
     * Kept only in memory, as in RemarkDialog; without one, submit just closes.
     */
    private StringCallback listener;

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment_wink, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.submit_tv)
    public void submitClick(View view) {
        if (listener != null) {
            // "  hi " is sent as "hi", and "   " is sent as "".
            listener.onStringValue(reasonET.getText().toString().trim());
        }
        // The keyboard is hidden through the still-bound field before the dialog closes.
        AppUtils.hideKeyboard(activity, reasonET);
        dismiss();
    }
}
