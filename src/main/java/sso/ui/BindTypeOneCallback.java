/*
 * When permissions are granted, starts authorization for unbinding with type 1 and the cookies map
 * of the shared SsoConfig; when they are denied, nothing happens.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

import java.util.HashMap;

public final class BindTypeOneCallback
  implements BoolCallBack
{
  private BindAccountActivity activity;

  public BindTypeOneCallback(BindAccountActivity activity)
  {
    this.activity = activity;
  }

  public final void callback(boolean hasPermissions) {
    if (hasPermissions) {
      HashMap<String, Object> cookies = SsoConfig.getInstance().cookies;
      BindAccountActivity.authorizeForUnbind(this.activity, 1, cookies);
    }
  }
}
