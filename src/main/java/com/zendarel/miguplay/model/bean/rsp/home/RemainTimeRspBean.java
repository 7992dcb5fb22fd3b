/*
 * Response type whose payload Data holds the remaining time, a membership flag and an image url.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 获取剩余的时间的结果
 */
public class RemainTimeRspBean extends BaseRspBean<RemainTimeRspBean.Data> {

    public class Data {
        public long remainTime;
        /**
         * Defaults to "1", so an instance whose flag is never assigned reads as a member.
         */
        public String isMember = "1";//是否是会员， 1-是 2-不是
        public String propagatePicUrl;//试玩结束会员权益展示图片
    }
}
