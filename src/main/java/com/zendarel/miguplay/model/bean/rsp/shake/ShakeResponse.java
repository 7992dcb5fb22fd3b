/*
 * Response type whose BaseRspBean payload is Data, which pairs a ShakeGameInfoResp of game and
 * package fields with a ShareResp of share fields. All three are non-static inner classes, so each
 * instance belongs to an enclosing ShakeResponse.
 */
package com.zendarel.miguplay.model.bean.rsp.shake;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

public class ShakeResponse extends BaseRspBean<ShakeResponse.Data> {
    public class Data {

        public ShakeGameInfoResp gameInfoResp;

        public ShareResp shareResp;


    }

    public class ShareResp {

        public String shareUrl;
        public String weiboView;

    }


    public class ShakeGameInfoResp {

        public String gameId;
        public String gameName;
        public String gameIcon;
        public String gameIconBig;
        public String background;
        public String portrait;
        public String gameType;
        public String packageId;
        public String packageName;
        public String versionCode;

    }
}
