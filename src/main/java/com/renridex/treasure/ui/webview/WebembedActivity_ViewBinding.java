/*
 * Binds the views of a WebembedActivity layout into that activity's fields and wires the back
 * button's click to target.onClick(), then undoes all of it in unbind. The one-argument
 * constructor searches the activity window's decor view, while the two-argument one searches any
 * given root. After unbind the target's view fields are null, and a second unbind throws.
 */
package com.renridex.treasure.ui.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridex.treasure.R;
import com.renridex.treasure.widgets.AppTitlebar;
import com.renridex.treasure.widgets.LoadingView;

public class WebembedActivity_ViewBinding implements Unbinder {
  private WebembedActivity target;

  private View backView;

  @UiThread
  public WebembedActivity_ViewBinding(WebembedActivity target) {
    // Searching the decor view means the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebembedActivity_ViewBinding(final WebembedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, and the
    // quoted field name goes into that error message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_embed_details, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingView.class);
    target.appTitlebar = Utils.findRequiredViewAsType(source, R.id.webview_titlebar, "field 'appTitlebar'", AppTitlebar.class);
    view = Utils.findRequiredView(source, R.id.layout_titlebar_white_back, "method 'onClick'");
    backView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a rapid double tap
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebembedActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mLoadingLayout = null;
    target.appTitlebar = null;

    // Dropping the listener also drops the anonymous class's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
