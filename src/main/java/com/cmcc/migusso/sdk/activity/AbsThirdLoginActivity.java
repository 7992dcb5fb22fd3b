/*
 * Base for third-party login screens that keeps a map from login type code to ListenerEntry. The
 * lookups return null or false when the map or an entry is missing.
 */
package com.cmcc.migusso.sdk.activity;

import com.cmcc.migusso.sdk.common.ThirdEventListener;

import java.util.Map;

import sso.ui.AlipayAuthHelper;
import sso.ui.ListenerEntry;

public abstract class AbsThirdLoginActivity extends AbstractSsoBaseActivity {

    protected Map<Integer, ListenerEntry> loginInfoMap;

    protected final ThirdEventListener getListener(int loginTypeCode) {
        if (loginInfoMap != null) {
            if (loginInfoMap.get(loginTypeCode) == null) {
                return null;
            }
            return loginInfoMap.get(loginTypeCode).listener;
        }
        return null;
    }

    /**
     * Returns an app id rather than a code. It maps QQ to 1, WECHAT to 2, ALIPAY to 3 and WEIBO to
     * 4, then calls getAppId; any other channel returns null.
     */
    protected final String getLoginTypeCode(
            String channelId) {
        if ("QQ".equals(channelId)) {
            return getAppId(1);

        } else if ("WECHAT".equals(channelId)) {
            return getAppId(2);

        } else if ("WEIBO".equals(channelId)) {
            return getAppId(4);

        } else if ("ALIPAY".equals(channelId)) {
            return getAppId(3);
        }
        return null;
    }

    protected final ListenerEntry getLoginInfo(int loginTypeCode) {
        if (loginInfoMap == null) {
            return null;
        }
        return loginInfoMap.get(loginTypeCode);
    }

    public final String getAppId(int loginTypeCode) {

        ListenerEntry loginInfo = getLoginInfo(loginTypeCode);
        // Alipay also needs an entry under 3, otherwise this returns null before AlipayAuthHelper
        // is consulted.
        if (loginInfo == null) {
            return null;
        }
        // 支付宝的 appId 单独获取
        if (loginTypeCode == 3) {
            return AlipayAuthHelper.getAppId();
        }
        return loginInfo.key;
    }

    protected final boolean isLoginEnabled(int loginTypeCode) {

        ListenerEntry loginInfo = getLoginInfo(loginTypeCode);
        if (loginInfo == null) {
            return false;
        }
        // A missing map or entry counts as disabled.
        return loginInfo.enabled;
    }
}
