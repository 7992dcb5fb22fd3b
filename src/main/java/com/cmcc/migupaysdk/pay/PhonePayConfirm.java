/*
 * Drives the phone-bill payment flow through MiguSdk: it requests a picture code, requests an SMS
 * code, and submits the payment. Each public method stores the caller's OnCallBack in callBack
 * before calling the SDK, so getCallBack returns the listener of the most recent request. The
 * sdkSeq and feeRequestSeq pair is shared state. The request methods keep the caller's values when
 * alias is "10" and otherwise replace them with fresh 30-character values from
 * DialogUtil.generateSeq. pay regenerates them unless payInfo is "1".
 */
package com.cmcc.migupaysdk.pay;

import android.content.Context;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.payutil.OnCallBack;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.VerifyInfo;

import internal.DialogUtil;
import internal.GraphCodeCallBack;
import internal.PayCallBackWrapper;
import internal.SmsCallBackWrapper;

/**
 * 咪咕话费支付：验证码获取与支付。
 *
 */
public class PhonePayConfirm {

    /**
     * Sequence pair sent with each SDK call; every request method overwrites it, so a later call
     * replaces the values an earlier one used.
     */
    private String sdkSeq;
    private String feeRequestSeq;
    /**
     * Listener of the latest getGraphCode, SMS-wrapper or pay call, read back through getCallBack.
     */
    private OnCallBack callBack;

    /**
     * Never reassigned in this class, so querySmsCode always receives false here.
     */
    private Boolean smsFlag = false;

    /**
     * Replaced by a new wrapper on every pay call.
     */
    private CallBack.IPayCallback payCallback = null;

    /**
     * 图形验证码
     */
    public void getGraphCode(Context context, String alias, PhonePayBean phonePayBean, String feeRequestSeq,
            String sdkSeq, OnCallBack onUpCall) {
        callBack = onUpCall;
        // Wraps onUpCall so the SDK's picture-code result is forwarded to it.
        GraphCodeCallBack callback = new GraphCodeCallBack(onUpCall);
        try {
            String format = phonePayBean.getPicturePixel();
            // A null alias or phonePayBean throws before queryPicCode, and the catch below ends
            // the method without an SDK call.
            if (alias.equals("10")) {
                this.sdkSeq = sdkSeq;
                this.feeRequestSeq = feeRequestSeq;
            } else {
                this.sdkSeq = DialogUtil.generateSeq(30);
                this.feeRequestSeq = DialogUtil.generateSeq(30);
            }

            MiguSdk.queryPicCode(context, format, this.sdkSeq, this.feeRequestSeq, callback);
        } catch (Exception e) {
            // 异常被忽略
        }
    }

    /**
     * 短信验证码
     */
    public void getVerificationCode(Context context, String alias, String mobilePhoneNoCopy, String feeRequestSeq,
            String sdkSeq, OnCallBack onUpCall) {
        callBack = onUpCall;
        // Delegates to the overload below with onUpCall wrapped; only this overload sets callBack,
        // so calls made directly to the other one leave callBack unchanged.
        getVerificationCode(context, alias, mobilePhoneNoCopy, feeRequestSeq, sdkSeq, new SmsCallBackWrapper(onUpCall));
    }


    /**
     * Takes a ready SDK SMS listener and applies the same alias rule for the sequence pair as
     * getGraphCode; a null alias throws and is only logged, with no SMS request sent.
     */
    public void getVerificationCode(Context context, String alias, String mobilePhoneNoCopy, String feeRequestSeq,
            String sdkSeq, CallBack.ISmsCallBack smsCallBack) {
        try {
            if (alias.equals("10")) {
                this.sdkSeq = sdkSeq;
                this.feeRequestSeq = feeRequestSeq;
            } else {
                this.sdkSeq = DialogUtil.generateSeq(30);
                this.feeRequestSeq = DialogUtil.generateSeq(30);
            }

            MiguSdk.querySmsCode(context, smsFlag, mobilePhoneNoCopy, this.sdkSeq,
                    this.feeRequestSeq, smsCallBack);
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * 支付方法
     *
     * @param picCode  图形验证码
     * @param picToken 图形验证码令牌
     * @param smsToken 短信验证码令牌
     * @param smsCode  短信验证码
     */
    public void pay(Context context, boolean flag, PhonePayBean phonePayBean, String payphone, String payInfo,
            String picCode, String picToken, String smsToken, String smsCode, OnCallBack onUpCall) {
        try {
            callBack = onUpCall;

            // The wrapper is built from this instance rather than from onUpCall; getCallBack is
            // the static accessor for the stored listener.
            payCallback = new PayCallBackWrapper(this);
            VerifyInfo payInfoC = null;
            String cpparam = phonePayBean.getCpparam();// 商户自定义参数
            String reservedParam = phonePayBean.getReservedParam();// 预留参数
            // With payInfo "1", no VerifyInfo is built, null goes to the SDK, and the stored pair
            // stays as it was. Any other value regenerates the pair and packs both tokens and
            // codes. A null payInfo throws and is logged.
            if (!payInfo.equals("1")) {
                // 生成固定长度的序列号
                sdkSeq = DialogUtil.generateSeq(30);
                feeRequestSeq = DialogUtil.generateSeq(30);
                payInfoC = new VerifyInfo();
                payInfoC.setSdkSeq(sdkSeq);
                payInfoC.setFeeRequestSeq(feeRequestSeq);
                payInfoC.setPicToken(picToken);
                payInfoC.setSmsToken(smsToken);
                payInfoC.setSmsCode(smsCode);
                payInfoC.setPicCode(picCode);
            }

            MiguSdk.pay(context, flag, payphone, payInfo, payInfoC, cpparam, reservedParam, payCallback);
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * Static accessor for the private callBack field.
     */
    public static OnCallBack getCallBack(PhonePayConfirm confirm) {
        return confirm.callBack;
    }
}
