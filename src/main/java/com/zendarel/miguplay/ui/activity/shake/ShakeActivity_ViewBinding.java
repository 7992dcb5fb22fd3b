/*
 * Wires ShakeActivity's bound view fields and click methods to views found under a root view, and
 * clears them again in unbind(). The one-argument constructor uses the activity's decor view as
 * that root.
 */
package com.zendarel.miguplay.ui.activity.shake;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;

public class ShakeActivity_ViewBinding implements Unbinder {
  private ShakeActivity target;

  private View soundIvView;
  private View backRlView;

  @UiThread
  public ShakeActivity_ViewBinding(ShakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShakeActivity_ViewBinding(final ShakeActivity target, View source) {
    this.target = target;

    // Each required view must exist with the expected type, or the Utils lookup throws with the
    // quoted field name. sound_iv is both a field and the soundClick target, and back_rl is only a
    // click target.
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.topview = Utils.findRequiredView(source, R.id.topview, "field 'topview'");
    target.anim_view = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'anim_view'", ImageView.class);
    target.anim_view2 = Utils.findRequiredViewAsType(source, R.id.anim_view2, "field 'anim_view2'", ImageView.class);
    target.play_rl = Utils.findRequiredViewAsType(source, R.id.play_rl, "field 'play_rl'", RelativeLayout.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sound_iv, "field 'sound_iv' and method 'soundClick'");
    target.sound_iv = Utils.castView(view, R.id.sound_iv, "field 'sound_iv'", ImageView.class);
    soundIvView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so rapid
    // taps do not toggle the sound twice or finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_rl, "method 'back'");
    backRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShakeActivity target = this.target;
    // A second call throws IllegalStateException. Nulling target first marks the binding as
    // cleared, and the saved click views let their listeners be removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview = null;
    target.topview = null;
    target.anim_view = null;
    target.anim_view2 = null;
    target.play_rl = null;
    target.play_icon = null;
    target.sound_iv = null;

    soundIvView.setOnClickListener(null);
    soundIvView = null;
    backRlView.setOnClickListener(null);
    backRlView = null;
  }
}
