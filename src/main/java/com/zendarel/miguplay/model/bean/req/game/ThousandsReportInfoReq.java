/*
 * Collects one user report about a running game: the package name, the report info and free text,
 * a stream URL and a location given as longitude and latitude strings. Every field is a String
 * with a plain getter and setter and starts as null. No field is checked or converted, so callers
 * pass the values in whatever text form the receiver expects. toString renders all six fields for
 * logging.
 */
package com.zendarel.miguplay.model.bean.req.game;

public class ThousandsReportInfoReq {
    private String pkgName;
    private String userReportInfo;
    private String userReportText;
    private String rtmpUrl;
    private String longitude;
    private String latitude;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getUserReportInfo() {
        return userReportInfo;
    }

    public void setUserReportInfo(String userReportInfo) {
        this.userReportInfo = userReportInfo;
    }

    public String getUserReportText() {
        return userReportText;
    }

    public void setUserReportText(String userReportText) {
        this.userReportText = userReportText;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }


    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // The four fields pkgName, userReportInfo, userReportText and rtmpUrl are wrapped in
        // single quotes, while longitude and latitude are appended bare even though they are
        // Strings. For example, pkgName "a" with longitude "1.5" gives pkgName='a' and
        // longitude=1.5. A null value prints as 'null' when quoted and as null when bare.
        return "ThousandsReportInfoReq{" +
                "pkgName='" + pkgName + '\'' +
                ", userReportInfo='" + userReportInfo + '\'' +
                ", userReportText='" + userReportText + '\'' +
                ", rtmpUrl='" + rtmpUrl + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }
}
