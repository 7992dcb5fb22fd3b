package com.zendarel.miguplay.model.bean.req.login;

public class UpdateGenderReq {
    /**
     * Gender can only be set here, and the value is not checked. Anything besides 1, 2 or 0 is
     * passed through.
     */
    public UpdateGenderReq(int gender) {
        this.gender = gender;
    }

    //性别   1男 2女 0 保密
    private int gender;
}
