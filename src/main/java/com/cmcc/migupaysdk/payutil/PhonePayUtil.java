/*
 * Starts a phone-bill payment from a PhonePayBean and can open the payment screen for it. startPay
 * records the bean, flags and price and creates a PayDialog. Depending on sunEnum, it then posts
 * message 500 to the PayHandler, reports error S014, or shows the dialog. The PayHandler and
 * PayCallBackImpl receive this instance at construction. The static accessors at the bottom expose
 * private fields to code outside the class. The static pay submits through MiguSdk with a
 * caller-supplied callback, and openPayActivity launches PhonePayActivity with the collected data.
 */
package com.cmcc.migupaysdk.payutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;

import internal.DialogUtil;
import internal.PayCallBackImpl;
import internal.PayDialog;
import internal.PayHandler;

/**
 * 咪咕话费支付工具
 *
 */
public class PhonePayUtil {

    public Context context;
    /**
     * Stays 1 unless the two-argument constructor sets it; openPayActivity casts context to
     * UnionPayCashierActivity only when it is 1.
     */
    public int entrance = 1;  //入口判断，1表示从银联插件跳转过来的，系统默认
    public PhonePayBean payBean;
    /**
     * Set from the bean's CommonInfo price in startPay; stays null when that price is missing, and
     * openPayActivity then sends null as the extra.
     */
    public String totalPrice;
    private boolean initFlag;
    private boolean autoStart;
    /**
     * Written only by markInitialized here, though the field is public.
     */
    public boolean initialized;
    public boolean redFlagOpen;
    private PayDialog payDialog;
    /**
     * Built during field initialization with a reference to this, so it exists before either
     * constructor body runs.
     */
    private Handler handler = new PayHandler(this);

    /**
     * Default callback; the static pay method ignores it and uses the callback it is given.
     */
    public CallBack.IPayCallback payCallback = new PayCallBackImpl(this);

    public PhonePayUtil(Context context, int entrance) {
        this.context = context;
        this.entrance = entrance;
    }

    public PhonePayUtil(Context context) {
        this.context = context;
    }

    public final void startPay(PhonePayBean phonePayBean, SunEnum sunEnum, boolean initFlag, boolean autoStart) {
        this.initFlag = initFlag;
        this.autoStart = autoStart;
        this.payBean = phonePayBean;
        CommonInfo commonInfo = phonePayBean.getCommonInfo();
        // A missing CommonInfo or price is reported as S004, but startPay still goes on to create
        // the dialog and dispatch on sunEnum.
        if (commonInfo != null && commonInfo.getPrice() != null) {
            totalPrice = commonInfo.getPrice();
        } else {
            DialogUtil.reportError(context, null, "S004", "\u8f93\u5165\u53c2\u6570\u4e0d\u5408\u6cd5", "HF", null, "PhonePayUtil");
        }
        payDialog = new PayDialog(context);
        payDialog.setCancelable(true);
        // Example: ONE posts message 500 and shows no dialog here, THREE reports S014, and a null
        // sunEnum shows the dialog; any other constant does nothing.
        if (sunEnum != null) {
            switch (sunEnum) {
                case ONE:
                case TWO:
                case ELEVEN:
                    if (handler != null) {
                        handler.sendEmptyMessage(500);
                    }
                    break;
                case THREE:
                case FOUR:
                case FIVE:
                case SIX:
                case SEVEN:
                case EIGHT:
                case NINE:
                case TEN:
                    DialogUtil.reportError(context, null, "S014", "\u9633\u5149\u8ba1\u5212\u4e0d\u662f\u81ea\u6709\u7248", "HF", null, "PhonePayUtil");
                    break;
                default:
                    break;
            }
        } else {
            payDialog.show();
        }
    }

    /**
     * 使用指定回调发起话费支付
     */
    public static void pay(PhonePayUtil payutil, Context context, String alias, CallBack.IPayCallback payCallback2) {
        // payutil.payBean must be set by startPay first, otherwise the NullPointerException is
        // logged and nothing is sent; the SDK gets flag false, the bean's phone number and no
        // VerifyInfo.
        try {
            String cpparam = payutil.payBean.getCpparam();// 商户自定义参数
            String reservedParam = payutil.payBean.getReservedParam();// 预留参数
            MiguSdk.pay(context, false, payutil.payBean.getTel(), alias, null, cpparam, reservedParam, payCallback2);
        } catch (Exception e) {
            LogUtil.error("PhonePayUtil", e.getLocalizedMessage(), e);
        }
    }

    public final void openPayActivity(String policy) {
        // context must be an Activity or the cast throws; when entrance is 1, it must also be a
        // UnionPayCashierActivity so the result returns with request code 2.
        Intent intent = new Intent((Activity) context, PhonePayActivity.class);
        intent.putExtra("entrance", entrance);
        intent.putExtra("totalPrice", totalPrice);
        // payBean must already be set, since getTel is called on it here.
        intent.putExtra("phoneNo", payBean.getTel());
        intent.putExtra("phonePayBean", payBean);
        intent.putExtra("policy", policy);
        intent.putExtra("isRedFlagOpen", redFlagOpen);
        if (1 == entrance) {
            ((UnionPayCashierActivity) context).startActivityForResult(intent, 2);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Always returns true after setting the flag; setRedFlagOpen below returns the flag it stored.
     */
    public static boolean markInitialized(PhonePayUtil util) {
        util.initialized = true;
        return true;
    }

    public static boolean setRedFlagOpen(PhonePayUtil util, boolean flag) {
        util.redFlagOpen = flag;
        return flag;
    }

    public static PayDialog getPayDialog(PhonePayUtil util) {
        return util.payDialog;
    }

    public static Context getContext(PhonePayUtil util) {
        return util.context;
    }

    public static boolean isAutoStart(PhonePayUtil util) {
        return util.autoStart;
    }

    public static PhonePayBean getPayBean(PhonePayUtil util) {
        return util.payBean;
    }

    public static boolean isInitFlag(PhonePayUtil util) {
        return util.initFlag;
    }
}
