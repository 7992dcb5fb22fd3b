package com.zendarel.uem.a.upload;

import com.zendarel.uem.core.NetRequest;

/**
 * 上传结果回调接口
 */
public interface UploadListener {

    /**
     * responseBody is the raw response body.
     */
    void onUploadSuccess(byte[] responseBody, NetRequest netRequest);

    /**
     * In the handler below, errorCode -2 suppresses the retry.
     */
    void onUploadFailed(int errorCode, String errorMsg, NetRequest netRequest);

}
