/*
 * ButterKnife binding for the browser activity that fills its view fields and click handlers, then
 * undoes that. The constructor looks up each view by id under the given root and assigns it to the
 * activity's field; the back and share views also get click listeners that forward to the
 * activity's onClick. unbind nulls those fields and detaches the listeners, and it may run only
 * once.
 */
package com.zendarel.miguplay.ui.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.webview.BaseWebView;

public class WebBrowserAty_ViewBinding implements Unbinder {
  private WebBrowserAty target;

  /**
   * Held so unbind can remove the click listeners it installed.
   */
  private View backView;
  private View shareView;

  @UiThread
  public WebBrowserAty_ViewBinding(WebBrowserAty target) {
    // For an activity, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebBrowserAty_ViewBinding(final WebBrowserAty target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or has the wrong type; the quoted text names
    // the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", ImageView.class);
    backView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", BaseWebView.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.web_bg_layout, "field 'bg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'share' and method 'onClick'");
    target.share = Utils.castView(view, R.id.iv_share, "field 'share'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebBrowserAty target = this.target;
    // Clearing target marks the binding as spent, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.mWebView = null;
    target.bg = null;
    target.share = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
