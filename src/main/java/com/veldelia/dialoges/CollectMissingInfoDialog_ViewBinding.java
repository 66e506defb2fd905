/*
 * Connects CollectMissingInfoDialog to its layout for ButterKnife. After the base binding runs,
 * the constructor stores the photo view and the button row in the dialog's fields. It then
 * attaches click listeners that call crossClick, removeClick and makeProfileClick. unbind clears
 * those fields and listeners and may be called only once per binding.
 */
package com.veldelia.dialoges;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class CollectMissingInfoDialog_ViewBinding extends BaseFullDialog_ViewBinding {
    /**
     * Held so that unbind can clear the dialog's fields. It is null after unbinding, which marks
     * this binding as used.
     */
    private CollectMissingInfoDialog target;
    private View crossImgView;
    private View removeTvView;
    private View makeProfileTvView;

    public CollectMissingInfoDialog_ViewBinding(final CollectMissingInfoDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view or a view of the wrong type makes the lookup throw, naming the field in
        // the message.
        target.picImg = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picImg'", ImageView.class);
        target.btnLayout = Utils.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
        view = Utils.findRequiredView(source, R.id.cross_img, "method 'crossClick'");
        crossImgView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap sends one request, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.crossClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_tv, "method 'removeClick'");
        removeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.make_profile_tv, "method 'makeProfileClick'");
        makeProfileTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.makeProfileClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CollectMissingInfoDialog target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picImg = null;
        target.btnLayout = null;

        // Removing each listener drops the anonymous listener's reference to the dialog, so the
        // dialog can be freed.
        crossImgView.setOnClickListener(null);
        crossImgView = null;
        removeTvView.setOnClickListener(null);
        removeTvView = null;
        makeProfileTvView.setOnClickListener(null);
        makeProfileTvView = null;

        super.unbind();
    }
}
