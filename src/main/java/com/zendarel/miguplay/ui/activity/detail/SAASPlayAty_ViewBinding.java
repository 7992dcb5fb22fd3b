package com.zendarel.miguplay.ui.activity.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privilin.hmcp.widgets.HmcpVideoView;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.DragFloatActionButton;

/**
 * Binds the play screen's video view, state text and floating control (SAASPlayLandScapeAty too).
 */
public class SAASPlayAty_ViewBinding implements Unbinder {
  private SAASPlayAty target;

  @UiThread
  public SAASPlayAty_ViewBinding(SAASPlayAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SAASPlayAty_ViewBinding(SAASPlayAty target, View source) {
    this.target = target;

    target.hmcpVideoView = Utils.findRequiredViewAsType(source, R.id.saas_video_view, "field 'hmcpVideoView'", HmcpVideoView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.saas_state_tv, "field 'stateTv'", TextView.class);
    target.floatButton = Utils.findRequiredViewAsType(source, R.id.saas_float_btn, "field 'floatButton'", DragFloatActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SAASPlayAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hmcpVideoView = null;
    target.stateTv = null;
    target.floatButton = null;

    this.target = null;
  }
}
