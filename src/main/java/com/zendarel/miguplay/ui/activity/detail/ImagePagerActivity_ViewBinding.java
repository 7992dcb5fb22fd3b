/*
 * Binds thirteen views of ImagePagerActivity's layout into its fields and nulls them all on
 * unbind. Several field names differ from their ids. back comes from R.id.close, and share_bg_hide
 * and share_land_bg_hide come from ids prefixed with iv_. Renaming either the field or the id
 * means updating the matching lookup here.
 */
package com.zendarel.miguplay.ui.activity.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;

public class ImagePagerActivity_ViewBinding implements Unbinder {
  private ImagePagerActivity target;

  @UiThread
  public ImagePagerActivity_ViewBinding(ImagePagerActivity target) {
    // Searches the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, so the layout must
   * contain all thirteen ids.
   */
  @UiThread
  public ImagePagerActivity_ViewBinding(ImagePagerActivity target, View source) {
    this.target = target;

    target.image_view_hide = Utils.findRequiredViewAsType(source, R.id.image_view_hide, "field 'image_view_hide'", ImageView.class);
    target.share_game_icon_hide = Utils.findRequiredViewAsType(source, R.id.share_game_icon_hide, "field 'share_game_icon_hide'", RelativeLayout.class);
    target.image_view_landscape_hide = Utils.findRequiredViewAsType(source, R.id.image_view_landscape_hide, "field 'image_view_landscape_hide'", ImageView.class);
    target.share_game_icon_landscape_hide = Utils.findRequiredViewAsType(source, R.id.share_game_icon_landscape_hide, "field 'share_game_icon_landscape_hide'", RelativeLayout.class);
    target.share_image_view = Utils.findRequiredViewAsType(source, R.id.share_image_view, "field 'share_image_view'", RelativeLayout.class);
    target.share_bg_hide = Utils.findRequiredViewAsType(source, R.id.iv_share_bg_hide, "field 'share_bg_hide'", ImageView.class);
    target.share_land_bg_hide = Utils.findRequiredViewAsType(source, R.id.iv_share_land_bg_hide, "field 'share_land_bg_hide'", ImageView.class);
    // back is filled from R.id.close; the quoted name is the field's, used in the error if the
    // lookup fails.
    target.back = Utils.findRequiredViewAsType(source, R.id.close, "field 'back'", ImageView.class);
    // findRequiredView returns a plain View with no type check, unlike the other lookups.
    target.share_type = Utils.findRequiredView(source, R.id.share_type, "field 'share_type'");
    target.share_image_view_tip = Utils.findRequiredViewAsType(source, R.id.share_image_view_tip, "field 'share_image_view_tip'", RelativeLayout.class);
    target.share_tip_layout_image = Utils.findRequiredViewAsType(source, R.id.share_tip_layout_image, "field 'share_tip_layout_image'", ImageView.class);
    target.share_tip_layout = Utils.findRequiredViewAsType(source, R.id.share_tip_layout, "field 'share_tip_layout'", RelativeLayout.class);
    target.share_tip_close = Utils.findRequiredViewAsType(source, R.id.share_tip_close, "field 'share_tip_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePagerActivity target = this.target;
    // unbind may run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image_view_hide = null;
    target.share_game_icon_hide = null;
    target.image_view_landscape_hide = null;
    target.share_game_icon_landscape_hide = null;
    target.share_image_view = null;
    target.share_bg_hide = null;
    target.share_land_bg_hide = null;
    target.back = null;
    target.share_type = null;
    target.share_image_view_tip = null;
    target.share_tip_layout_image = null;
    target.share_tip_layout = null;
    target.share_tip_close = null;

    // Dropping target makes any later unbind throw.
    this.target = null;
  }
}
