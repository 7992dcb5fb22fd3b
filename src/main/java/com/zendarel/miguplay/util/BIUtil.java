/*
 * Builds analytics event records and queues them in BaseApplication's shared biInfoArrayList, then
 * uploads that queue. The short saveBIInfo* helpers fill the fields they don't use with "" and all
 * lead into the 16-argument saveBIInfo. That method copies every field into an ExtraBean, stamps
 * the current time and appends the record. uploadActivityEvent sends a snapshot of the queue and,
 * on success, removes only that snapshot. uploadLoginInfoLog posts a separate login record, and
 * its result is only logged.
 */
package com.zendarel.miguplay.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.model.bean.BI.BIInfo;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.BI.LocationLogEvent;
import com.zendarel.miguplay.model.bean.BI.LoginInfoEvent;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class BIUtil {
    /**
     * Goes through saveBIInfoPageName, then saveBIInfoKeyword, then the 16-argument saveBIInfo.
     */
    public static void saveBIInfoType(String eventType, String eventDesc){
        saveBIInfoPageName(eventType, eventDesc,"");
    }

    public static void saveBIInfoPageName(String eventType, String eventDesc, String pageName){
        saveBIInfoKeyword(eventType, eventDesc, pageName, "");
    }

    public static void saveBIInfoRese(String eventType, String eventDesc, String pageName, Map<String, String> reseMap){
    }

    /**
     * Goes through the 10-argument saveBIInfo, which fills the topic, label, keyword and rese
     * fields with "".
     */
    public static void saveBIInfoGameId(String eventType, String eventDesc, String pageName, String gameId){
        saveBIInfo(eventType, eventDesc, "", pageName, "", "", gameId, "", "", "");
    }

    public static void saveBIInfoKeyword(String eventType, String eventDesc, String pageName, String keyword){
        saveBIInfo(eventType, eventDesc, "", pageName, "", "", "", "", "", "", "", "", "", keyword, "", "");
    }

    public static void saveBIInfoReason(String eventType, String eventDesc, String reason){
        saveBIInfo(eventType, eventDesc, "", "", "", "", "", reason, "", "");
    }

    public static void saveBIInfo(String eventType, String eventDesc, String opTime, String PageName, String Page,
                                  String index, String gameId, String reason, String definition, String network) {
        saveBIInfo(eventType, eventDesc, opTime, PageName, Page, index, gameId, reason, definition, network, "", "", "", "", "", "");
    }

    /**
     * Changes the caller's extraBean by setting rese8 to eventDesc. Unlike the 16-argument form it
     * never sets eventDesc on the BIInfo itself, and a null extraBean throws.
     */
    public static void saveBIInfo(String eventType, String eventDesc, ExtraBean extraBean){
        BIInfo biInfo = new BIInfo();
        biInfo.setEventType(eventType);
        extraBean.setRese8(eventDesc);
        // The pattern gives 14 digits, a dot and 3 millisecond digits. A new formatter is made on
        // each call so that no SimpleDateFormat is shared, since it isn't thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
        String opTimeTemp = formatter.format(new Date(System.currentTimeMillis()));
        biInfo.setOpTime(opTimeTemp);
        biInfo.setExtra(extraBean);
        L.e("经分_客户端事件_2", new Gson().toJson(biInfo));
        // Assumes BaseApplication.getInstance() is non-null, unlike readBIInfo and the upload
        // success path, which check for null.
        BaseApplication.getInstance().biInfoArrayList.add(biInfo);
    }

    /**
     * The opTime argument is never read; the record always gets the time of this call. eventDesc
     * is stored both as eventDesc and as extra rese8.
     */
    public static void saveBIInfo(String eventType, String eventDesc, String opTime, String PageName, String Page,
                                  String index, String gameId, String reason, String definition, String network, String topicIndex,
                                  String topicName, String labelName, String keyword, String rese1, String rese2) {
        BIInfo biInfo = new BIInfo();
        ExtraBean extraBean = new ExtraBean();
        extraBean.setPageName(PageName);
        extraBean.setPage(Page);
        extraBean.setIndex(index);
        extraBean.setGameId(gameId);
        extraBean.setReason(reason);
        extraBean.setDefinition(definition);
        extraBean.setNetwork(network);
        extraBean.setTopicIndex(topicIndex);
        extraBean.setTopicName(topicName);
        extraBean.setLabelName(labelName);
        extraBean.setKeyword(keyword);
        extraBean.setRese1(rese1);
        extraBean.setRese2(rese2);
        extraBean.setRese8(eventDesc);
        biInfo.setExtra(extraBean);
        biInfo.setEventType(eventType);
        biInfo.setEventDesc(eventDesc);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
        String opTimeTemp = formatter.format(new Date(System.currentTimeMillis()));
        biInfo.setOpTime(opTimeTemp);
        L.e("经分_客户端事件", new Gson().toJson(biInfo));
        BaseApplication.getInstance().biInfoArrayList.add(biInfo);
    }

    /**
     * playTime is logged only when it is non-negative but is sent either way; the server's
     * response is only logged.
     */
    public static void uploadLoginInfoLog(String opType, long playTime){
        LoginInfoEvent loginInfoEvent = new LoginInfoEvent();
        loginInfoEvent.setOpType(opType);
        loginInfoEvent.setPlayTime(playTime);
        if (playTime >= 0){
            L.e("经分_登录相关", "opType:" + opType + "playTime:" + String.valueOf(playTime));
        }
        HttpUtil.getInstance().postHandler("user/userService/createUserLoginInfo", loginInfoEvent, BaseRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                L.e("uploadLoginEvent", "sucess");
            }

            @Override
            public void connectFail(String msg) {
                L.e("uploadLoginEvent", "connectFail");
            }

            @Override
            public void fail(String msg, String returnCode) {
                L.e("uploadLoginEvent", "fail");
            }
        });
    }

    /**
     * The BI records waiting for upload, or null when there are none.
     */
    public static ArrayList<BIInfo> readBIInfo(Context context) {
        BaseApplication app = BaseApplication.getInstance();
        // Returns the live list, not a copy, so any change the caller makes alters the pending
        // queue.
        return app == null || app.biInfoArrayList.isEmpty() ? null : app.biInfoArrayList;
    }

    public static void uploadActivityEvent(Context context) {
        LocationLogEvent locationLogEventRequest = new LocationLogEvent();
        // The snapshot is taken before the request, so events added while it is in flight aren't
        // removed on success.
        final ArrayList<BIInfo> sentInfo = new ArrayList<BIInfo>(BaseApplication.getInstance().biInfoArrayList);
        locationLogEventRequest.setLocation(sentInfo);
        FileUtils.saveData();
        // On connectFail or fail nothing is removed, so the same records go out again on the next
        // upload.
        HttpUtil.getInstance().postHandler("user/userService/addClientEvent", locationLogEventRequest, BaseRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                if(BaseApplication.getInstance()!=null) {
                    BaseApplication.getInstance().biInfoArrayList.removeAll(sentInfo);
                }
                L.e("uploadActivityEvent", "sucess");
            }

            @Override
            public void connectFail(String msg) {
                L.e("uploadActivityEvent", "connectFail");
            }

            @Override
            public void fail(String msg, String returnCode) {
                L.e("uploadActivityEvent", "fail");
            }
        });
    }
}
