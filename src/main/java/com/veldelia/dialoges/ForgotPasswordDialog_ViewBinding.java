/*
 * Connects ForgotPasswordDialog to its layout for ButterKnife. After the base binding, the
 * constructor stores the three input fields and attaches listeners that call submitClick and
 * resendClick. unbind nulls the fields and removes both listeners, then undoes the base binding.
 * It throws if it is called a second time.
 */
package com.veldelia.dialoges;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class ForgotPasswordDialog_ViewBinding extends BaseFullDialog_ViewBinding {
    private ForgotPasswordDialog target;
    private View submitTvView;
    private View resendTvView;

    public ForgotPasswordDialog_ViewBinding(final ForgotPasswordDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each field must exist as a TextInputEditText, otherwise the lookup throws with the field
        // name. validateInput reads all three without null checks.
        target.otpET = Utils.findRequiredViewAsType(source, R.id.otpET, "field 'otpET'", TextInputEditText.class);
        target.passwordET = Utils.findRequiredViewAsType(source, R.id.passwordET, "field 'passwordET'", TextInputEditText.class);
        target.confirm_passwordET = Utils.findRequiredViewAsType(source, R.id.confirm_passwordET, "field 'confirm_passwordET'", TextInputEditText.class);
        view = Utils.findRequiredView(source, R.id.submit_tv, "method 'submitClick'");
        submitTvView = view;
        // The debouncing listener ignores repeat taps before the first tap is handled, so one tap
        // sends a single update request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submitClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.resend_tv, "method 'resendClick'");
        resendTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resendClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ForgotPasswordDialog target = this.target;
        // The target is null after the first unbind, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, ForgotPasswordDialog's onSuccess sees a null password field and
        // returns early.
        target.otpET = null;
        target.passwordET = null;
        target.confirm_passwordET = null;

        submitTvView.setOnClickListener(null);
        submitTvView = null;
        resendTvView.setOnClickListener(null);
        resendTvView = null;

        super.unbind();
    }
}
