/*
 * Connects FansActivity's annotated view fields and its click handler to views found under a root
 * view. The constructor looks up each id through Utils, which raises an error when a required view
 * is absent or has the wrong type. It assigns the typed views to the activity and gives the back
 * and both copy views a DebouncingOnClickListener that forwards to onViewClicked. Those three
 * views are also kept here so unbind can remove their listeners. unbind clears the activity's
 * fields and listeners and may run only once.
 */
package com.zendarel.miguplay.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;

public class FansActivity_ViewBinding implements Unbinder {
  private FansActivity target;

  private View fansBackView;

  private View fansWechatCopyView;

  private View fansQqCopyView;

  @UiThread
  public FansActivity_ViewBinding(FansActivity target) {
    // With no source given, views are searched from the window's decor view, so the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FansActivity_ViewBinding(final FansActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error message Utils produces when the id is missing or
    // the cast fails.
    view = Utils.findRequiredView(source, R.id.fans_back, "field 'mFansBack' and method 'onViewClicked'");
    target.mFansBack = Utils.castView(view, R.id.fans_back, "field 'mFansBack'", ImageView.class);
    fansBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFansWechatTv = Utils.findRequiredViewAsType(source, R.id.fans_wechat_tv, "field 'mFansWechatTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fans_wechat_copy, "field 'mFansWechatCopy' and method 'onViewClicked'");
    target.mFansWechatCopy = Utils.castView(view, R.id.fans_wechat_copy, "field 'mFansWechatCopy'", ImageView.class);
    fansWechatCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFansQqTv = Utils.findRequiredViewAsType(source, R.id.fans_qq_tv, "field 'mFansQqTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fans_qq_copy, "field 'mFansQqCopy' and method 'onViewClicked'");
    target.mFansQqCopy = Utils.castView(view, R.id.fans_qq_copy, "field 'mFansQqCopy'", ImageView.class);
    fansQqCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFansQqIv = Utils.findRequiredViewAsType(source, R.id.fans_qq_iv, "field 'mFansQqIv'", ImageView.class);
    target.mFansWechatIv = Utils.findRequiredViewAsType(source, R.id.fans_wechat_iv, "field 'mFansWechatIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFansBack = null;
    target.mFansWechatTv = null;
    target.mFansWechatCopy = null;
    target.mFansQqTv = null;
    target.mFansQqCopy = null;
    target.mFansQqIv = null;
    target.mFansWechatIv = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    fansBackView.setOnClickListener(null);
    fansBackView = null;
    fansWechatCopyView.setOnClickListener(null);
    fansWechatCopyView = null;
    fansQqCopyView.setOnClickListener(null);
    fansQqCopyView = null;
  }
}
