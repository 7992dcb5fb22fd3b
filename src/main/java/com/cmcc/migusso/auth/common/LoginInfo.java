/*
 * Keeps a device-local record of signed-in accounts and related values in key-value storage
 * through SpUtils, and chooses a login channel from the network and SIM state. The account list is
 * one JSON array string under the key "username", and each entry holds username, passid and
 * isMasterPhone. Every lookup re-reads and re-parses that string, and every change writes the
 * whole string back. The passid is the link to each account's other values: its sequence number is
 * stored under the passid itself, and its BTID under "BTID_" plus the passid. The key
 * "lastusername" marks the account used for token generation. The removal methods also call
 * KeyHandlerNative to drop data held for a passid.
 */
package com.cmcc.migusso.auth.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import authcommon.Base64Codec;
import authcommon.SsoUtils;

import com.cmcc.migusso.auth.http.KeyHandlerNative;
import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录缓存的相关信息
 */
public class LoginInfo {

    /**
     * Returned by getLoginType when there is no usable network; isAutoChannel still treats it as
     * an automatic channel.
     */
    public static final String LOGIN_TYPE_NULL = "disabled";
    /**
     * 没有SIM卡
     */
    public static final String NO_SIMCARD = "nosimcard";

    /**
     * wap类型
     */
    public static final String LOGIN_TYPE_WAP = "wap";
    /**
     * http类型
     */
    public static final String LOGIN_TYPE_DATASMS = "datasms";
    /**
     * 用户名密码类型
     */
    public static final String LOGIN_TYPE_MANNAL = "mannal";

    public final static String LOGIN_TYPE_QRC = "qrc";

    public static final String LOGIN_TYPE_WAP_IN_WIFI = "wap_in_wifi";


    /**
     * 清除所有自动登录用户信息
     *
     * @param ctx
     */
    public static void cleanAutoLogionUserInfo(Context ctx) {
        // The master account is the first list entry with isMasterPhone true, so nothing happens
        // when no entry is flagged.
        String passId = getMasterPassid(ctx);
        if (!TextUtils.isEmpty(passId)) {
            // delUserInfoByPassid returns a name only when some entry matched, so the native key
            // data is deleted only for a passid that was really in the list.
            String userName = delUserInfoByPassid(ctx, passId);
            if (!TextUtils.isEmpty(userName)) {
                KeyHandlerNative.deleteUserInfo(passId);
            }
            String lastSdkUser = SpUtils.get4Sp(ctx, "lastusername", "");
            // The token user is reset only when it was the master account just removed, so a
            // selected sub-account stays selected.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(lastSdkUser)) {
                if (userName.equals(lastSdkUser)) {
                    SpUtils.save2Sp(ctx, "lastusername", "");
                }
            }
        }
    }

    /**
     * 清除所有用户信息
     *
     * @param ctx
     */
    public static void cleanAllInfo(Context ctx) {
        try {
            // Sequence numbers are reset before the list is wiped because setSqnByUser finds each
            // passid through this list; after the list is cleared below, that lookup would find
            // nothing.
            String usersStr = getUserInfo(ctx);
            if (TextUtils.isEmpty(usersStr)) {
                return;
            }
            JSONArray userArray = new JSONArray(usersStr);
            for (int i = 0; i < userArray.length(); i++) {
                String userName = userArray.getJSONObject(i).optString("username");
                setSqnByUser(ctx, userName, 0l);
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
        // Clears both the token selection and the whole account list, then asks the native store
        // to drop everything.
        SpUtils.save2Sp(ctx, "lastusername", "");
        SpUtils.save2Sp(ctx, "username", "");
        KeyHandlerNative.cleanAllUserInfo();
    }

    /**
     * 清除相关用户信息
     *
     * @param passId 待清除的USER
     */
    public static void cleanInfoByUser(Context ctx, String passId) {
        // currentUser starts as the token user and is used only when no passId is given.
        String lastSdkUser = SpUtils.get4Sp(ctx, "lastusername", "");
        String currentUser = lastSdkUser;
        String userName;
        if (!TextUtils.isEmpty(passId)) {
            // If the passid matched the token user, or matched nothing, the token selection is
            // cleared; otherwise the token user is kept.
            userName = delUserInfoByPassid(ctx, passId);
            if (TextUtils.isEmpty(userName) || userName.equals(lastSdkUser)) {
                SpUtils.save2Sp(ctx, "lastusername", "");
            } else {
                currentUser = userName;
            }
        }
        String targetPassid = passId;
        // Only an empty passId falls back to the token user's passid. For example, with passId ""
        // and lastusername "a" mapped to "p1", the sequence number under "p1" is set to 0 and the
        // "p1" key data is deleted, but the list entry for "a" is kept.
        if (TextUtils.isEmpty(targetPassid) && !TextUtils.isEmpty(currentUser)) {
            targetPassid = getPassidByUsername(ctx, currentUser);
        }
        if (!TextUtils.isEmpty(targetPassid)) {
            // 清除序列号
            SpUtils.save2Sp(ctx, targetPassid, 0l);
            // 清除相关key信息
            KeyHandlerNative.deleteUserInfo(targetPassid);
        }
    }

    /**
     * 删除UserInfo中的指定用户
     *
     * @param ctx
     * @param passid
     * @return 删除的用户名
     */
    public static String delUserInfoByPassid(Context ctx, String passid) {
        // Returns null when nothing matched or parsing failed; callers use this to decide whether
        // a user was really removed.
        String userName = null;
        try {
            String userInofStr = getUserInfo(ctx);
            // The substring check on the raw JSON is only a quick filter; the exact per-entry
            // comparison below decides what is removed.
            if (!TextUtils.isEmpty(userInofStr) && userInofStr.contains(passid)) {
                JSONArray newUserInfos = new JSONArray();
                JSONArray userInfoArray = new JSONArray(userInofStr);
                for (int i = 0; i < userInfoArray.length(); i++) {
                    JSONObject userObject = userInfoArray.getJSONObject(i);
                    // Every entry with this passid is dropped, and the name returned is from the
                    // last match; its BTID and sequence keys are left in place.
                    if (passid.equals(userObject.optString("passid"))) {
                        userName = userObject.optString("username");
                        //找到清除
                    } else {
                        newUserInfos.put(userObject);
                    }
                }
                // An emptied list is stored as "" instead of "[]", so readers that use
                // TextUtils.isEmpty treat it as having no users.
                String info = "";
                if (newUserInfos.length() > 0) {
                    info = newUserInfos.toString();
                }
                SpUtils.save2Sp(ctx, "username", info);
                LogUtil.info(info);
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
        return userName;
    }

    /**
     * An empty name means the master account; the result is null when no passid is found, and
     * otherwise the decoded stored BTID.
     */
    public static String getBtidByUserName(Context ctx, String userName) {
        String passid = null;
        if (TextUtils.isEmpty(userName)) {
            passid = getMasterPassid(ctx);
        } else {
            passid = getPassidByUsername(ctx, userName);
        }
        if (TextUtils.isEmpty(passid)) {
            LogUtil.info("getBtidByUserName get passid is null");
            return null;
        }
        return readBtidByPassid(ctx, passid);
    }

    /**
     * 获取上次的登陆类型
     *
     * @param ctx
     * @return
     */
    public static long getLastLoginType(Context ctx) {
        // Returns 0 when setLastLoginType has never written this key.
        return SpUtils.get4Sp(ctx, "sp_key_sdk_last_type", 0l);
    }

    /**
     * 获取最后一次登录用户
     *
     * @param ctx
     * @return
     */
    public static String getLastLoginUser(Context ctx) {
        return SpUtils.get4Sp(ctx, "lastloginusername", "");
    }

    /**
     * Paired with setLastSsoTime through the same key, with 0 as the default.
     */
    public static long getLastSsoTime(Context ctx) {
        return SpUtils.get4Sp(ctx, "sp_key_sso_time", 0l);
    }

    /**
     * 获得当前的登录渠道
     *
     * @param ctx
     * @return
     */
    public static String getLoginType(@NonNull Context ctx) {
        /*
         * 网络类型: 1 无网络, 2 数据网络, 3 cmwap/cmnet
         */
        int netType = 1;
        // Network is classed as 3 only for an available mobile connection whose extra info is
        // cmwap or cmnet, ignoring case; any other available network, Wi-Fi included, counts as 2.
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();// 获得当前网络信息
        if (net != null && net.isAvailable()) {// 是否有网络可用

			/*
             * 设备当前网络状态
			 */
            if (net.getType() == ConnectivityManager.TYPE_MOBILE
                    && !TextUtils.isEmpty(net.getExtraInfo())) {

                String netTypeName = net.getExtraInfo();
                LogUtil.debug("netType = " + netTypeName);
                if ("cmwap".equalsIgnoreCase(netTypeName)
                        || "cmnet".equalsIgnoreCase(netTypeName)) {
                    netType = 3;
                } else {
                    LogUtil.debug("network type not cmnet or cmwap");
                    netType = 2;
                }
            } else {
                netType = 2;
            }

        } else {
            netType = 1;
        }


		/*
         * 无可用网络.
		 */
        if (1 == netType) {
            LogUtil.info("network disabled.");
            return LoginInfo.LOGIN_TYPE_NULL;
        }
        /*
         * 未插入可用SIM卡或处于飞行模式时只能手动登录.
		 */
        int simState = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimState();

        // Automatic channels need a ready SIM with airplane mode off; every other case falls
        // through to manual login at the end.
        if (simState == TelephonyManager.SIM_STATE_READY) {
            // Reads the system airplane flag with 0 as the default; only the value 1 counts as
            // airplane mode.
            int seettings = Settings.System.getInt(ctx.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);
		    /*
		     * 飞行模式.
		     */
            boolean flightMode = seettings == 1 ? true : false;
            if (!flightMode) {
                /*
                 * WAP和SMS网关
		         */
                String imsi = SsoUtils.getSubscriberId2(ctx);
                // A CMCC IMSI gets wap only on a cmwap or cmnet connection and datasms otherwise;
                // a UniCom IMSI always gets datasms. For example, Wi-Fi on, CMCC SIM ready and
                // airplane mode off gives netType 2 and so "datasms".
                if (CommonUtils.isCmccIMSI(imsi)) {
                    /**
                     * wap网关
                     */
                    if (3 == netType) {
                        LogUtil.info("wap type.");
                        return LoginInfo.LOGIN_TYPE_WAP;
                    }
                    /**
                     * 短信网关
                     */
                    LogUtil.info("smshttp type.");
                    return LoginInfo.LOGIN_TYPE_DATASMS;
                } else if (CommonUtils.isUniComIMSI(imsi)) {
                    /**
                     * 短信网关
                     */
                    LogUtil.info("smshttp type.");
                    return LoginInfo.LOGIN_TYPE_DATASMS;
                }
            }
        }

        // Reached with no ready SIM, in airplane mode, or with an IMSI of neither operator.
        LogUtil.info("UP type.");
        return LoginInfo.LOGIN_TYPE_MANNAL;
    }

    public static String getMasterPassid(Context ctx) {
        String passid;
        JSONObject optJson = getMasterUser(ctx);
        if (optJson == null) {
            passid = null;
        } else {
            LogUtil.info("Master User INFO: " + optJson.toString());
            // optString yields "" when the master entry has no passid, so callers should test with
            // TextUtils.isEmpty rather than for null.
            passid = optJson.optString("passid");
        }
        return passid;
    }

    /**
     * Returns the first flagged entry; null when the list is absent, empty, unparsable or has no
     * master.
     */
    public static JSONObject getMasterUser(Context ctx) {
        JSONObject optJson = null;
        try {
            String userInofStr = getUserInfo(ctx);
            if (!TextUtils.isEmpty(userInofStr)) {
                JSONArray userInfoArray = new JSONArray(userInofStr);
                for (int i = 0; i < userInfoArray.length(); i++) {
                    JSONObject userObject = userInfoArray.getJSONObject(i);
                    if (userObject.optBoolean("isMasterPhone", false)) {
                        optJson = userObject;
                        break;
                    }
                }
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
        return optJson;
    }

    /**
     * 根据用户名查询passid
     *
     * @param ctx
     * @param userName
     * @return
     */
    public static String getPassidByUsername(Context ctx, String userName) {
        // The name must equal the stored username exactly; null when the user isn't in the list.
        String passid = null;
        JSONObject userInfo = getUserInfo(ctx, userName);
        if (userInfo == null) {
            passid = null;
        } else {
            LogUtil.info("get passid by user , USER INFO: " + userInfo.toString());
            passid = userInfo.optString("passid");
        }
        return passid;
    }

    /**
     * 获取对应用户的密码
     *
     * @param ctx
     * @param userName
     * @return
     */
    public static String getPwdForLastLoginUser(Context ctx, String userName) {
        // The password is stored under a key equal to the user name itself, with "" when none was
        // saved.
        return SpUtils.get4Sp(ctx, userName, "");
    }

    /**
     * 根据PASS_ID 获取当前SQN
     *
     * @param ctx
     * @param passId
     * @return
     */
    public static String getSqnByPassid(Context ctx, String passId) {
        // The stored long is turned into a decimal string, so a passid with no stored value gives
        // "0".
        return SpUtils.get4Sp(ctx, passId, 0l) + "";
    }

    /**
     * 获取某个用户的SQN值
     *
     * @param ctx
     * @param userName
     * @return
     */
    public static long getSqnByUser(Context ctx, String userName) {
        // The passid is looked up first, so the value depends on the user still being in the list.
        String passId = getPassidByUsername(ctx, userName);
        return SpUtils.get4Sp(ctx, passId, 0l);
    }

    public static JSONObject getUserForGenToken(Context ctx) {
        JSONObject optJson = null;
        try {
            String userInfo = getUserInfo(ctx);
            // With no accounts left, the token selection is cleared so that it can't point at a
            // removed user.
            if (TextUtils.isEmpty(userInfo)) {
                SpUtils.save2Sp(ctx, "lastusername", "");
                return null;
            }
            String lastSdkUser = SpUtils.get4Sp(ctx,
                    "lastusername", null);
            if (!TextUtils.isEmpty(lastSdkUser)) {
                optJson = getUserInfo(ctx, lastSdkUser);
            }
            // Falls back to the first list entry when no user is selected or the selected name is
            // no longer listed.
            if (optJson == null) {
                JSONArray userArray = new JSONArray(userInfo);
                optJson = userArray.getJSONObject(0);
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
        return optJson;
    }

    /**
     * 获取缓存的用户信息全部
     *
     * @param ctx
     * @return
     */
    public static String getUserInfo(Context ctx) {
        // Raw JSON array string; null if never written, "" after the last account was removed.
        return SpUtils.get4Sp(ctx, "username", null);
    }

    /**
     * 获取指定用户的用户信息
     *
     * @param ctx
     * @param user
     * @return
     */
    public static JSONObject getUserInfo(Context ctx, String user) {
        JSONObject optJson = null;
        try {
            String userInfo = getUserInfo(ctx);
            if (!TextUtils.isEmpty(userInfo)) {
                JSONArray userArray = new JSONArray(userInfo);
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject temOptJson = userArray.getJSONObject(i);
                    String userName = temOptJson.optString("username");
                    // optString gives "" for an entry without a name, so a null user never
                    // matches.
                    if (userName.equals(user)) {
                        optJson = temOptJson;
                        break;
                    }
                }
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
        return optJson;
    }

    /**
     * Reverse of getPassidByUsername: the first entry whose passid equals passId gives the name,
     * else null.
     */
    public static String getUserName(Context ctx, String passId) {
        String ret = null;
        try {
            String userInfo = getUserInfo(ctx);
            if (!TextUtils.isEmpty(userInfo)) {
                JSONArray userArray = new JSONArray(userInfo);
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject temOptJson = userArray.getJSONObject(i);
                    String tmpPassid = temOptJson.optString("passid");
                    if (tmpPassid.equals(passId)) {
                        ret = temOptJson.optString("username");
                        break;
                    }
                }
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
        return ret;
    }

    /**
     * Returns null, not an empty list, when there is no stored list or it can't be parsed; entries
     * with an empty name are skipped.
     */
    public static List<String> getUserNameList(Context ctx) {
        List<String> ret = null;
        List<String> tmpList = new ArrayList<>();
        try {
            String userInfo = getUserInfo(ctx);
            if (!TextUtils.isEmpty(userInfo)) {
                JSONArray userArray = new JSONArray(userInfo);
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject temOptJson = userArray.getJSONObject(i);
                    String userName = temOptJson.optString("username");
                    if (!TextUtils.isEmpty(userName))
                        tmpList.add(userName);
                }
                ret = tmpList;
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
        return ret;
    }

    /**
     * 获取当前已经登录的用户,包含 主帐号,子帐号
     *
     * @param ctx
     * @return
     */
    public static String getUserNames(Context ctx) {
        // 根据userinfo判断
        List<String> tmpList = getUserNameList(ctx);
        if (tmpList == null) {
            return null;
        }
        // Joins names with commas and no trailing comma, for example ["a","b"] gives "a,b"; an
        // empty list gives "".
        StringBuffer buf = new StringBuffer();
        int size = tmpList.size();
        for (int i = 0; i < size; i++) {
            buf.append(tmpList.get(i));
            if (i != size - 1) {
                buf.append(",");
            }
        }
        return buf.toString();
    }

    /**
     * 如果是UP只能手动登录
     *
     * @param type
     * @return
     */
    public static boolean isAutoChannel(String type) {
        // Only "mannal" is manual, so null, "disabled" and any unknown value return true.
        if (LoginInfo.LOGIN_TYPE_MANNAL.equals(type)) {
            return false;
        }
        return true;
    }

    /**
     * 判断指定用户名,是否为咪咕帐号
     *
     * @param ctx
     * @param userName
     * @return
     */
    public static boolean isMiguAccount(Context ctx, String userName) {
        // True for any user name that has a non-empty passid in the stored list.
        String tmpPid = getPassidByUsername(ctx, userName);
        return !TextUtils.isEmpty(tmpPid);
    }

    /**
     * 根据PASSID,FROM SP 获取BTID
     *
     * @param ctx
     * @param passid
     */
    public static String readBtidByPassid(Context ctx, String passid) {
        // An empty passid only logs a warning; the read still runs with the key built from it.
        if (TextUtils.isEmpty(passid)) {
            LogUtil.warn("readBtidByPassid passid is null");
        }
        String btidEncode = SpUtils.get4Sp(ctx, "BTID_" + passid, "");
        return Base64Codec.decodeText(btidEncode);
    }

    public static void setLastLoginType(Context ctx, long time) {
        // Stored under the same key that getLastLoginType reads.
        SpUtils.save2Sp(ctx, "sp_key_sdk_last_type", time);
    }

    /**
     * 设置最后一次登录用户
     *
     * @param ctx
     * @param user
     */
    public static void setLastLoginUser(Context ctx, String user) {
        SpUtils.save2Sp(ctx, "lastloginusername", user);
    }

    public static void setLastSsoTime(Context ctx, long time) {
        SpUtils.save2Sp(ctx, "sp_key_sso_time", time);
    }

    /**
     * 设定对应用户的密码
     *
     * @param ctx
     */
    public static void setPwdForLastLoginUser(Context ctx, String userName, String password) {
        // Shares one key space with every other SpUtils key, since the user name itself is the
        // key.
        SpUtils.save2Sp(ctx, userName, password);
    }

    public static void setSqnByUser(Context ctx, String user, long val) {
        // Does nothing for a user not yet in the list, so setUserInfo must run first.
        String passid = getPassidByUsername(ctx, user);
        if (!TextUtils.isEmpty(passid)) {
            SpUtils.save2Sp(ctx, passid, val);
        }
    }

    public static void setUserForGenToken(Context ctx, String userName) {
        // Marks the account that getUserForGenToken prefers over the first list entry.
        SpUtils.save2Sp(ctx, "lastusername", userName);
    }

    /**
     * 保存相应的用户信息
     *
     * @param ctx
     */
    public static void setUserInfo(Context ctx, String userName, String passid,
                                   boolean isMasterPhone) {
        try {
            // An empty user name is ignored, so every stored entry has a name.
            if (TextUtils.isEmpty(userName)) {
                return;
            }
            // get all info
            String userInfoStr = getUserInfo(ctx);
            // Used only to test membership; it is null when the stored string is empty or
            // unparsable.
            List<String> userNames = getUserNameList(ctx);
            // 新建对象
            if (TextUtils.isEmpty(userInfoStr)) {
                JSONObject userInfo = new JSONObject();
                userInfo.put("username", userName);
                userInfo.put("passid", passid);
                userInfo.put("isMasterPhone", isMasterPhone);
                JSONArray userArray = new JSONArray();
                userArray.put(userInfo);
                LogUtil.debug("USER INFO: " + userArray.toString());
                SpUtils.save2Sp(ctx, "username",
                        userArray.toString());
            }
            // 没有登陆过
            else if (userNames != null && !userNames.contains(userName)) {
                JSONArray userArray = new JSONArray(userInfoStr);
                JSONObject userInfo = new JSONObject();
                userInfo.put("username", userName);
                userInfo.put("passid", passid);
                userInfo.put("isMasterPhone", isMasterPhone);
                userArray.put(userInfo);
                LogUtil.debug("USER INFO: " + userArray.toString());
                SpUtils.save2Sp(ctx, "username",
                        userArray.toString());
            }
            // 修改相关信息
            else {
                JSONArray userArray = new JSONArray(userInfoStr);
                String info = userArray.toString();
                LogUtil.debug("BEFORE UPDATE USER INFO: " + info);
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject userObject = userArray.getJSONObject(i);
                    String tmpName = userObject.optString("username");
                    // Updates every entry with this name in place; isMasterPhone is not cleared on
                    // other entries, so getMasterUser takes the first flagged one.
                    if (userName.equals(tmpName)) {
                        userObject.put("username", userName);
                        userObject.put("passid", passid);
                        userObject.put("isMasterPhone", isMasterPhone);
                    }
                }
                info = userArray.toString();
                LogUtil.debug("AFTER UPDATE USER INFO: " + info);
                SpUtils.save2Sp(ctx, "username",
                        userArray.toString());
            }
        } catch (JSONException ex) {
            LogUtil.error(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * 更新BTID以及sqn
     *
     * @param ctx
     * @param passid
     * @param btid
     */
    public static void updateBtidSqn(Context ctx, String passid, String btid) {
        // Stores only the BTID, Base64-encoded under "BTID_" plus the passid; no sequence number
        // is written, and empty input is skipped.
        if (TextUtils.isEmpty(passid) || TextUtils.isEmpty(btid)) {
            LogUtil.warn("updateBtidSqn save passid or btid is null");
            return;
        }
        SpUtils.save2Sp(ctx, "BTID_" + passid,
                Base64Codec.encodeText(btid));
    }
}
