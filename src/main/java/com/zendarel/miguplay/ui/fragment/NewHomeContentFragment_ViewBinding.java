/*
 * Connects NewHomeContentFragment's six view fields to views in its layout and clears them again.
 * The constructor finds each view by id in source and casts it to the field's type; a missing view
 * or a wrong type throws, with the field name in the message. unbind nulls the same fields, which
 * is why the fragment null-checks swipeToLoadLayout and mLoadingImg.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.swipetoload.RefreshHeaderView;

public class NewHomeContentFragment_ViewBinding implements Unbinder {
  private NewHomeContentFragment target;

  @UiThread
  public NewHomeContentFragment_ViewBinding(NewHomeContentFragment target, View source) {
    this.target = target;

    target.mRootRel = Utils.findRequiredViewAsType(source, R.id.root_game_rlId, "field 'mRootRel'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mRecyclerView'", RecyclerView.class);
    target.mLabelRecyClerView = Utils.findRequiredViewAsType(source, R.id.label_recyclerview, "field 'mLabelRecyClerView'", RecyclerView.class);
    target.mLoadingImg = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mLoadingImg'", ImageView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_header, "field 'headerView'", RefreshHeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeContentFragment target = this.target;
    // target is cleared on the first call, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootRel = null;
    target.mRecyclerView = null;
    target.mLabelRecyClerView = null;
    target.mLoadingImg = null;
    target.swipeToLoadLayout = null;
    target.headerView = null;
  }
}
