// Stand-in (stubs/): the verification data of the phone-bill pay SDK com.zendarel.sdk.api.
package com.zendarel.sdk.api;

public class VerifyInfo {
    String sdkSeq, feeRequestSeq, picToken, smsToken, smsCode, picCode;

    public void setSdkSeq(String sdkSeq) { this.sdkSeq = sdkSeq; }
    public void setFeeRequestSeq(String feeRequestSeq) { this.feeRequestSeq = feeRequestSeq; }
    public void setPicToken(String picToken) { this.picToken = picToken; }
    public void setSmsToken(String smsToken) { this.smsToken = smsToken; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public void setPicCode(String picCode) { this.picCode = picCode; }
}
