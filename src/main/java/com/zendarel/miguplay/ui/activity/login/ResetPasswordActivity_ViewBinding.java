package com.zendarel.miguplay.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.LoadingView;

/**
 * Butter Knife binding for ResetPasswordActivity: looks up the views of activity_reset_password in source, stores them
 * on the target; unbind clears them again.
 */
public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.login_back, "field 'back'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.resend = Utils.findRequiredViewAsType(source, R.id.resend, "field 'resend'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.idcode = Utils.findRequiredViewAsType(source, R.id.idcode, "field 'idcode'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.eye = Utils.findRequiredViewAsType(source, R.id.login_eye, "field 'eye'", ImageView.class);
    target.idcodeLayout = Utils.findRequiredViewAsType(source, R.id.layout_idcode, "field 'idcodeLayout'", RelativeLayout.class);
    target.middle_password = Utils.findRequiredView(source, R.id.middle_rl_password, "field 'middle_password'");
    target.loadingView_password = Utils.findRequiredViewAsType(source, R.id.loadingview_password, "field 'loadingView_password'", LoadingView.class);
    target.completeView_password = Utils.findRequiredViewAsType(source, R.id.loadcompleteview_password, "field 'completeView_password'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.message = null;
    target.resend = null;
    target.timer = null;
    target.idcode = null;
    target.password = null;
    target.eye = null;
    target.idcodeLayout = null;
    target.middle_password = null;
    target.loadingView_password = null;
    target.completeView_password = null;
  }
}
