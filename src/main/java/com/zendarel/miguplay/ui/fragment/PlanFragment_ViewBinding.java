/*
 * Connects PlanFragment's view fields to its layout and sends clicks on the three type containers
 * to onViewClicked. Each container is found once, cast to ViewGroup for its field and also kept
 * privately so that unbind can remove its listener. Clicks pass through Butter Knife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. All three call the same handler with
 * the clicked view, so onViewClicked has to tell them apart itself. unbind nulls every field, then
 * detaches the listeners, and throws if it is called twice.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.swipetoload.RefreshHeaderView;

public class PlanFragment_ViewBinding implements Unbinder {
  private PlanFragment target;

  /**
   * Kept only so unbind can clear the click listeners on these three views.
   */
  private View typeLl1View;
  private View typeLl2View;
  private View typeLl3View;

  @UiThread
  public PlanFragment_ViewBinding(final PlanFragment target, View source) {
    this.target = target;

    View view;
    target.frg_plan_layout = Utils.findRequiredViewAsType(source, R.id.frg_plan_layout, "field 'frg_plan_layout'", RelativeLayout.class);
    target.plan_content_layout = Utils.findRequiredViewAsType(source, R.id.plan_content_layout, "field 'plan_content_layout'", RelativeLayout.class);
    target.plan_content_tv = Utils.findRequiredViewAsType(source, R.id.plan_content_tv, "field 'plan_content_tv'", TextView.class);
    // The message names both the field and the handler, since a missing view breaks both.
    view = Utils.findRequiredView(source, R.id.type_ll1, "field 'type_ll1' and method 'onViewClicked'");
    // castView throws if the view found is not a ViewGroup.
    target.type_ll1 = Utils.castView(view, R.id.type_ll1, "field 'type_ll1'", ViewGroup.class);
    typeLl1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_ll2, "field 'type_ll2' and method 'onViewClicked'");
    target.type_ll2 = Utils.castView(view, R.id.type_ll2, "field 'type_ll2'", ViewGroup.class);
    typeLl2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_ll3, "field 'type_ll3' and method 'onViewClicked'");
    target.type_ll3 = Utils.castView(view, R.id.type_ll3, "field 'type_ll3'", ViewGroup.class);
    typeLl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These fields are plain View, so the lookup does no cast.
    target.type_view1 = Utils.findRequiredView(source, R.id.type_view1, "field 'type_view1'");
    target.type_view2 = Utils.findRequiredView(source, R.id.type_view2, "field 'type_view2'");
    target.type_view3 = Utils.findRequiredView(source, R.id.type_view3, "field 'type_view3'");
    target.type_tv1 = Utils.findRequiredViewAsType(source, R.id.type_tv1, "field 'type_tv1'", TextView.class);
    target.type_tv2 = Utils.findRequiredViewAsType(source, R.id.type_tv2, "field 'type_tv2'", TextView.class);
    target.type_tv3 = Utils.findRequiredViewAsType(source, R.id.type_tv3, "field 'type_tv3'", TextView.class);
    // The list is bound from swipe_target, the same id NewHomeContentFragment uses for its list
    // inside SwipeToLoadLayout.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerview'", RecyclerView.class);
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
    target.plan_topDesc = Utils.findRequiredViewAsType(source, R.id.plan_topDesc, "field 'plan_topDesc'", RelativeLayout.class);
    target.red_point_view = Utils.findRequiredView(source, R.id.red_point_view, "field 'red_point_view'");
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'headerView'", RefreshHeaderView.class);
    target.empty_date = Utils.findRequiredViewAsType(source, R.id.empty_date, "field 'empty_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets a second call reach the throw above.
    this.target = null;

    target.frg_plan_layout = null;
    target.plan_content_layout = null;
    target.plan_content_tv = null;
    target.type_ll1 = null;
    target.type_ll2 = null;
    target.type_ll3 = null;
    target.type_view1 = null;
    target.type_view2 = null;
    target.type_view3 = null;
    target.type_tv1 = null;
    target.type_tv2 = null;
    target.type_tv3 = null;
    target.recyclerview = null;
    target.app_bar = null;
    target.top = null;
    target.plan_topDesc = null;
    target.red_point_view = null;
    target.swipeToLoadLayout = null;
    target.headerView = null;
    target.empty_date = null;

    // Each listener holds target, so clearing them drops the views' references to the fragment
    // after unbind.
    typeLl1View.setOnClickListener(null);
    typeLl1View = null;
    typeLl2View.setOnClickListener(null);
    typeLl2View = null;
    typeLl3View.setOnClickListener(null);
    typeLl3View = null;
  }
}
