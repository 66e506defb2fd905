/*
 * Binds SettingsNotiFrag's seven views to its fields and its update button to updateClick, then
 * undoes both. Each lookup fails at once if the id is missing or the view has another type. The
 * click goes through a debouncing listener, so close repeat taps do not each start an update
 * request. unbind clears the fields and the click listener before the base binding's own unbind.
 */
package com.veldelia.fragments;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldelia.R;

public class SettingsNotiFrag_ViewBinding extends BaseFragment_ViewBinding {
  private SettingsNotiFrag target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View updateView;

  public SettingsNotiFrag_ViewBinding(final SettingsNotiFrag target, View source) {
    super(target, source);

    this.target = target;

    target.soundSwitch = Utils.findRequiredViewAsType(source, R.id.sound_switch, "field 'soundSwitch'", Switch.class);
    target.vibrationSwitch = Utils.findRequiredViewAsType(source, R.id.vibration_switch, "field 'vibrationSwitch'", Switch.class);
    target.distressSwitch = Utils.findRequiredViewAsType(source, R.id.distress_switch, "field 'distressSwitch'", Switch.class);
    target.locSwitch = Utils.findRequiredViewAsType(source, R.id.shome_me_on_map_switch, "field 'locSwitch'", Switch.class);
    target.muteWinkSwitch = Utils.findRequiredViewAsType(source, R.id.mute_wink_switch, "field 'muteWinkSwitch'", Switch.class);
    target.noWinkSwitch = Utils.findRequiredViewAsType(source, R.id.no_more_wink_switch, "field 'noWinkSwitch'", Switch.class);
    target.noWinkDesc = Utils.findRequiredViewAsType(source, R.id.no_wink_desc, "field 'noWinkDesc'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.update_tv, "method 'updateClick'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.updateClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsNotiFrag target = this.target;
    // Throws on a second call, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundSwitch = null;
    target.vibrationSwitch = null;
    target.distressSwitch = null;
    target.locSwitch = null;
    target.muteWinkSwitch = null;
    target.noWinkSwitch = null;
    target.noWinkDesc = null;

    // Detaching the listener stops a later tap from calling updateClick on a fragment whose view
    // fields are already null.
    updateView.setOnClickListener(null);
    updateView = null;

    super.unbind();
  }
}
