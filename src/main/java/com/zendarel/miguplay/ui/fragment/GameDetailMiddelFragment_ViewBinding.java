/*
 * Connects views of the game detail middle layout to fields of GameDetailMiddelFragment and
 * disconnects them again. The constructor looks up each required view by id in source, checks its
 * type and assigns it to the target, and routes taps on the play image to clickToMedia. unbind
 * nulls every bound field and removes that click listener, and may be called once only; a second
 * call throws.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.download.DownloadView;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;

public class GameDetailMiddelFragment_ViewBinding implements Unbinder {
  private GameDetailMiddelFragment target;

  /**
   * Held apart from target.mPlayImg so unbind can still reach the view to detach its listener
   * after the target's fields have been cleared.
   */
  private View playImgView;

  @UiThread
  public GameDetailMiddelFragment_ViewBinding(final GameDetailMiddelFragment target, View source) {
    this.target = target;

    View view;
    target.mGameScoreRl = Utils.findRequiredViewAsType(source, R.id.game_middle_score_ll1, "field 'mGameScoreRl'", RelativeLayout.class);
    target.mGameDetailRl = Utils.findRequiredViewAsType(source, R.id.game_middle_detail_rl, "field 'mGameDetailRl'", RelativeLayout.class);
    target.mGameDetailImg = Utils.findRequiredViewAsType(source, R.id.game_middle_detail_iv, "field 'mGameDetailImg'", ImageView.class);
    // Looked up as a plain View first because the same view is needed both for the typed field and
    // for the listener; the description names the field and the method so an error for a missing
    // id mentions both.
    view = Utils.findRequiredView(source, R.id.game_middle_play_iv, "field 'mPlayImg' and method 'clickToMedia'");
    target.mPlayImg = Utils.castView(view, R.id.game_middle_play_iv, "field 'mPlayImg'", ImageView.class);
    playImgView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap does not
    // call clickToMedia twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToMedia();
      }
    });
    target.mScoreTv = Utils.findRequiredViewAsType(source, R.id.game_middle_score_tv1, "field 'mScoreTv'", KorolevMediumTextView.class);
    target.mLabelLin = Utils.findRequiredViewAsType(source, R.id.game_middle_label_ll, "field 'mLabelLin'", LinearLayout.class);
    target.mLabelTv1 = Utils.findRequiredViewAsType(source, R.id.label_tv1, "field 'mLabelTv1'", TextView.class);
    target.mLabelTv2 = Utils.findRequiredViewAsType(source, R.id.label_tv2, "field 'mLabelTv2'", TextView.class);
    target.mLabelTv3 = Utils.findRequiredViewAsType(source, R.id.label_tv3, "field 'mLabelTv3'", TextView.class);
    target.mLabelTv4 = Utils.findRequiredViewAsType(source, R.id.label_tv4, "field 'mLabelTv4'", TextView.class);
    target.mPlayTv = Utils.findRequiredViewAsType(source, R.id.game_middle_play_tv, "field 'mPlayTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'mDescriptionTv'", TextView.class);
    target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.game_middle_download_tv, "field 'mDownloadView'", DownloadView.class);
    target.downloadStatusBtn = Utils.findRequiredViewAsType(source, R.id.download_status_btn, "field 'downloadStatusBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailMiddelFragment target = this.target;
    // target is cleared right after this check, so any repeat call lands here and throws instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameScoreRl = null;
    target.mGameDetailRl = null;
    target.mGameDetailImg = null;
    target.mPlayImg = null;
    target.mScoreTv = null;
    target.mLabelLin = null;
    target.mLabelTv1 = null;
    target.mLabelTv2 = null;
    target.mLabelTv3 = null;
    target.mLabelTv4 = null;
    target.mPlayTv = null;
    target.mDescriptionTv = null;
    target.mDownloadView = null;
    target.downloadStatusBtn = null;

    // The anonymous listener holds the target, so removing it lets the view drop that reference;
    // the field is then nulled so this binding holds no view.
    playImgView.setOnClickListener(null);
    playImgView = null;
  }
}
