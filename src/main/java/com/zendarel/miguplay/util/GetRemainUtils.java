/*
 * Fetches the logged-in user's remaining play time from the server, caches it in shared
 * preferences and posts the outcome as a GetRemainEvent on the default EventBus. getRemainTime
 * starts the request. Its callback either marks the user as VIP, or stores and formats the time
 * and, for a user-triggered call, picks a dialog through performClick. Failures go through
 * dealGetRemainFail, which zeroes the cached time. The shared mContext is set by each logged-in
 * call and is reused by every later dialog, including the refetch after time is granted.
 */
package com.zendarel.miguplay.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.GetRemainEvent;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.rsp.home.RemainTimeRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog2;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog3;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog4;
import com.zendarel.miguplay.widget.dialog.VipDiaLog;

import org.greenrobot.eventbus.EventBus;

public class GetRemainUtils {

    /**
     * Context for all dialogs, assigned only by a logged-in getRemainTime call; showCompleteDialog
     * and showErrorDialog skip showing when it is still null.
     */
    private Context mContext;

    @SuppressLint("StaticFieldLeak")
    private static volatile GetRemainUtils getRemainUtils;

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock keep
     * concurrent first calls from creating two instances.
     */
    public static GetRemainUtils getInstance() {
        if (getRemainUtils == null) {
            synchronized (GetRemainUtils.class) {
                if (getRemainUtils == null) {
                    getRemainUtils = new GetRemainUtils();
                }
            }
        }
        return getRemainUtils;
    }

    /**
     * isAuto marks a background refresh: when true, the VIP and time dialogs are skipped and a
     * failure shows at most a toast.
     */
    public void getRemainTime(boolean isAuto, Context context) {
        // Logged-out users skip the request: the cached time becomes 0, a failure event with isVip
        // false is posted, and mContext keeps its old value.
        if (!MiguSdkUtils.getInstance().isLogin()) {
            // 用户未登录的话剩余时长设置为0
            SPUtils.putShareValue("remainTime", 0L);
            dealRemainRequest(false, "", false);
            return;
        }
        mContext = context;
        HttpUtil.getInstance().postHandler("user/userTask/queryLeftTime",
                new BaseRequestBean(), RemainTimeRspBean.class,
                new HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        RemainTimeRspBean remainTimeRspBean = (RemainTimeRspBean) object;
                        if (remainTimeRspBean == null || remainTimeRspBean.resultData == null) {
                            dealRemainRequest(false, "", GloabalAboutGames.getInstance().isVip);
                        } else {
                            // An isMember of "0" is treated as membership: the VIP flag is set, a
                            // success event with an empty time is posted, and the cached
                            // remainTime is not updated.
                            if ("0".equals(remainTimeRspBean.resultData.isMember)) {
                                GloabalAboutGames.getInstance().isVip = true;
                                dealRemainRequest(true, "", true);
                                showVipDialog(isAuto);
                            } else {
                                // The raw value is cached for performClick, while the formatted
                                // string is kept globally and sent in the event.
                                SPUtils.putShareValue("remainTime", remainTimeRspBean.resultData.remainTime);
                                String timeRemain = DateUtil.formatTime(remainTimeRspBean.resultData.remainTime, 2);
                                GloabalAboutGames.getInstance().remainTime = timeRemain;
                                dealRemainRequest(true, timeRemain, false);
                                if (!isAuto) {
                                    performClick();
                                }
                            }
                        }
                    }

                    @Override
                    public void connectFail(String msg) {
                        dealGetRemainFail(isAuto);
                    }

                    @Override
                    public void fail(String msg, String returnCode) {
                        dealGetRemainFail(isAuto);
                    }
                });
    }

    /**
     * Any request failure zeroes the cached time and posts a failure event that keeps the current
     * VIP flag, so subscribers do not lose VIP status on a network error.
     */
    private void dealGetRemainFail(boolean isAuto) {
        SPUtils.putShareValue("remainTime", 0L);
        dealRemainRequest(false, "", GloabalAboutGames.getInstance().isVip);
        if (!isAuto) {
            showErrorDialog();
        } else {
            // The toast is shown only when connected, so a background refresh while offline fails
            // silently.
            if (NetworkUtils.isConnected()) {
                ToastUtils.showShort(R.string.get_remain_time_failed);
            }
        }
    }

    private void showRemainTimeDialog(int type) {
        final RemainTimeDialog remainTimeDialog = new RemainTimeDialog(mContext, type);
        remainTimeDialog.show();
        remainTimeDialog.setCancelable(false);
        remainTimeDialog.setCanceledOnTouchOutside(false);
        remainTimeDialog.setRemainTimeDialogListener(new RemainTimeDialog.RemainTimeDialogListener() {
            @Override
            public void ok() {
                // Asks the SDK to add time with task code 2. On success the grant is confirmed and
                // the time is refetched as an automatic call, so no second dialog chain opens.
                MiguSdkUtils.getInstance().addUserTaskInfo(2, new RemainTimeDialog.OnRemainTimeAddListener() {
                    @Override
                    public void success() {
                        showCompleteDialog();
                        getRemainTime(true, mContext);
                    }

                    @Override
                    public void failed() {
                        showErrorDialog();
                    }
                });
            }
        });
    }

    /**
     * Chooses the follow-up dialog from the cached time after it is formatted and parsed back to
     * an int. For example, 6 shows the informational RemainTimeDialog3, 3 shows grant dialog type
     * 1, and 0 or below shows type 2.
     */
    private void performClick() {
        long remainTimr = SPUtils.getShareLong("remainTime");
        String timeRamain = DateUtil.formatTime(remainTimr, 2);
        int time = ObjectUtils.string2Int(timeRamain);

        if (time > 5) {
            final RemainTimeDialog3 dialog3 = new RemainTimeDialog3(mContext);
            dialog3.setRemainTimeDialogListener(new RemainTimeDialog3.RemainTimeDialogListener() {
                @Override
                public void ok() {
                    BIUtil.saveBIInfo("timealert", "点击 时长显示区弹框-我知道了按钮", new ExtraBean());
                }
            });
            dialog3.show();
        } else if (time <= 5 && time > 0) {
            showRemainTimeDialog(1);
        } else if (time <= 0) {
            showRemainTimeDialog(2);
        }
    }

    private void showCompleteDialog() {
        if (mContext != null) {
            RemainTimeDialog2 dialog = new RemainTimeDialog2(mContext);
            dialog.show();
        }
    }

    private void showErrorDialog() {
        if (mContext != null) {
            RemainTimeDialog4 dialog = new RemainTimeDialog4(mContext);
            dialog.show();
        }
    }

    /**
     * Failure events always carry an empty time string, whatever remainTime argument was passed.
     */
    private void dealRemainRequest(boolean isSuccess, String remainTime, boolean isVip) {
        GetRemainEvent event = new GetRemainEvent();
        event.setVip(isVip);
        if (isSuccess) {
            event.setSuccess(true);
            event.setRemainTime(remainTime);
        } else {
            event.setSuccess(false);
            event.setRemainTime("");
        }
        EventBus.getDefault().post(event);
    }

    private void showVipDialog(boolean isAuto) {
        if (!isAuto) {
            VipDiaLog diaLog = new VipDiaLog(mContext);
            diaLog.show();
        }
    }
}
