package com.zendarel.uem.statistics.event.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One event (table 404): OCID session id, EID event id, ET time, ED parameters [{K,V}].
 */
public final class Action {
    private final String ocinfoId;
    private final String eventId;
    private final long time;
    private final List<ActionData> data = new ArrayList<ActionData>();

    public Action(String ocinfoId, String eventId) {
        this.ocinfoId = ocinfoId;
        this.eventId = eventId;
        this.time = System.currentTimeMillis();
    }

    public final void addActionData(ActionData actionData) {
        data.add(actionData);
    }

    public final String toJson() {
        try {
            JSONObject j = new JSONObject();
            j.put("OCID", ocinfoId == null ? "" : ocinfoId);
            j.put("EID", eventId);
            j.put("ET", time);
            JSONArray params = new JSONArray();
            for (ActionData d : data) {
                JSONObject p = new JSONObject();
                p.put("K", d.key);
                p.put("V", d.value == null ? "" : d.value);
                params.put(p);
            }
            j.put("ED", params);
            return j.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
