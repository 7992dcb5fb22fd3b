package com.zendarel.uem.bean;

/**
 * One app session (open/close) as reported in table 202.
 */
public final class OCInfo {
    private long applicationOpenTime;
    private long applicationCloseTime;
    private String applicationPackageName;
    private String applicationName;
    private String applicationVersionCode;
    private String nt;
    private String lot;
    private String lat;

    public final long getApplicationOpenTime() {
        return applicationOpenTime;
    }

    public final void setApplicationOpenTime(long applicationOpenTime) {
        this.applicationOpenTime = applicationOpenTime;
    }

    public final long getApplicationCloseTime() {
        return applicationCloseTime;
    }

    public final void setApplicationCloseTime(long applicationCloseTime) {
        this.applicationCloseTime = applicationCloseTime;
    }

    public final void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    public final void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public final String getApplicationVersionCode() {
        return applicationVersionCode;
    }

    public final void setApplicationVersionCode(String applicationVersionCode) {
        this.applicationVersionCode = applicationVersionCode;
    }

    public final String getNt() {
        return nt;
    }

    public final void setNt(String nt) {
        this.nt = nt;
    }

    public final String getLot() {
        return lot;
    }

    public final void setLot(String lot) {
        this.lot = lot;
    }

    public final String getLat() {
        return lat;
    }

    public final void setLat(String lat) {
        this.lat = lat;
    }
}
