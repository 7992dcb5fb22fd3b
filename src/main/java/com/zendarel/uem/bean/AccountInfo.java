package com.zendarel.uem.bean;

import android.text.TextUtils;

import com.zendarel.uem.statistics.other.ULoginType;

import org.json.JSONObject;

/**
 * The signed-in account (table 808): UAC account, UACTP login type, TSDKV the caller's extra text.
 */
public final class AccountInfo {
    private final String account;
    private final ULoginType type;
    private final String sdkVersion;

    public AccountInfo(String account, ULoginType type, String sdkVersion) {
        this.account = account;
        this.type = type;
        this.sdkVersion = sdkVersion;
    }

    public final String getAccount() {
        return account;
    }

    public final ULoginType getType() {
        return type;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final boolean isValid() {
        return !TextUtils.isEmpty(account) && type != null;
    }

    public final String toJson() {
        try {
            JSONObject j = new JSONObject();
            j.put("UAC", account);
            j.put("UACTP", type.getValue());
            j.put("TSDKV", sdkVersion == null ? "" : sdkVersion);
            return j.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
