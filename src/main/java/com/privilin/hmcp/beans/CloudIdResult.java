package com.privilin.hmcp.beans;

/** Reply of action 102 (cloud id): its secretKey keys the later 201/202 exchanges. */
public class CloudIdResult extends BaseResult {
    public long cid;
    public String secretKey;
}
