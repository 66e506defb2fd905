/*
 * Connects ExitConfirmDialog to its layout for ButterKnife. After the base binding, the
 * constructor stores the title and description text views and attaches listeners that call noClick
 * and yesClick. unbind nulls both text fields and both listeners, then undoes the base binding. A
 * second call throws.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class ExitConfirmDialog_ViewBinding extends BaseDialog_ViewBinding {
    private ExitConfirmDialog target;
    private View noTvView;
    private View yesTvView;

    public ExitConfirmDialog_ViewBinding(final ExitConfirmDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Both text views must exist as TextViews before onCreateView sets their text, otherwise
        // the lookup throws with the field name.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.no_tv, "method 'noClick'");
        noTvView = view;
        // The debouncing listener ignores repeat taps that arrive before the first tap is handled.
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
        ExitConfirmDialog target = this.target;
        // The target is cleared before anything else, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.descTv = null;

        // Removing the listeners drops their references to the dialog.
        noTvView.setOnClickListener(null);
        noTvView = null;
        yesTvView.setOnClickListener(null);
        yesTvView = null;

        super.unbind();
    }
}
