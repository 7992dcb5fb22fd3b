package com.zendarel.uem.statistics.page.bean;

import org.json.JSONObject;

/**
 * One page visit (table 303): PN class name, PA alias, PST start, PET end, NPT next page's entry.
 */
public final class Page {
    private String name;
    private String aliasName;
    private long startTime;
    private long endTime;
    private long nextPageEnterTime;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setNextPageEnterTime(long nextPageEnterTime) {
        this.nextPageEnterTime = nextPageEnterTime;
    }

    public final String toJson() {
        try {
            JSONObject j = new JSONObject();
            j.put("PN", name);
            j.put("PA", aliasName == null ? "" : aliasName);
            j.put("PST", startTime);
            j.put("PET", endTime);
            j.put("NPT", nextPageEnterTime);
            return j.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
