/*
 * Binds the activity's imageview field to R.id.imageview and clears it again on unbind; each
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

public class CloudGameAnimActivity_ViewBinding implements Unbinder {
  private CloudGameAnimActivity target;

  @UiThread
  public CloudGameAnimActivity_ViewBinding(CloudGameAnimActivity target) {
    // This form searches the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudGameAnimActivity_ViewBinding(CloudGameAnimActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an ImageView; the quoted text names the field in
    // that error.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudGameAnimActivity target = this.target;
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageview = null;

    this.target = null;
  }
}
