package com.privilin.hmcp.listeners;

import com.privilin.hmcp.beans.BaseResult;

/** Result of one gateway request; a null result is a reply without (readable) data. */
public interface OnVolleyListener {
    void onSuccess(BaseResult result);

    void onError(int errorCode, String errorMsg);
}
