package com.zendarel.miguplay.model.bean.req.home;

/**
 * 客户端版本升级请求bean
 */
public class ClientVersionRequestBean {
    //地理位置坐标经度
    public Double longitude;
    //地理位置坐标纬度
    public Double latitude;

    //市                  [非必传]
    public String cityName;
}
