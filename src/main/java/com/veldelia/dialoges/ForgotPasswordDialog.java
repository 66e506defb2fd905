/*
 * Finishes a password reset for the email address passed in "email_arg". Submit checks the OTP,
 * password and confirmation fields, then sends an OtpVerificationRequest through callApi. A
 * BaseResponse shows the server message and closes the dialog. Resend asks for a new OTP through a
 * separate ContextResponseHandler. That handler controls the progress view itself and leaves the
 * dialog open.
 */
package com.veldelia.dialoges;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldelia.R;
import com.veldelia.apis.RestClient;
import com.veldelia.apis.model.BaseResponse;
import com.veldelia.apis.models.OtpVerificationRequest;
import com.veldelia.callbacks.ContextCallback;
import com.veldelia.callbacks.ContextResponseHandler;
import com.veldelia.callbacks.IndexCallback;
import com.veldelia.helpers.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordDialog extends BaseFullDialog {
    public static final String TAG = "com.veldelia.dialoges.ForgotPasswordDialog";

    @BindView(R.id.otpET)
    TextInputEditText otpET;

    @BindView(R.id.passwordET)
    TextInputEditText passwordET;

    /**
     * Set from the arguments in initViews, and used by both submit and resend.
     */
    private String email;

    @BindView(R.id.confirm_passwordET)
    TextInputEditText confirm_passwordET;

    public ForgotPasswordDialog() {
    }

    public static ForgotPasswordDialog newInstance(String email) {
        ForgotPasswordDialog fragment = new ForgotPasswordDialog();
        Bundle args = new Bundle();
        args.putString("email_arg", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configureLayout(IndexCallback callback) {
        callback.onIndex(R.layout.dialog_forget_password);
    }

    @Override
    protected void initViews() {
        email = getArguments().getString("email_arg");
    }

    @OnClick(R.id.submit_tv)
    public void submitClick(View view) {
        if (validateInput()) {
            // The OTP is sent trimmed but the password is sent as typed. This is why the match
            // check further down compares untrimmed text.
            callApi(RestClient.getInstance(activity).updatePassword(new OtpVerificationRequest(otpET.getText().toString().trim(), passwordET.getText().toString(), email)));
        }
    }

    @OnClick(R.id.resend_tv)
    public void resendClick(View view) {
        RestClient restClient = RestClient.getInstance(activity);
        // This request bypasses callApi, so its callbacks hide progressFl and report results
        // themselves.
        restClient.sendOtp(email).enqueue(new ContextResponseHandler<BaseResponse>() {
            @Override
            protected void onContextReady(ContextCallback callback) {
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // A null progress view means the dialog's views are gone, so the result is
                // dropped.
                if (progressFl == null) {
                    return;
                }
                progressFl.setVisibility(View.GONE);
                // This onSuccess also receives non-2xx responses, so it checks isSuccessful before
                // reading the body.
                if (response.isSuccessful()) {
                    AppUtils.showToast(activity, response.body().getMessage());
                } else {
                    AppUtils.showErrorBody(response.errorBody(), response.raw().message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (progressFl != null) {
                    progressFl.setVisibility(View.GONE);
                    AppUtils.showSomethingWentWrong(activity);
                }
            }
        });
        // Progress is shown after enqueue. Retrofit delivers the callback on the main thread
        // later, so it cannot hide the view before this line runs.
        progressFl.setVisibility(View.VISIBLE);
    }

    private boolean validateInput() {
        // Fields are checked in screen order, and only the first problem is reported and focused.
        String otp = otpET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String confirm_password = confirm_passwordET.getText().toString().trim();
        if (TextUtils.isEmpty(otp)) {
            otpET.setError("Please provide OTP");
            otpET.requestFocus();
            return false;
        }
        // The emptiness checks use trimmed text. A password of only spaces is rejected, but " abc"
        // with confirmation "abc" passes here and then fails the match check.
        if (TextUtils.isEmpty(password)) {
            passwordET.setError("Please provide Password");
            passwordET.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(confirm_password)) {
            confirm_passwordET.setError("Confirm Password can not be empty");
            confirm_passwordET.requestFocus();
            return false;
        }
        // The untrimmed texts are compared, since the request sends the untrimmed password.
        if (!passwordET.getText().toString().equals(confirm_passwordET.getText().toString())) {
            AppUtils.showToast(activity, "Password not match");
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        // The password field is null once the bindings are cleared, and the response is then
        // ignored.
        if (passwordET == null) {
            return;
        }
        Object objectResponse = response.body();
        if (objectResponse instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) objectResponse;
            AppUtils.showToast(activity, baseResponse.getMessage());
            dismiss();
        }
    }

    @Override
    public void onBadResponse(Response response) {
        super.onBadResponse(response);
        // A failed update shows the server error, and the dialog stays open so the user can retry.
        AppUtils.showErrorBody(response.errorBody(), response.raw().message());
    }
}
