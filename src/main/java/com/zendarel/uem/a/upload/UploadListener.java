package com.zendarel.uem.a.upload;

import com.zendarel.uem.core.NetRequest;

/**
 * 上传结果回调接口
 */
public interface UploadListener {

    /**
     * errnoNizeRet is the raw response body.
     */
    void onUploadSuccess(byte[] errnoNizeRet, NetRequest netRequest);

    /**
     * In the handler below, errorCode -2 suppresses the retry.
     */
    void onUploadFailed(int errorCode, String errorMsg, NetRequest netRequest);

}
