/*
 * Connects AlbumFragNew to its layout. The constructor looks up each required view by id, stores
 * it in the fragment's fields and attaches click listeners that call the fragment's handlers;
 * unbind reverses this. A missing required view makes the lookup throw, and the description string
 * names the field or method involved.
 */
package com.veldelia.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.veldelia.R;

public class AlbumFragNew_ViewBinding extends BaseFragment_ViewBinding {
  private AlbumFragNew target;

  /**
   * Click targets are kept here because the two action buttons have no field on the fragment, and
   * unbind needs them to detach their listeners.
   */
  private View viewRelativeLayout;

  private View viewAction1;

  private View viewAction2;

  public AlbumFragNew_ViewBinding(final AlbumFragNew target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.floating_action, "field 'fabMenu'", FloatingActionsMenu.class);
    view = Utils.findRequiredView(source, R.id.relative_layout, "field 'relativeLayout' and method 'outside'");
    target.relativeLayout = view;
    viewRelativeLayout = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners. After a click,
    // further debounced clicks are ignored until a re-enable task posted to the view has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.outside();
      }
    });
    target.emptyAlbum = Utils.findRequiredView(source, R.id.empty_album, "field 'emptyAlbum'");
    view = Utils.findRequiredView(source, R.id.action_1, "method 'plusImgClick'");
    viewAction1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.plusImgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_2, "method 'plusVideoClick'");
    viewAction2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.plusVideoClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragNew target = this.target;
    // A second call throws. The fragment's fields are cleared first, then the listeners, and the
    // superclass unbinds last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fabMenu = null;
    target.relativeLayout = null;
    target.emptyAlbum = null;

    viewRelativeLayout.setOnClickListener(null);
    viewRelativeLayout = null;
    viewAction1.setOnClickListener(null);
    viewAction1 = null;
    viewAction2.setOnClickListener(null);
    viewAction2 = null;

    super.unbind();
  }
}
