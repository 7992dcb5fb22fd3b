package com.zendarel.uem.statistics.aplist.bean;

import org.json.JSONObject;

/**
 * One installed app (table 606).
 */
public final class AppInfo {
    public String appName;
    public String appVersionName;
    public int appVersionCode;
    public String appPackage;

    public final String toJson() {
        try {
            JSONObject j = new JSONObject();
            j.put("AN", appName);
            j.put("AVN", appVersionName);
            j.put("AVC", appVersionCode);
            j.put("APN", appPackage);
            return j.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
