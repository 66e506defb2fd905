/*
 * Bottom sheet that sends a wink, with an optional message, from the signed-in user to the user
 * whose id is in the arguments. setupView reads both ids, the send click queues the request, and
 * the reply either updates the stored wink balance or handles an empty balance. A success that
 * arrives while the sheet is paused is dismissed in onResume.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.model.UserDetail;
import com.veldelia.apis.model.WinkBalanceResponse;
import com.veldelia.apis.models.WinkRequest;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppPreferences;
import com.veldelia.helpers.AppUtils;
import com.veldelia.helpers.Navigator;
import com.veldelia.helpers.SessionState;

import retrofit2.Response;

public class BottomWinkDialog extends BaseBottomDialog {
    @BindView(R.id.wink_msg)
    EditText winkMsg;

    private long otherUserId;
    private long currentUserId;

    private boolean winkSent;

    public static BottomWinkDialog newInstance(long otherUserId) {
        BottomWinkDialog dialog = new BottomWinkDialog();

        Bundle args = new Bundle();
        args.putLong("other_user_id_arg", otherUserId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected void configureLayout(IndexCallback callback) {
        callback.onIndex(R.layout.dialog_bottom_wink);
    }

    @Override
    protected void setupView() {
        UserDetail currentUser = SessionState.getCurrentUser();
        // With no current user the sender id stays 0.
        if (currentUser != null) currentUserId = currentUser.getUserId();

        otherUserId = getArguments().getLong("other_user_id_arg");
    }

    @OnClick(R.id.send_wink)
    public void sendWinkClick(View view) {
        String message = winkMsg.getText().toString();
        enqueueRequest(RestClient.getInstance(activity).doWink(new WinkRequest(message,
                currentUserId, otherUserId)));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        Object body = response.body();
        if (body instanceof BaseResponse) {
            BaseResponse br = (BaseResponse) body;
            AppUtils.showToast(activity, br.getMessage());
            AppPreferences.getInstance(activity).setWinkBalance(((WinkBalanceResponse) br).getWinkBalance());
        }

        // Set whatever the body type, so onResume can close the sheet if the reply came while it
        // was paused.
        winkSent = true;

        if (!isPaused) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (winkSent) {
            dismiss();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);

        // Status 512 sets the stored wink balance to zero and, if the sheet is not paused, shows
        // the empty-balance dialog with true for winks and closes this sheet. Any other failure
        // shows the error response.
        if (response.code() == 512) {
            AppPreferences.getInstance(activity).setWinkBalance(0);
            if (!isPaused) {
                Navigator.showWinkGiftEmptyBalDialog(activity, true);
                dismiss();
            }
        } else {
            AppUtils.showErrorResponse(response);
        }
    }
}
