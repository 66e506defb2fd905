/*
 * Binds the WebView and its progress bar from the layout into WebViewFragment, failing at lookup
 * if either id is missing or has the wrong type. unbind clears both fields and throws if it is
 * called a second time.
 */
package com.veldelia.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.veldelia.R;

public class WebViewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    super(target, source);

    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.webview_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;

    // The parent binding is cleared after this class's two fields.
    super.unbind();
  }
}
