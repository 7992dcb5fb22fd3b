// Stand-in (stubs/): WeChat's old SDK response class com.tencent.mm.sdk.modelbase.BaseResp.
package com.tencent.mm.sdk.modelbase;

/** errCode 0 is success, -1 an error, -2 a user cancel. */
public class BaseResp {
    public int errCode;
    public String errStr;
}
