/*
 * Looks up the eight views of the city-selection screen by resource id, stores them in the
 * activity's fields, and clears those fields again on unbind. The one-argument constructor
 * searches the window's decor view and hands off to the two-argument one. Call unbind at most once
 * per binding: after the first call target is null and a second call throws.
 */
package com.zendarel.miguplay.ui.activity.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.QuickIndexBar;

public class SelectCityActivity_ViewBinding implements Unbinder {
  private SelectCityActivity target;

  @UiThread
  public SelectCityActivity_ViewBinding(SelectCityActivity target) {
    // The decor view is the root of the whole window, so the lookups below can reach any view in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCityActivity_ViewBinding(SelectCityActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // and the quoted field name appears in the message; the layout must therefore hold all eight
    // ids with matching types.
    target.search = Utils.findRequiredViewAsType(source, R.id.sc_search, "field 'search'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.sc_message, "field 'message'", TextView.class);
    target.orderCity = Utils.findRequiredViewAsType(source, R.id.sc_rv_order, "field 'orderCity'", RecyclerView.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.sc_retry, "field 'retry'", TextView.class);
    target.mQuickIndexBar = Utils.findRequiredViewAsType(source, R.id.sc_quickIndexBar, "field 'mQuickIndexBar'", QuickIndexBar.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.sc_search_layout, "field 'searchLayout'", LinearLayout.class);
    target.cityLayout = Utils.findRequiredViewAsType(source, R.id.sc_city_layout, "field 'cityLayout'", LinearLayout.class);
    target.searchResultRv = Utils.findRequiredViewAsType(source, R.id.sc_search_result_rv, "field 'searchResultRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.search = null;
    target.message = null;
    target.orderCity = null;
    target.retry = null;
    target.mQuickIndexBar = null;
    target.searchLayout = null;
    target.cityLayout = null;
    target.searchResultRv = null;
  }
}
