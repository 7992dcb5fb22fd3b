package com.privilin.hmcp.beans;


public class GetCloudServiceResult extends BaseResult {
    public String resultId;
}
