/*
 * Collects the details of an error, including a phone number and a running trail of request steps,
 * and sends them to the createCollapseLog service path. Callers fill the fields through setters,
 * extend the trail with appendDesc, and then call doUpload. doUpload passes the bean it is given
 * to HttpUtil's postHandler and only calls L.d with the outcome.
 */
package com.zendarel.miguplay.model.bean.req;

import com.zendarel.miguplay.model.bean.rsp.ExceptionRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.L;

public class ExceptionReqBean {
    private String processId;//进程号
    private String phone;//电话号码
    private String processName;//请求过程及异常信息

    private String error_page;//发生页面
    private String error_description;//异常消息


    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getError_page() {
        return error_page;
    }

    public void setError_page(String error_page) {
        this.error_page = error_page;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String uuid) {
        this.processId = uuid;
    }

    @Override
    public String toString() {
        // processName is left out of this text, so the step trail never appears in it.
        return "ExceptionReqBean{" +
                "phone='" + phone + '\'' +
                ", error_page='" + error_page + '\'' +
                ", error_description='" + error_description + '\'' +
                ", processId='" + processId + '\'' +
                '}';
    }

    public void appendDesc(String s) {
        // Joins the old value and s with ">>>": "login" plus "timeout" gives "login>>>timeout". If
        // nothing was set before, string concatenation turns null into "null", giving
        // "null>>>timeout".
        setProcessName(getProcessName()+">>>"+s);
    }

    public void doUpload(ExceptionReqBean exceptionReqBean) {
        // Sends the argument rather than this, so passing another bean uploads that one.
        // ExceptionRspBean.class is passed as the response type, and each callback only calls L.d
        // with the ExceptionUpload tag.
        HttpUtil.getInstance().postHandler("user/userService/createCollapseLog", exceptionReqBean, ExceptionRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                L.d("ExceptionUpload","success");
            }

            @Override
            public void connectFail(String s) {
                L.d("ExceptionUpload","connectFail");

            }

            @Override
            public void fail(String errorMsg, String error) {
                L.d("ExceptionUpload",errorMsg);

            }
        });
    }
}
