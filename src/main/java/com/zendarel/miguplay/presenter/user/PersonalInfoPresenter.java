/*
 * Drives the profile edit flow through EventBus instead of through a view. getUploadToken requests
 * an upload token and uid, doUpload sends an image file to the cloud upload endpoint with a uid
 * and token, and modifyUserInfo saves the nickname, email and picture on the user service. Each
 * callback posts exactly one result event carrying a success flag, so subscribers must be
 * registered with EventBus to learn the outcome.
 */
package com.zendarel.miguplay.presenter.user;

import android.content.Context;
import android.support.annotation.Nullable;

import com.zendarel.miguplay.event.user.ModifyUserInfoEvent;
import com.zendarel.miguplay.event.user.PicUploadEvent;
import com.zendarel.miguplay.event.user.UploadGetTokenEvent;
import com.zendarel.miguplay.model.bean.req.login.ModifyUserInfoReq;
import com.zendarel.miguplay.model.bean.req.login.UploadGetTokenReq;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.bean.rsp.login.MiguCloudPicResponse;
import com.zendarel.miguplay.model.bean.rsp.login.MiguCloudPicTokenRsp;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.widget.PersonalCustomToast;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PersonalInfoPresenter {
    private Context mContext;

    public PersonalInfoPresenter(Context context) {
        mContext = context;
    }

    public void getUploadToken() {
        HttpUtil.getInstance().postHandler("user/userService/miguCloudAuth", new UploadGetTokenReq(), MiguCloudPicTokenRsp.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                // One event is built up front and posted at the end, so every success path,
                // including an empty reply, reaches subscribers; setSucess(false) marks the empty
                // cases.
                UploadGetTokenEvent event = new UploadGetTokenEvent();
                if (object != null && object instanceof MiguCloudPicTokenRsp) {
                    MiguCloudPicTokenRsp response = (MiguCloudPicTokenRsp) object;
                    if (!ObjectUtils.isNull(response.resultData)) {
                        event.setSucess(true);
                        // The token and uid match the atoken and user_id arguments that doUpload
                        // puts into its upload URL.
                        event.setAtoken(response.resultData.token);
                        event.setUid(response.resultData.uid);
                    } else {
                        event.setSucess(false);
                        ToastUtils.showShort("token请求返回为空");
                    }
                } else {
                    event.setSucess(false);
                    ToastUtils.showShort("token请求返回为空");
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void connectFail(String msg) {
                ToastUtils.showShort(msg);
                UploadGetTokenEvent event = new UploadGetTokenEvent();
                event.setSucess(false);
                EventBus.getDefault().post(event);
            }

            @Override
            public void fail(String msg, String returnCode) {
                // Appends the return code to the toast text for this failure.
                ToastUtils.showShort(msg + "returnCode:" + returnCode);
                UploadGetTokenEvent event = new UploadGetTokenEvent();
                event.setSucess(false);
                EventBus.getDefault().post(event);
            }
        });
    }

    public void doUpload(String fileName, String user_id, String atoken) {
        StringBuilder url = new StringBuilder();
        // The base URL can be overridden with the miguplay.upload.url system property. The uid,
        // the token and type=photo are appended as query parameters as given, with no encoding
        // step, so callers pass values that are already URL-safe.
        url.append(System.getProperty("miguplay.upload.url", "https://www.cloud-upload.example/interface/upload/index")).
                append("?uid=").append(user_id).
                append("&token=").append(atoken).
                append("&type=").append("photo");
        // The file is read from the path in fileName, and the reply is parsed as
        // MiguCloudPicResponse.
        HttpUtil.getInstance().doPostFileHandler(url.toString(), new File(fileName), MiguCloudPicResponse.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                MiguCloudPicResponse response = (MiguCloudPicResponse) object;
                PicUploadEvent event = new PicUploadEvent();
                // On success the response's msg field holds the uploaded image URL, which becomes
                // the logo URL. On failure the same field is the error text, and a missing
                // response gets a fixed message.
                if (response != null && response.isSuccess()) {
                    event.setSucess(true);
                    event.setLogoUrl(response.msg);
                } else {
                    event.setSucess(false);
                    event.setFailMsg(response == null ? "上传无响应" : response.msg);

                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void connectFail(String msg) {
                // Network and server failures both post a failed PicUploadEvent with the message
                // and show no toast here, so subscribers decide how to report the failure.
                PicUploadEvent event = new PicUploadEvent();
                event.setSucess(false);
                event.setFailMsg(msg);
                EventBus.getDefault().post(event);
            }

            @Override
            public void fail(String msg, String returnCode) {
                PicUploadEvent event = new PicUploadEvent();
                event.setSucess(false);
                event.setFailMsg(msg);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Any of the three arguments may be null and is placed in the request as given.
     */
    public void modifyUserInfo(@Nullable String nickname, @Nullable String email, @Nullable String pictureFile) {
        ModifyUserInfoReq param = new ModifyUserInfoReq();
        param.pictureFile = pictureFile;
        param.nickname = nickname;
        param.email = email;
        HttpUtil.getInstance().postHandler("user/userService/updateUserInfo", param, BaseRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                // The reply body is not inspected; user info is re-queried through MiguSdkUtils
                // before the success event is posted.
                MiguSdkUtils.getInstance().queryUserInfo();
                EventBus.getDefault().post(new ModifyUserInfoEvent(true));
            }

            @Override
            public void connectFail(String msg) {
                // Failures post a false ModifyUserInfoEvent and show the message with
                // PersonalCustomToast rather than ToastUtils.
                EventBus.getDefault().post(new ModifyUserInfoEvent(false));
                PersonalCustomToast.showShort(msg);
            }

            @Override
            public void fail(String msg, String errorCode) {
                EventBus.getDefault().post(new ModifyUserInfoEvent(false));
                PersonalCustomToast.showShort(msg);
            }
        });
    }
}
