package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.image.RoundImageView;

public class TerminalDetailFragment_ViewBinding implements Unbinder {
  private TerminalDetailFragment target;

  /**
   * Each field is bound with a required, type-checked lookup. An id that is missing from the
   * layout, or a view of a different class, fails here, and the failure message names the field.
   */
  @UiThread
  public TerminalDetailFragment_ViewBinding(TerminalDetailFragment target, View source) {
    this.target = target;

    target.teminal_tip_layout = Utils.findRequiredViewAsType(source, R.id.teminal_tip_layout, "field 'teminal_tip_layout'", RelativeLayout.class);
    target.terminal_close = Utils.findRequiredViewAsType(source, R.id.terminal_close, "field 'terminal_close'", TextView.class);
    target.game_icon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'game_icon'", RoundImageView.class);
    target.game_name = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'game_name'", TextView.class);
  }

  /**
   * Clears the stored target before the fields, so a second call throws instead of setting the
   * fields to null again.
   */
  @Override
  @CallSuper
  public void unbind() {
    TerminalDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teminal_tip_layout = null;
    target.terminal_close = null;
    target.game_icon = null;
    target.game_name = null;
  }
}
