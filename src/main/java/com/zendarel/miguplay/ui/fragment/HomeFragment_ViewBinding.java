/*
 * Binds HomeFragment's view fields to views looked up by id under a root view, and attaches click
 * listeners that forward to the fragment. The constructor finds each required view, casts it to
 * the field's type and stores it on the target. It also keeps its own reference to each of the
 * five clickable views: the three tabs, the search image and the shake image. unbind undoes this
 * once: it nulls the target's fields, then detaches those five listeners. A second unbind throws.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind, and unbind uses null here to detect that
   * bindings were already cleared.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove this view's click listener after the target's fields have been
   * nulled.
   */
  private View tabLiner1View;

  private View tabLiner2View;

  private View tabLiner3View;

  private View searchImgView;

  private View shakeImgView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tab_liner_1Id, "field 'mTabLiner1' and method 'tabClick'");
    target.mTabLiner1 = Utils.castView(view, R.id.tab_liner_1Id, "field 'mTabLiner1'", LinearLayout.class);
    tabLiner1View = view;
    // The anonymous listener captures target, so it keeps the fragment reachable from the view
    // until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three tabs call the same tabClick, so the fragment tells them apart by the
        // LinearLayout passed in; castParam checks that the clicked view is one.
        target.tabClick(Utils.castParam(p0, "doClick", 0, "tabClick", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_liner_2Id, "field 'mTabLiner2' and method 'tabClick'");
    target.mTabLiner2 = Utils.castView(view, R.id.tab_liner_2Id, "field 'mTabLiner2'", LinearLayout.class);
    tabLiner2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(Utils.castParam(p0, "doClick", 0, "tabClick", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_liner_3Id, "field 'mTabLiner3' and method 'tabClick'");
    target.mTabLiner3 = Utils.castView(view, R.id.tab_liner_3Id, "field 'mTabLiner3'", LinearLayout.class);
    tabLiner3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(Utils.castParam(p0, "doClick", 0, "tabClick", 0, LinearLayout.class));
      }
    });
    // Views that only need a field, with no listener, are assigned directly and not remembered by
    // the binding.
    target.mTabLiner1Tv1 = Utils.findRequiredViewAsType(source, R.id.tab_liner1_tv1Id, "field 'mTabLiner1Tv1'", TextView.class);
    target.mTabLiner2Tv2 = Utils.findRequiredViewAsType(source, R.id.tab_liner2_tv2Id, "field 'mTabLiner2Tv2'", TextView.class);
    target.mTabiner3Tv3 = Utils.findRequiredViewAsType(source, R.id.tab_liner3_tv3Id, "field 'mTabiner3Tv3'", TextView.class);
    target.mTab1View1 = Utils.findRequiredView(source, R.id.tab_liner1_view1Id, "field 'mTab1View1'");
    target.mTab1View2 = Utils.findRequiredView(source, R.id.tab_liner2_view2Id, "field 'mTab1View2'");
    target.mTab1View3 = Utils.findRequiredView(source, R.id.tab_liner3_view3Id, "field 'mTab1View3'");
    target.mTimeMin = Utils.findRequiredViewAsType(source, R.id.home_time_minId, "field 'mTimeMin'", TextView.class);
    target.llTimeRemain = Utils.findRequiredViewAsType(source, R.id.common_remain_layout, "field 'llTimeRemain'", RelativeLayout.class);
    target.tvTimeRemain = Utils.findRequiredViewAsType(source, R.id.remain_time_tv, "field 'tvTimeRemain'", KorolevMediumTextView.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.vip_linerlayout, "field 'vipLayout'", LinearLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.swipe_target_home, "field 'mFrameLayout'", FrameLayout.class);
    // The method name shearch is used exactly as the fragment declares it.
    view = Utils.findRequiredView(source, R.id.frag_search_Img, "field 'mSearchImg' and method 'shearch'");
    target.mSearchImg = Utils.castView(view, R.id.frag_search_Img, "field 'mSearchImg'", ImageView.class);
    searchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_shake_img, "field 'mShakeImg' and method 'shake'");
    target.mShakeImg = Utils.castView(view, R.id.frag_shake_img, "field 'mShakeImg'", ImageView.class);
    shakeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shake();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a double unbind, which would otherwise hit the already-nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes any later unbind fail fast at the check above.
    this.target = null;

    target.mTabLiner1 = null;
    target.mTabLiner2 = null;
    target.mTabLiner3 = null;
    target.mTabLiner1Tv1 = null;
    target.mTabLiner2Tv2 = null;
    target.mTabiner3Tv3 = null;
    target.mTab1View1 = null;
    target.mTab1View2 = null;
    target.mTab1View3 = null;
    target.mTimeMin = null;
    target.llTimeRemain = null;
    target.tvTimeRemain = null;
    target.vipLayout = null;
    target.mFrameLayout = null;
    target.mSearchImg = null;
    target.mShakeImg = null;

    // Removing each listener drops the captured target reference, so a view that outlives the
    // binding no longer holds the fragment.
    tabLiner1View.setOnClickListener(null);
    tabLiner1View = null;
    tabLiner2View.setOnClickListener(null);
    tabLiner2View = null;
    tabLiner3View.setOnClickListener(null);
    tabLiner3View = null;
    searchImgView.setOnClickListener(null);
    searchImgView = null;
    shakeImgView.setOnClickListener(null);
    shakeImgView = null;
  }
}
