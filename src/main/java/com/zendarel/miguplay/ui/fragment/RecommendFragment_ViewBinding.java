/*
 * Assigns each @BindView field of RecommendFragment by looking up its view id in the given root
 * view. A view that is missing or of the wrong type fails at once. The shake and search views also
 * get click listeners that pass taps to target.onClick. Those views are kept in fields so that
 * unbind can remove the listeners later. unbind sets every field back to null, and the fragment's
 * null checks on its views depend on this.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.swipetoload.RefreshHeaderView;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  /**
   * This and the next field keep the clickable views so their listeners can be removed in unbind.
   */
  private View view2131296484;

  private View view2131296483;

  @UiThread
  public RecommendFragment_ViewBinding(final RecommendFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup uses the field name in the text of the failure, so a layout that lacks an id
    // names the field that could not be bound.
    target.content = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'content'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'headerView'", RefreshHeaderView.class);
    target.time_layout = Utils.findRequiredViewAsType(source, R.id.common_remain_layout, "field 'time_layout'", RelativeLayout.class);
    target.time_remain = Utils.findRequiredViewAsType(source, R.id.remain_time_tv, "field 'time_remain'", KorolevMediumTextView.class);
    target.time_min = Utils.findRequiredViewAsType(source, R.id.home_time_minId, "field 'time_min'", TextView.class);
    // One view fills the shake field and also carries the listener for onClick, so it is looked up
    // once and cast separately.
    view = Utils.findRequiredView(source, R.id.frag_shake_img, "field 'shake' and method 'onClick'");
    target.shake = Utils.castView(view, R.id.frag_shake_img, "field 'shake'", ImageView.class);
    view2131296484 = view;
    // DebouncingOnClickListener passes clicks through doClick, so both buttons reach onClick,
    // which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_search_Img, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.frag_search_Img, "field 'search'", ImageView.class);
    view2131296483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.vip_linerlayout, "field 'vipLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    // A second unbind throws, because the target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.swipeToLoadLayout = null;
    target.headerView = null;
    target.time_layout = null;
    target.time_remain = null;
    target.time_min = null;
    target.shake = null;
    target.search = null;
    target.vipLayout = null;

    // Removing the listeners stops the views from holding a reference to the fragment after
    // unbinding.
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296483.setOnClickListener(null);
    view2131296483 = null;
  }
}
