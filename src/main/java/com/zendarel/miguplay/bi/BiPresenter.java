/*
 * Builds event payloads for BI reporting: each helper puts its string fields into a HashMap,
 * serializes it with Gson into a JSON string, and passes that string as the extra argument to post
 * together with the event type and description. All four helpers end in post, so post is the one
 * place every event goes through.
 */
package com.zendarel.miguplay.bi;

import com.google.gson.Gson;
import com.zendarel.miguplay.util.L;

import java.util.HashMap;

/**
 * BI
 */

public class BiPresenter {

    public static void postHomeIndex(String eventType, String eventDesc, String pagename, String gamename,
                                     String page, String index) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pagename", pagename);
        params.put("gamename", gamename);
        params.put("page", page);
        params.put("index", index);
       Gson gson = new Gson();
        // For example, postHomeIndex("t", "d", "home", "g", "1", "3") gives a JSON object with
        // keys pagename, gamename, page and index. Since the map is a HashMap, the key order in
        // the JSON is not fixed.
        String extra=gson.toJson(params);

        post(eventType, eventDesc, extra);
    }

    public static void postPage(String eventType, String eventDesc, String pagename, String gamename) {

        // Logs all four inputs at error level before building the payload.
        L.e("post","eventType:"+eventType+" eventDesc:"+eventDesc+" pagename:"+pagename+" gamename:"+gamename);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pagename", pagename);
        params.put("gamename", gamename);
        Gson gson = new Gson();
        String extra=gson.toJson(params);

        post(eventType, eventDesc, extra);
    }



    public static void postReason(String eventType, String eventDesc, String reason) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("reason", reason);

        Gson gson = new Gson();
        String extra=gson.toJson(params);

        post(eventType, eventDesc, extra);
    }

    public static void postType(String eventType, String eventDesc) {

        // Passes an empty string, not an empty JSON object, so post must handle extra values that
        // are not JSON.
        post(eventType, eventDesc, "");
    }

    public static void post(String eventType, String eventDesc, String extra) {
    }
}
