// Stand-in (stubs/): the phone-bill pay SDK com.zendarel.sdk.api; a plain billing stand-in that never bills.
package com.zendarel.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers on the main thread. Picture and SMS codes are issued (the picture lies on the pay stand-in server,
 * setting {@code migusdk.piccode.url}); a payment is always refused as unpaid with code 2 "余额不足" (insufficient
 * phone credit), unless a test has called {@link #answerPaidOnce()}.
 */
public class MiguSdk {
    private static boolean paidOnce;
    private static int seq;

    /** For tests only: the next payment answers paid. */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = paidOnce;
        paidOnce = false;
        return paid;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void queryPicCode(Context context, String picturePixel, String sdkSeq, String feeRequestSeq,
            final CallBack.IPicCodeCallBack callBack) {
        final String url = System.getProperty("migusdk.piccode.url", "");
        final String token = "pic" + (++seq);
        post(new Runnable() {
            public void run() {
                callBack.onResult(0, token, url, "");
            }
        });
    }

    public static void querySmsCode(Context context, boolean redFlag, String tel, String sdkSeq, String feeRequestSeq,
            final CallBack.ISmsCallBack callBack) {
        final String token = "sms" + (++seq);
        post(new Runnable() {
            public void run() {
                callBack.onResult(0, token, "");
            }
        });
    }

    public static void pay(Context context, boolean redFlag, String tel, String payInfo, VerifyInfo verifyInfo,
            String cpparam, String reservedParam, final CallBack.IPayCallback callBack) {
        final boolean paid = takePaid();
        post(new Runnable() {
            public void run() {
                if (paid) {
                    callBack.onResult(0, "0000", "");
                } else {
                    callBack.onResult(2, "0118", "余额不足");
                }
            }
        });
    }
}
