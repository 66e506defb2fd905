/*
 * Binds DistressFrag's checkbox, contact list, progress frame, scroll view and police-number input
 * from an inflated layout, and routes taps on the register and plus views to the fragment's
 * registerClick and plusClick. unbind undoes all of it in one call: it clears the fragment's
 * fields, detaches both listeners, then lets the base binding release its own views.
 */
package com.veldelia.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class DistressFrag_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Holds the fragment until unbind; null afterwards is how a second unbind is detected.
     */
    private DistressFrag target;

    /**
     * Kept only so unbind can detach the listener that holds the fragment.
     */
    private View registerView;
    private View plusImgView;

    public DistressFrag_ViewBinding(final DistressFrag target, View source) {
        // The base binding runs first and binds whatever BaseFragment declares.
        super(target, source);

        this.target = target;

        // Each lookup fails if the view is missing or of another type, and the quoted text names
        // the field in that error.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.contactListLl = Utils.findRequiredViewAsType(source, R.id.contact_list_ll, "field 'contactListLl'", LinearLayout.class);
        target.progressLL = Utils.findRequiredViewAsType(source, R.id.progress_ll, "field 'progressLL'", FrameLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.policeInputL = Utils.findRequiredViewAsType(source, R.id.police_input_layout, "field 'policeInputL'", TextInputLayout.class);
        target.policeET = Utils.findRequiredViewAsType(source, R.id.police_no_et, "field 'policeET'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.register, "method 'registerClick'");
        registerView = view;
        // The debouncing listener drops a tap that follows another too quickly, so one double tap
        // does not run registerClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.registerClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.plus_img, "method 'plusClick'");
        plusImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.plusClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DistressFrag target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the work below, so any later call reaches the exception above.
            this.target = null;

            target.checkbox = null;
            target.contactListLl = null;
            target.progressLL = null;
            target.scrollView = null;
            target.policeInputL = null;
            target.policeET = null;

            // The anonymous listener refers to the fragment, so removing it stops the view from
            // keeping the fragment alive.
            registerView.setOnClickListener(null);
            registerView = null;
            plusImgView.setOnClickListener(null);
            plusImgView = null;

            super.unbind();
        }
    }
}
