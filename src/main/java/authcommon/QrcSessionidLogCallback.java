/*
 * Only logs the response code, with 103000 shown as 102000. It holds no owner and passes nothing
 * on.
 */
package authcommon;

import android.os.Bundle;

import com.cmcc.util.LogUtil;

/**
 * 二维码sessionid失效回调，仅记录日志
 */
final class QrcSessionidLogCallback implements AuthRequest.ResultCallback {
    QrcSessionidLogCallback() {
    }

    @Override
    public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");
        if (103000 == resultCode) {
        	resultCode = 102000;
        }
        LogUtil.error("procQrcSessionidInvalid, resultCode is : " + resultCode);
    }
}
