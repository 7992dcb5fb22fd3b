/*
 * Binds eleven views of NewGameDetailActivity into its fields and attaches click handlers that
 * call bottomClick and clickShareGame. The two clickable views are also kept in this object. That
 * lets unbind remove their listeners after it nulls the activity's fields. All lookups and
 * listeners are set up in the constructor, and unbind must be called at most once.
 */
package com.zendarel.miguplay.ui.activity.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.scrollview.NoScrollViewPager;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;

public class NewGameDetailActivity_ViewBinding implements Unbinder {
  private NewGameDetailActivity target;

  /**
   * Kept so unbind can still reach this view to clear its click listener after the activity's
   * field is nulled.
   */
  private View viewGameHomeBottom;

  private View viewGameDetailShare;

  @UiThread
  public NewGameDetailActivity_ViewBinding(NewGameDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewGameDetailActivity_ViewBinding(final NewGameDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mGameTitleTv = Utils.findRequiredViewAsType(source, R.id.game_title_tv, "field 'mGameTitleTv'", TextView.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'mRootRl'", RelativeLayout.class);
    // The check requires a NoScrollViewPager, an app widget, not just any ViewPager.
    target.mGameTopViewPager = Utils.findRequiredViewAsType(source, R.id.game_top_viewpager, "field 'mGameTopViewPager'", NoScrollViewPager.class);
    target.mGameNameTv = Utils.findRequiredViewAsType(source, R.id.game_name_tv, "field 'mGameNameTv'", TextView.class);
    target.mGameBottomViewPager = Utils.findRequiredViewAsType(source, R.id.game_bottom_viewpager, "field 'mGameBottomViewPager'", NoScrollViewPager.class);
    target.mGameBottomLiner = Utils.findRequiredViewAsType(source, R.id.game_bottom_num_ll, "field 'mGameBottomLiner'", LinearLayout.class);
    target.mGameCurrentPosionTv = Utils.findRequiredViewAsType(source, R.id.game_current_position_tv, "field 'mGameCurrentPosionTv'", KorolevMediumTextView.class);
    target.mGameTotalPosionTv = Utils.findRequiredViewAsType(source, R.id.game_total_position_tv, "field 'mGameTotalPosionTv'", KorolevMediumTextView.class);
    // The view is found once as a plain View so it can serve both the field cast and the click
    // listener. The description names both the field and the method in the error.
    view = Utils.findRequiredView(source, R.id.game_home_bottom, "field 'mGameHomeBottom' and method 'bottomClick'");
    // castView checks the type of the view already found, without a second lookup.
    target.mGameHomeBottom = Utils.castView(view, R.id.game_home_bottom, "field 'mGameHomeBottom'", ImageView.class);
    viewGameHomeBottom = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one. A quick double tap therefore reaches bottomClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick();
      }
    });
    target.mGameMiddleViewPager = Utils.findRequiredViewAsType(source, R.id.middle_viewpager, "field 'mGameMiddleViewPager'", ViewPager.class);
    // The same local variable is reused for the share button.
    view = Utils.findRequiredView(source, R.id.game_detail_share, "field 'mShareGameDetail' and method 'clickShareGame'");
    target.mShareGameDetail = Utils.castView(view, R.id.game_detail_share, "field 'mShareGameDetail'", ImageButton.class);
    viewGameDetailShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShareGame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewGameDetailActivity target = this.target;
    // Only one unbind is allowed; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGameTitleTv = null;
    target.mRootRl = null;
    target.mGameTopViewPager = null;
    target.mGameNameTv = null;
    target.mGameBottomViewPager = null;
    target.mGameBottomLiner = null;
    target.mGameCurrentPosionTv = null;
    target.mGameTotalPosionTv = null;
    target.mGameHomeBottom = null;
    target.mGameMiddleViewPager = null;
    target.mShareGameDetail = null;

    // Removing the listeners drops their captured reference to the target, which nulling the
    // fields alone would not do.
    viewGameHomeBottom.setOnClickListener(null);
    viewGameHomeBottom = null;
    viewGameDetailShare.setOnClickListener(null);
    viewGameDetailShare = null;

    // Clearing target makes any later unbind throw.
    this.target = null;
  }
}
