package com.privilin.hmcp.beans;


public class GetCloudServiceResult2 extends BaseResult {
    public long cid;
    public String secretKey;
    public String sign;
    public MessageServerInfo msgServInfo;
    public String apkType;
    public PlayStreamPayloadData addressInfo;
    public String resolutionId;
}
