/*
 * Connects the RecyclerView of GameDetailTopFragment's layout to its mRecyclerView field and
 * clears it in unbind; the constructor fails if the id is absent from source, and a second unbind
 * throws.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;

public class GameDetailTopFragment_ViewBinding implements Unbinder {
  private GameDetailTopFragment target;

  @UiThread
  public GameDetailTopFragment_ViewBinding(GameDetailTopFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_top_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailTopFragment target = this.target;
    // target is nulled right after this check, so any repeat call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
