package com.privilin.hmcp.beans;


public class ResponseSpecialInfo extends BaseResult {
    public String url;
}
