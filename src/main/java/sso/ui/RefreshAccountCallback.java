/*
 * After an account refresh, requests the Alipay unbind on the bind activity only when the refresh
 * succeeded; a failed refresh does nothing here.
 */
package sso.ui;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

public final class RefreshAccountCallback
  implements BoolCallBack
{
  private BindAccountActivity activity;

  public RefreshAccountCallback(BindAccountActivity activity)
  {
    this.activity = activity;
  }

  public final void callback(boolean refreshSuccess) {
    if (refreshSuccess)
      BindAccountActivity.requestAlipayUnbind(this.activity);
  }
}
