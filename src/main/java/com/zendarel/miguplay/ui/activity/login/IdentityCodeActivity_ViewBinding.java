/*
 * Connects the activity's view fields to views looked up by id and clears them again on unbind.
 * The one-argument constructor uses the window's decor view as the root for every lookup. Each
 * lookup requires the view to exist and, where a type is given, to match it, so a missing id or
 * wrong view type fails during binding.
 */
package com.zendarel.miguplay.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.LoadingView;

public class IdentityCodeActivity_ViewBinding implements Unbinder {
  private IdentityCodeActivity target;

  @UiThread
  public IdentityCodeActivity_ViewBinding(IdentityCodeActivity target) {
    // getWindow works only once the activity is attached, so binding has to run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityCodeActivity_ViewBinding(IdentityCodeActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.login_back, "field 'back'", ImageView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.login_message, "field 'message'", TextView.class);
    target.codeView = Utils.findRequiredViewAsType(source, R.id.idcode, "field 'codeView'", EditText.class);
    target.resend = Utils.findRequiredViewAsType(source, R.id.resend, "field 'resend'", TextView.class);
    // middle is declared as a plain View, so it is looked up without a type check.
    target.middle = Utils.findRequiredView(source, R.id.middle_rl_code, "field 'middle'");
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingview_code, "field 'loadingView'", LoadingView.class);
    target.completeView = Utils.findRequiredViewAsType(source, R.id.loadcompleteview_code, "field 'completeView'", ImageView.class);
    target.protocol_layout = Utils.findRequiredViewAsType(source, R.id.login_protocol_layout, "field 'protocol_layout'", LinearLayout.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.login_protocol, "field 'protocol'", TextView.class);
    target.voiceCode = Utils.findRequiredViewAsType(source, R.id.login_use_voicecode, "field 'voiceCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityCodeActivity target = this.target;
    // A second unbind, or an unbind after clearing, throws here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so no later call can reach the activity
    // through this binding.
    this.target = null;

    target.back = null;
    target.timer = null;
    target.message = null;
    target.codeView = null;
    target.resend = null;
    target.middle = null;
    target.loadingView = null;
    target.completeView = null;
    target.protocol_layout = null;
    target.protocol = null;
    target.voiceCode = null;
  }
}
