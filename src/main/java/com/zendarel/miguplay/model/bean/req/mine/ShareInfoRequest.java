/*
 * Carries the gameId of a finished share, plus the fields inherited from BaseRequestBean.
 */
package com.zendarel.miguplay.model.bean.req.mine;

import com.zendarel.miguplay.model.bean.req.BaseRequestBean;

/**
 * 完成分享任务
 */
public class ShareInfoRequest extends BaseRequestBean {
    public String gameId;
}
