/*
 * Reacts to connectivity broadcasts in two steps. First, it posts a NetWorkConnected event when
 * the device is connected while GloabalAboutGames.isDownLoadNow is set. Second, it compares the
 * current network type string with the one this receiver instance remembered from earlier
 * broadcasts. On a change it posts NetChangeEvent(false) for type "1" or NetChangeEvent(true) for
 * type "2", may show a one-time toast for "2", and saves a BI record.
 */
package com.zendarel.miguplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.NetChangeEvent;
import com.zendarel.miguplay.model.bean.homecontentbeen.NetWorkConnected;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络监听广播
 */
public class NetChangeReceiver extends BroadcastReceiver{
    /**
     * Empty until the first broadcast, which seeds it with the current type, so the first
     * broadcast never counts as a change.
     */
    String beforeType = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected() && GloabalAboutGames.getInstance().isDownLoadNow){
            EventBus.getDefault().post(new NetWorkConnected());
        }
        String type = NetworkUtils.getNetwork();
        if (TextUtils.isEmpty(beforeType)){
            beforeType = type;
        }
        L.e("NetChangeReceiver",type+"--"+beforeType);
        // Example: beforeType "1", type "2" takes this branch. An empty type leaves beforeType
        // unchanged, so the next non-empty type is compared with the last non-empty one.
        if (!beforeType.equals(type)){
            if (!TextUtils.isEmpty(type)){
                beforeType = type;
            }
            if ("1".equals(type)){
                EventBus.getDefault().post(new NetChangeEvent(false));
            }else if ("2".equals(type)){
                L.e("切换 网络到移动网络");
                Flags.getInstance().isWifiToMobileNet = true;
                // isWifiToMobileNet was just set true, so the toast depends only on the video not
                // being paused and isFirstToast; showing it clears isFirstToast.
                if (Flags.getInstance().isWifiToMobileNet && !Flags.getInstance().isVideoPauseState && Flags.getInstance().isFirstToast){
                    Flags.getInstance().isWifiToMobileNet = false;
                    Flags.getInstance().isFirstToast = false;
                    ToastUtils.showShort(BaseApplication.getInstance().getResources().getString(R.string.net_changed_from_wifi));
                }
                EventBus.getDefault().post(new NetChangeEvent(true));
            }
            // Saved for every detected change, including changes to types other than "1" and "2".
            BIUtil.saveBIInfo("network_0","切换 网络到xxx具体网络","","","","","","","",NetworkUtils.getNetworkTypeString());
        }
    }
}
