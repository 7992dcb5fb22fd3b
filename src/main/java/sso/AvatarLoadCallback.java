/*
 * Builds a two-color state-list background and installs it on the bind screen's head image when
 * the callback fires. shapeB is drawn for each listed state set and shapeA for every other state,
 * and both draw through the same RectShape instance.
 */
package sso;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.view.CircleImageView;

public final class AvatarLoadCallback
  implements ICallBack
{
  private BindAccountActivity activity;

  public AvatarLoadCallback(BindAccountActivity activity)
  {
    this.activity = activity;
  }
  public final void callback() {
    CircleImageView logo = this.activity.headImage;
    StateListDrawable bg = new StateListDrawable();
    RectShape rectTop = new RectShape();

    ShapeDrawable shapeA = new ShapeDrawable(rectTop);
    shapeA.getPaint().setColor(-1);

    ShapeDrawable shapeB = new ShapeDrawable(rectTop);
    shapeB.getPaint().setColor(-1710619);

    // StateListDrawable uses the first set that matches, in the order the sets were added. The
    // empty catch-all set must therefore stay last, or it would hide all the entries above it.
    bg.addState(new int[] { 16842910, 16842908 }, shapeB);
    bg.addState(new int[] { 16842919, 16842910 }, shapeB);
    bg.addState(new int[] { 16842908 }, shapeB);
    bg.addState(new int[] { 16842919 }, shapeB);
    bg.addState(new int[0], shapeA);

    logo.setBackgroundDrawable(bg);
  }
}
