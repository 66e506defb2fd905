/*
 * Connects GlobalDialog's OK button for ButterKnife. The constructor finds the view and attaches a
 * listener that calls okClick. unbind removes that listener and throws if it is called a second
 * time.
 */
package com.veldelia.dialoges;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class GlobalDialog_ViewBinding extends BaseDialog_ViewBinding {
    private GlobalDialog target;
    private View okTvView;

    public GlobalDialog_ViewBinding(final GlobalDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view makes the lookup throw with the method name in the message.
        view = Utils.findRequiredView(source, R.id.ok_tv, "method 'okClick'");
        okTvView = view;
        // The debouncing listener ignores repeat taps, so a double tap starts the payment screen
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.okClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        GlobalDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a repeated unbind fail before it touches the nulled
        // view.
        this.target = null;


        // Removing the listener drops its reference to the dialog before the base binding is
        // undone.
        okTvView.setOnClickListener(null);
        okTvView = null;

        super.unbind();
    }
}
