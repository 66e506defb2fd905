/*
 * Connects DobDialog to its layout for ButterKnife. After the base binding, the constructor stores
 * the date text view and attaches listeners that call loginClick and calClick. unbind clears the
 * field and both listeners and may be called only once.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class DobDialog_ViewBinding extends BaseDialog_ViewBinding {
    private DobDialog target;
    private View loginTvView;
    private View dobLlView;

    public DobDialog_ViewBinding(final DobDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The date view must exist and be a TextView, otherwise the lookup throws with the field
        // name.
        target.dateTV = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.login_tv, "method 'loginClick'");
        loginTvView = view;
        // The debouncing listener ignores repeat taps that come before the first tap is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dob_ll, "method 'calClick'");
        dobLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.calClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DobDialog target = this.target;
        // A repeated unbind throws, because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, DobDialog's onSuccess sees a null date view and returns early.
        target.dateTV = null;

        loginTvView.setOnClickListener(null);
        loginTvView = null;
        dobLlView.setOnClickListener(null);
        dobLlView = null;

        super.unbind();
    }
}
