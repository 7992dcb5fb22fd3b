/*
 * Looks up eight views of GameDetailFullActvity's layout by id and stores each in the matching
 * field of the activity. unbind nulls all of them again. All lookups run in the constructor, so a
 * missing id or a wrong view type fails as soon as the binding is created.
 */
package com.zendarel.miguplay.ui.activity.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.download.DownloadView;

public class GameDetailFullActvity_ViewBinding implements Unbinder {
  private GameDetailFullActvity target;

  @UiThread
  public GameDetailFullActvity_ViewBinding(GameDetailFullActvity target) {
    // Searches the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameDetailFullActvity_ViewBinding(GameDetailFullActvity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.pic_count_tv = Utils.findRequiredViewAsType(source, R.id.pic_count_tv, "field 'pic_count_tv'", TextView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.back_rl = Utils.findRequiredViewAsType(source, R.id.back_rl, "field 'back_rl'", RelativeLayout.class);
    target.download_status_btn = Utils.findRequiredViewAsType(source, R.id.download_status_btn, "field 'download_status_btn'", ImageView.class);
    target.download_progress_txt = Utils.findRequiredViewAsType(source, R.id.download_progress_txt, "field 'download_progress_txt'", TextView.class);
    // DownloadView is an app widget; the type check applies to it just as to the platform views.
    target.download_view = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'download_view'", DownloadView.class);
    target.Countdown_text = Utils.findRequiredViewAsType(source, R.id.Countdown_text, "field 'Countdown_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailFullActvity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewpager = null;
    target.pic_count_tv = null;
    target.play_icon = null;
    target.back_rl = null;
    target.download_status_btn = null;
    target.download_progress_txt = null;
    target.download_view = null;
    // Nulling every field stops the activity from holding its views after unbind.
    target.Countdown_text = null;

    // Clearing target makes any later unbind throw.
    this.target = null;
  }
}
