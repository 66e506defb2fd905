/*
 * Connects AlbumVideoDialog's bound fields and click handlers to views found in the dialog's
 * inflated layout, and undoes all of it in unbind. The parent binding runs first for the base
 * dialog's fields, then each view is looked up by id, cast to the declared type and stored on the
 * target; remove_tv and cross_img also get click listeners that call removeClick and crossClick.
 * unbind clears the fields and listeners in the reverse role and finishes with the parent's
 * unbind.
 */
package com.veldelia.dialoges;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class AlbumVideoDialog_ViewBinding extends BaseFullDialog_ViewBinding {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private AlbumVideoDialog target;

  /**
   * Kept so unbind can detach the click listener from the remove button.
   */
  private View removeTvView;

  private View crossImgView;

  public AlbumVideoDialog_ViewBinding(final AlbumVideoDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the layout has no view with this id; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.remove_tv, "field 'removeTv' and method 'removeClick'");
    target.removeTv = Utils.castView(view, R.id.remove_tv, "field 'removeTv'", TextView.class);
    removeTvView = view;
    // Debouncing drops taps that arrive in quick succession, so a double tap does not send two
    // delete requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeClick(p0);
      }
    });
    target.defaultImg = Utils.findRequiredView(source, R.id.default_img, "field 'defaultImg'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // findRequiredViewAsType both finds and casts, failing with the field name when the view has a
    // different type.
    target.svPlayer = Utils.findRequiredViewAsType(source, R.id.sv_player, "field 'svPlayer'", SurfaceView.class);
    target.rew = Utils.findRequiredViewAsType(source, R.id.rew, "field 'rew'", ImageButton.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", ImageButton.class);
    target.ffwd = Utils.findRequiredViewAsType(source, R.id.ffwd, "field 'ffwd'", ImageButton.class);
    target.timeCurrent = Utils.findRequiredViewAsType(source, R.id.time_current, "field 'timeCurrent'", TextView.class);
    target.mediacontrollerProgress = Utils.findRequiredViewAsType(source, R.id.mediacontroller_progress, "field 'mediacontrollerProgress'", SeekBar.class);
    target.playerEndTime = Utils.findRequiredViewAsType(source, R.id.player_end_time, "field 'playerEndTime'", TextView.class);
    target.fullscreen = Utils.findRequiredViewAsType(source, R.id.fullscreen, "field 'fullscreen'", ImageButton.class);
    target.linMediaController = Utils.findRequiredViewAsType(source, R.id.lin_media_controller, "field 'linMediaController'", LinearLayout.class);
    target.playerFrameLayout = Utils.findRequiredView(source, R.id.player_frame_layout, "field 'playerFrameLayout'");
    // cross_img is only a click target; no field stores it, so just the local reference is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.cross_img, "method 'crossClick'");
    crossImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.crossClick(p0);
      }
    });
  }

  /**
   * Throws on a second call, then nulls every bound field and removes both click listeners so the
   * views no longer point back at the dialog.
   */
  @Override
  public void unbind() {
    AlbumVideoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.removeTv = null;
    target.defaultImg = null;
    target.progressBar = null;
    target.svPlayer = null;
    target.rew = null;
    target.btnPlay = null;
    target.ffwd = null;
    target.timeCurrent = null;
    target.mediacontrollerProgress = null;
    target.playerEndTime = null;
    target.fullscreen = null;
    target.linMediaController = null;
    target.playerFrameLayout = null;

    removeTvView.setOnClickListener(null);
    removeTvView = null;
    crossImgView.setOnClickListener(null);
    crossImgView = null;

    // The parent's unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
