/*
 * Shows a full-width sheet pinned to the bottom of the screen with a camera choice and a gallery
 * choice. The chosen option goes to an IntCallback as an int just after the sheet closes.
 * newInstance puts the video flag in the arguments bundle and keeps the callback only in a field.
 * onCreate reads the flag back, and onCreateView inflates the layout, binds the views and relabels
 * the camera choice when the flag is set. onStart and onResume size and place the window, and
 * onDismiss releases the view bindings.
 */
package com.veldelia.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veldelia.R;
import com.veldelia.callbacks.IntCallback;

public class ImageChooserDialog extends DialogFragment {

    public static final String TAG = "com.veldelia.dialoges.ImageChooserDialog";
    /**
     * Not stored in the arguments, so a dialog the framework recreates has no listener, and both
     * clicks then only close it.
     */
    private IntCallback listener;
    private boolean isVideo;
    @BindView(R.id.camera_tv) TextView cameraTV;
    /**
     * Replaced in onCreate by the real display width; 720 only applies before that runs.
     */
    private int screenWidth = 720;
    private Unbinder unbinder;
    private Activity activity;


    /**
     * The video flag goes into the arguments so it survives recreation; the listener is set
     * directly and does not.
     */
    public static ImageChooserDialog newInstance(boolean isVideo, IntCallback listener) {
        ImageChooserDialog dialog = new ImageChooserDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_video", isVideo);
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }

    private void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        // getArguments is only non-null when the dialog came from newInstance; a dialog built with
        // the plain constructor fails here with a NullPointerException.
        isVideo = getArguments().getBoolean("is_video");
    }

    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_choose, container, false);
        bindViews(view);
        // Has to follow bindViews, because setupLabels writes to cameraTV, which binding fills in.
        setupLabels();
        return view;
    }

    private void setupLabels() {
        // For photos the layout's own text is kept.
        if (isVideo) {
            cameraTV.setText("Capture Video");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen and height wraps the content; the transparent background
            // leaves only the inflated layout visible around its edges.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gravity is set again on every resume, keeping the sheet at the bottom after the dialog
        // returns to the foreground.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @OnClick(R.id.camera_tv)
    public void cameraClick(View view) {
        // The listener is a plain field, not a view binding, so it can still be called after
        // dismiss starts releasing the views.
        dismiss();
        if (listener != null) {
            // 1 selects the camera
            listener.onIntValue(1);
        }
    }

    @OnClick(R.id.gallery_tv)
    public void galleryClick(View view) {
        dismiss();
        if (listener != null) {
            // 2 selects the gallery
            listener.onIntValue(2);
        }
    }

}
