/*
 * Binds PlanMediaFragment's single ImageView by id and clears it on unbind; a missing or mistyped
 * view throws while binding, and a second unbind throws because target is already null.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;

public class PlanMediaFragment_ViewBinding implements Unbinder {
  private PlanMediaFragment target;

  @UiThread
  public PlanMediaFragment_ViewBinding(PlanMediaFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanMediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
