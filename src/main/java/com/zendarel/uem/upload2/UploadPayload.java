/*
 * Gathers stored analytics records into one JSON upload body chosen by a bit mask, plus a second
 * JSON that holds the trailing timestamp row of each record list. buildUploadData tests each flag
 * and, for page, event and app data, an on/off preference that defaults to 1. The add helpers then
 * fill the shared payload and timestamps objects, and the method decides whether the result is
 * complete enough to return. Every section catches its own exceptions, so one bad source leaves
 * its key out instead of failing the whole upload.
 */
package com.zendarel.uem.upload2;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.statistics.event.EventHelper;

/**
 * 
 * 汇聚上传
 * 
 */
public final class UploadPayload
{
    
    /**
     * Created lazily by getInstance; the class keeps no instance state, because all its work is in
     * static methods.
     */
    private static UploadPayload instance = null;
    
    private UploadPayload()
    {
        
    }
    
    /**
     * Double-checked creation under the class lock; the second null test stops two threads that
     * both saw null from each creating an instance.
     */
    public static UploadPayload getInstance()
    {
        if (instance == null)
        {
            synchronized (UploadPayload.class)
            {
                if (instance == null)
                {
                    instance = new UploadPayload();
                }
            }
        }
        return instance;
    }
    
    /**
     * Reads type-202 rows and acts only when there are at least two. Every row but the last goes
     * into OCInfo as a parsed JSON object, and the last row goes, as is, into timestamps under
     * ocinfo_time. For example, three rows give a two-element array plus one timestamp. A single
     * row adds nothing. A row that is not valid JSON throws before either put, so both keys are
     * left out.
     */
    private static void addOpenCallInfo(Context context, JSONObject payload, JSONObject timestamps)
    {
        try
        {
            UuidMatcher.logError("add open info to upload !");
            List<String> list = DataCleaner.getInstance(context).queryDataByType(202);
            if (list.size() > 1)
            {
                JSONArray array = new JSONArray();
                for (int i = 0; i < -1 + list.size(); i++)
                    array.put(new JSONObject((String)list.get(i)));
                payload.put("OCInfo", array);
                timestamps.put("ocinfo_time", list.get(-1 + list.size()));
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * 按位选择上传内容：1 设备信息, 2 打开信息, 4 页面信息, 8 事件信息, 16 安装应用列表
     */
    public static String[] buildUploadData(Context context, int flags)
    {
        // Returns null when the completeness check below fails. Otherwise element 0 is the payload
        // JSON and element 1 the timestamps JSON; flags 0x1F asks for all five sections.
        JSONObject payload = new JSONObject();
        JSONObject timestamps = new JSONObject();
        if (1 == (flags & 0x1))
        {
            try
            {
                UuidMatcher.logError("add device info to upload !");
                List<String> deviceList = DataCleaner.getInstance(context).queryDataByType(101);
                // With no stored device row, uploadDeviceInfo writes a fresh one for a later call;
                // this call's payload then has no DevInfo. Only the first row is used when rows
                // exist.
                if (deviceList.size() <= 0)
                {
                    DataCleaner.getInstance(context).deleteByType(101);
                    UuidMatcher.uploadDeviceInfo(context);
                }
                else
                {
                    String deviceInfo = (String)deviceList.get(0);
                    payload.put("DevInfo", new JSONObject(deviceInfo));
                }
            }
            catch (Exception e)
            {
                
            }
        }
        if (2 == (flags & 0x2))
            addOpenCallInfo(context, payload, timestamps);
        // Page, event and app sections also need their preference to equal 1; the default of 1
        // means an unset preference enables them.
        if ((1 == PrefsStore.getInstance(context).getInt("data_upload_pageinfo", 1)) && (4 == (flags & 0x4)))
            addPageInfo(context, payload, timestamps);
        if ((1 == PrefsStore.getInstance(context).getInt("data_upload_event", 1)) && (8 == (flags & 0x8)))
            addEventInfo(context, payload, timestamps);
        if ((1 == PrefsStore.getInstance(context).getInt("data_upload_appinfo", 1)) && (16 == (flags & 0x10)))
        {
            try
            {
                // A stored time of 0, or one more than 604800000 ms (7 days) ago, lets the app
                // list in. Only the first type-606 row is used, parsed as a JSON array.
                long lastUploadTime = PrefsStore.getInstance(context).getLong("upload_applist_time");
                if ((lastUploadTime == 0L) || (System.currentTimeMillis() - lastUploadTime > 604800000L))
                {
                    UuidMatcher.logError("add install app info to upload !");
                    List<String> appList = DataCleaner.getInstance(context).queryDataByType(606);
                    if (appList.size() > 0)
                        payload.put("AppInstallList", new JSONArray((String)appList.get(0)));
                }
            }
            catch (Exception e)
            {
                
            }
        }
        // 数据不完整时不上传
        boolean incomplete;
        // With all five bits set (0x1F == 31), the upload is dropped only if DevInfo got in but
        // OCInfo did not. Otherwise the event rule is checked before the page rule, so flags 13
        // with Events present but no PageLinked still returns data. Device plus page bits without
        // PageLinked drop it. E.g. flags 9 with fewer than two event rows returns null.
        if ((flags & 0x1F) != 31)
        {
            if ((8 == (flags & 0x8)) && (1 == (flags & 0x1)))
            {
                incomplete = !payload.has("Events");
            }
            else if ((4 == (flags & 0x4)) && (1 == (flags & 0x1)) && !payload.has("PageLinked"))
            {
                incomplete = true;
            }
            else
            {
                incomplete = false;
            }
        }
        else
        {
            incomplete = payload.has("DevInfo") && !payload.has("OCInfo");
        }
        if (incomplete)
            return null;
        String[] arrayOfString = new String[2];
        arrayOfString[0] = payload.toString();
        // Callers get an empty string rather than "{}" when no section supplied a trailing
        // timestamp.
        arrayOfString[1] = timestamps.length() == 0 ? "" : timestamps.toString();
        return arrayOfString;
    }
    
    /**
     * Same layout as addOpenCallInfo, for type-303 rows: all but the last row go to PageLinked,
     * the last goes to page_time, and fewer than two rows add nothing.
     */
    private static void addPageInfo(Context context, JSONObject payload, JSONObject timestamps)
    {
        try
        {
            UuidMatcher.logError("add page info to upload !");
            List<String> list = DataCleaner.getInstance(context).queryDataByType(303);
            if (list.size() > 1)
            {
                UuidMatcher.logError("page data size " + (-1 + list.size()));
                JSONArray array = new JSONArray();
                for (int i = 0; i < -1 + list.size(); i++)
                    array.put(new JSONObject((String)list.get(i)));
                payload.put("PageLinked", array);
                timestamps.put("page_time", list.get(-1 + list.size()));
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * Event rows come from EventHelper.getEventList instead of DataCleaner, and a null list counts
     * as empty; the split otherwise mirrors the other helpers and fills Events and event_time.
     */
    private static void addEventInfo(Context context, JSONObject payload, JSONObject timestamps)
    {
        try
        {
            UuidMatcher.logError("add event info to upload !");
            EventHelper.getInstance();
            List<String> list = EventHelper.getEventList(context);
            if ((list != null) && (list.size() > 1))
            {
                UuidMatcher.logError("event data size " + (-1 + list.size()));
                JSONArray array = new JSONArray();
                for (int i = 0; i < -1 + list.size(); i++)
                    array.put(new JSONObject((String)list.get(i)));
                payload.put("Events", array);
                timestamps.put("event_time", list.get(-1 + list.size()));
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
}
