/*
 * Binds the twenty-seven views of the game-detail page fragment from a root view the caller
 * supplies, and nulls them all again on unbind. The constructor needs the fragment's layout
 * already inflated into source, and it must run before any of these fields are read. Unbind clears
 * target before it clears the views, so a second call throws IllegalStateException instead of
 * repeating the work.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.StrokeTextView;
import com.zendarel.miguplay.widget.download.DownloadView;
import com.zendarel.miguplay.widget.image.RoundImageView;
import com.zendarel.miguplay.widget.image.TopRoundImageView;

public class GameDetailPageFragment_ViewBinding implements Unbinder {
  private GameDetailPageFragment target;

  @UiThread
  public GameDetailPageFragment_ViewBinding(GameDetailPageFragment target, View source) {
    this.target = target;

    // If an id is missing or its view has an incompatible class, the lookup throws with the quoted
    // field name in the message. Every id below must therefore exist in the source layout with a
    // fitting type.
    target.share_iv = Utils.findRequiredViewAsType(source, R.id.share_iv, "field 'share_iv'", ImageView.class);
    target.share_iv_layout = Utils.findRequiredViewAsType(source, R.id.share_iv_layout, "field 'share_iv_layout'", RelativeLayout.class);
    // icon_iv and first_image must be instances of the app's own image widget classes, or
    // subclasses of them; a plain ImageView under these ids would make the lookup throw.
    target.icon_iv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'icon_iv'", RoundImageView.class);
    target.game_name_tv = Utils.findRequiredViewAsType(source, R.id.game_name_tv, "field 'game_name_tv'", TextView.class);
    target.label_tv1 = Utils.findRequiredViewAsType(source, R.id.label_tv1, "field 'label_tv1'", TextView.class);
    target.label_tv2 = Utils.findRequiredViewAsType(source, R.id.label_tv2, "field 'label_tv2'", TextView.class);
    target.label_tv3 = Utils.findRequiredViewAsType(source, R.id.label_tv3, "field 'label_tv3'", TextView.class);
    target.label_tv4 = Utils.findRequiredViewAsType(source, R.id.label_tv4, "field 'label_tv4'", TextView.class);
    target.play_tv = Utils.findRequiredViewAsType(source, R.id.play_tv, "field 'play_tv'", TextView.class);
    target.download_status_btn = Utils.findRequiredViewAsType(source, R.id.download_status_btn, "field 'download_status_btn'", ImageView.class);
    target.download_progress_txt = Utils.findRequiredViewAsType(source, R.id.download_progress_txt, "field 'download_progress_txt'", TextView.class);
    target.download_btn_layout = Utils.findRequiredViewAsType(source, R.id.download_btn_layout, "field 'download_btn_layout'", RelativeLayout.class);
    // download_view must be a DownloadView, while the status button, progress text and button
    // layout above it are bound as ordinary views.
    target.download_view = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'download_view'", DownloadView.class);
    target.first_image = Utils.findRequiredViewAsType(source, R.id.first_image, "field 'first_image'", TopRoundImageView.class);
    // The three score slots are pairs: a StrokeTextView and its RelativeLayout container, numbered
    // 1 to 3.
    target.score_tv1 = Utils.findRequiredViewAsType(source, R.id.score_tv1, "field 'score_tv1'", StrokeTextView.class);
    target.score_ll1 = Utils.findRequiredViewAsType(source, R.id.score_ll1, "field 'score_ll1'", RelativeLayout.class);
    target.score_tv2 = Utils.findRequiredViewAsType(source, R.id.score_tv2, "field 'score_tv2'", StrokeTextView.class);
    target.score_ll2 = Utils.findRequiredViewAsType(source, R.id.score_ll2, "field 'score_ll2'", RelativeLayout.class);
    target.score_tv3 = Utils.findRequiredViewAsType(source, R.id.score_tv3, "field 'score_tv3'", StrokeTextView.class);
    target.score_ll3 = Utils.findRequiredViewAsType(source, R.id.score_ll3, "field 'score_ll3'", RelativeLayout.class);
    target.pic_small = Utils.findRequiredViewAsType(source, R.id.pic_small, "field 'pic_small'", ImageView.class);
    target.pic_count_tv = Utils.findRequiredViewAsType(source, R.id.pic_count_tv, "field 'pic_count_tv'", TextView.class);
    target.icon_play = Utils.findRequiredViewAsType(source, R.id.icon_play, "field 'icon_play'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", RelativeLayout.class);
    // The field name here differs from the id, status_bar, so a rename must update the field and
    // the id reference together.
    target.statusBarLayout = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBarLayout'", RelativeLayout.class);
    // This lookup is untyped, so a view of any class is accepted and only a missing id throws.
    target.simple_anim_view = Utils.findRequiredView(source, R.id.simple_anim_view, "field 'simple_anim_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind stops at the check above and leaves the fields
    // untouched.
    this.target = null;

    // Dropping every view reference means the fragment no longer holds its old view hierarchy.
    target.share_iv = null;
    target.share_iv_layout = null;
    target.icon_iv = null;
    target.game_name_tv = null;
    target.label_tv1 = null;
    target.label_tv2 = null;
    target.label_tv3 = null;
    target.label_tv4 = null;
    target.play_tv = null;
    target.download_status_btn = null;
    target.download_progress_txt = null;
    target.download_btn_layout = null;
    target.download_view = null;
    target.first_image = null;
    target.score_tv1 = null;
    target.score_ll1 = null;
    target.score_tv2 = null;
    target.score_ll2 = null;
    target.score_tv3 = null;
    target.score_ll3 = null;
    target.pic_small = null;
    target.pic_count_tv = null;
    target.icon_play = null;
    target.back = null;
    target.back_layout = null;
    target.statusBarLayout = null;
    target.simple_anim_view = null;
  }
}
