package com.zendarel.miguplay.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.LoadingView;

/**
 * Butter Knife binding for LoginActivity: looks up the views of activity_login in source, stores them
 * on the target; unbind clears them again.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.login_back, "field 'back'", ImageView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneNumber'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.login_message, "field 'message'", TextView.class);
    target.mLoadingviewPhone = Utils.findRequiredViewAsType(source, R.id.loadingview_phone, "field 'mLoadingviewPhone'", LoadingView.class);
    target.mLoadcompleteviewPhone = Utils.findRequiredViewAsType(source, R.id.loadcompleteview_phone, "field 'mLoadcompleteviewPhone'", ImageView.class);
    target.mMiddleRlPhone = Utils.findRequiredView(source, R.id.middle_rl_phone, "field 'mMiddleRlPhone'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.phoneNumber = null;
    target.message = null;
    target.mLoadingviewPhone = null;
    target.mLoadcompleteviewPhone = null;
    target.mMiddleRlPhone = null;
  }
}
