/*
 * Connects DistressNotAvaiDialog's two buttons for ButterKnife. After the base binding, the
 * constructor finds the no and yes views and attaches listeners that call noClick and yesClick.
 * unbind removes both listeners and throws if it is called a second time.
 */
package com.veldelia.dialoges;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class DistressNotAvaiDialog_ViewBinding extends BaseDialog_ViewBinding {
    private DistressNotAvaiDialog target;
    private View noTvView;
    private View yesTvView;

    public DistressNotAvaiDialog_ViewBinding(final DistressNotAvaiDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // This dialog has no bound fields, only click targets. A missing view makes the lookup
        // throw with the method name in the message.
        view = Utils.findRequiredView(source, R.id.no_tv, "method 'noClick'");
        noTvView = view;
        // The debouncing listener drops repeat taps that arrive before the first tap is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.noClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yes_tv, "method 'yesClick'");
        yesTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yesClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DistressNotAvaiDialog target = this.target;
        // The target is cleared first, so a repeated call fails here and never touches the nulled
        // views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Clearing the listeners drops their references to the dialog before the base binding is
        // undone.
        noTvView.setOnClickListener(null);
        noTvView = null;
        yesTvView.setOnClickListener(null);
        yesTvView = null;

        super.unbind();
    }
}
