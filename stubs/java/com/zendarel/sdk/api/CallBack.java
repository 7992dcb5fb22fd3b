// Stand-in (stubs/): callbacks of the phone-bill pay SDK com.zendarel.sdk.api, written from the pay SDK's callers.
package com.zendarel.sdk.api;

/** Result code 0 is success in every callback; any other code is a failure with its message. */
public class CallBack {
    public interface IPayCallback {
        void onResult(int resultCode, String statusCode, String message);
    }

    public interface ISmsCallBack {
        void onResult(int resultCode, String smsToken, String message);
    }

    public interface IPicCodeCallBack {
        void onResult(int resultCode, String picToken, String picUrl, String message);
    }
}
