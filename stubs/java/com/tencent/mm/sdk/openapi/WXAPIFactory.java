// Stand-in (stubs/): WeChat's old SDK factory; a plain billing stand-in whose payments end cancelled (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * sendReq does what the WeChat app does after a pay request: it starts the host's
 * {@code <package>.wxapi.WXPayEntryActivity} with the response, which is always -2 (cancelled) unless a test
 * has called {@link #answerPaidOnce()}.
 */
public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String ERR_STR = "_wxapi_baseresp_errstr";
    private static boolean paidOnce;

    /** For tests only: the next pay request answers paid. */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                int errCode;
                synchronized (WXAPIFactory.class) {
                    errCode = paidOnce ? 0 : -2;
                    paidOnce = false;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ERR_CODE, errCode);
                intent.putExtra(ERR_STR, errCode == 0 ? "" : "用户取消");
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -1);
                resp.errStr = intent.getStringExtra(ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
