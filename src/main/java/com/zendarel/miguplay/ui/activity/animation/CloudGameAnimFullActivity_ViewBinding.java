/*
 * Binds the full-screen variant's imageview field to R.id.imageview and nulls it on unbind; each
 * binding can be unbound only once.
 */
package com.zendarel.miguplay.ui.activity.animation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;

public class CloudGameAnimFullActivity_ViewBinding implements Unbinder {
  private CloudGameAnimFullActivity target;

  @UiThread
  public CloudGameAnimFullActivity_ViewBinding(CloudGameAnimFullActivity target) {
    // Uses the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudGameAnimFullActivity_ViewBinding(CloudGameAnimFullActivity target, View source) {
    this.target = target;

    // Fails at once if the id is missing or the view is not an ImageView; the quoted name appears
    // in that error.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudGameAnimFullActivity target = this.target;
    // A repeated unbind throws here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageview = null;

    this.target = null;
  }
}
