/*
 * Requests the user's WeChat and QQ info from the server and passes the returned data to an
 * IFansAtyView, which is set with attachView and cleared with detachView. Empty or unexpected
 * replies and network failures are shown only as toasts, and the view is not told about them.
 */
package com.zendarel.miguplay.presenter.user;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.req.setting.QueryFansInfoReq;
import com.zendarel.miguplay.model.bean.rsp.setting.QueryFansInfoRsp;
import com.zendarel.miguplay.model.iview.IFansAtyView;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.ToastUtils;

public class FansInfoPresenter {
    private IFansAtyView mView;

    public FansInfoPresenter() {

    }

    public void  attachView(IFansAtyView iFansAtyView) {
        mView = iFansAtyView;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * 查询微信和QQ信息
     */
    public void queryWechatAndQQ() {
        HttpUtil.getInstance().postHandler("user/weChatQQ/queryWechatAndQQ", new QueryFansInfoReq(), QueryFansInfoRsp.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                if (object != null && object instanceof QueryFansInfoRsp) {
                    QueryFansInfoRsp fansInfoRsp = (QueryFansInfoRsp) object;
                    QueryFansInfoRsp.Data infoData = fansInfoRsp.resultData;
                    // A detached view also falls through to the empty-data toast, even when data
                    // arrived.
                    if (!ObjectUtils.isNull(infoData) && mView != null) {
                        mView.setResultData(infoData);
                    } else {
                        ToastUtils.showShort(R.string.data_null);
                    }
                } else {
                    ToastUtils.showShort(R.string.data_null);
                }
            }

            @Override
            public void connectFail(String err) {
                // Shows the error text from the network layer as it is.
                ToastUtils.showShort(err);
            }

            @Override
            public void fail(String msg, String returnCode) {
                ToastUtils.showShort(msg);
            }
        });
    }


}
