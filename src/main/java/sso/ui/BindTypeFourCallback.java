/*
 * When permissions are granted, starts authorization for unbinding with type 4 and the params map
 * of the shared SsoConfig; when they are denied, nothing happens.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

import java.util.HashMap;

public final class BindTypeFourCallback
  implements BoolCallBack
{
  private BindAccountActivity activity;

  public BindTypeFourCallback(BindAccountActivity activity)
  {
    this.activity = activity;
  }

  public final void callback(boolean hasPermissions)
  {
    if (hasPermissions) {
      HashMap<String, Object> params = SsoConfig.getInstance().params;
      BindAccountActivity.authorizeForUnbind(this.activity, 4, params);
    }
  }
}
