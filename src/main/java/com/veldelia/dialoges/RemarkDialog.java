/*
 * Asks for a reason and passes the trimmed text to a StringCallback, closing only when the text is
 * not blank. A blank entry keeps the dialog open, puts an error on the field and moves focus to
 * it. The listener is kept only in a field, so a recreated dialog has none.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.callbacks.StringCallback;

public class RemarkDialog extends BaseDialog {

    public static final String TAG = "com.veldelia.dialoges.RemarkDialog";
    @BindView(R.id.reasonET) EditText reasonET;
    private StringCallback listener;

    public static RemarkDialog newInstance(StringCallback listener) {
        RemarkDialog dialog = new RemarkDialog();
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_remark, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.submit_tv)
    public void submitClick(View view) {
        // Text is trimmed before the empty check: "   " becomes "" and shows the error, while "
        // late " sends "late".
        if (!TextUtils.isEmpty(reasonET.getText().toString().trim())) {
            if (listener != null) {
                listener.onStringValue(reasonET.getText().toString().trim());
            }
            // Closing happens only on the non-blank path, after the listener has the text.
            dismiss();
        } else {
            reasonET.setError("Please Specify Reason");
            // Focus moves to the field so the error message is shown at once.
            reasonET.requestFocus();
        }
    }


}
