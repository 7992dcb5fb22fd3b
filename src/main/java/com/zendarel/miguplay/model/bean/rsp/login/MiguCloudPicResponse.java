/*
 * Standalone response carrying ret and msg; isSuccess is true only when ret equals "0", and false
 * when ret is null.
 */
package com.zendarel.miguplay.model.bean.rsp.login;

public class MiguCloudPicResponse {
    private static final String SUCCESS = "0";
    public String ret;
    public String msg;

    public boolean isSuccess() {
        return SUCCESS.equals(ret);
    }
}
