/*
 * Response type whose payload ShareInfo adds one level of nesting, wrapping a single
 * ShareRespEntity in its shareResp field.
 */
package com.zendarel.miguplay.model.bean.rsp.mine;

import com.zendarel.miguplay.model.bean.gamedetailbean.ShareRespEntity;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class ShareInfoResponse extends BaseRspBean<ShareInfoResponse.ShareInfo> {

    public class ShareInfo {
        public ShareRespEntity shareResp;
    }

}
