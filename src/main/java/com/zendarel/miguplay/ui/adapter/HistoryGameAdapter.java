/*
 * Shows the user's played-game history in a RecyclerView and starts a cloud game from a row's play
 * button. Rows whose game type is "1" get a full row, and all other rows are bound but collapsed
 * to zero size. A play click checks the network, asks the server for the user's remaining time,
 * may show a one-time mobile-data tip or an out-of-time dialog, and then launches
 * CloudGameAnimActivity with a PlayIntentBean. textViewHashMap links adapter positions to the play
 * buttons bound right now, so updatePlay can run a countdown on the row of a given game.
 * setFragmentActivity must be called before rows are bound, because the click listeners and the
 * network warning dialog use that activity.
 */
package com.zendarel.miguplay.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.req.mine.ShareInfoRequest;
import com.zendarel.miguplay.model.bean.rsp.home.RemainTimeRspBean;
import com.zendarel.miguplay.model.bean.rsp.mine.ShareInfoResponse;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.Utils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.NetworkWarnDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog2;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog4;
import com.zendarel.miguplay.widget.dialog.TrafficTipDialog;
import com.zendarel.miguplay.widget.image.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; anything other than CLOUD_GAME gets an
     * EmptyHolder in onCreateViewHolder.
     */
    public static final int CLOUD_GAME = 1;
    public static final int EMPTY_TYPE = 3;
    /**
     * Adapter's own list; setHistoryList copies into it, so later changes to the caller's list do
     * not reach the adapter.
     */
    ArrayList<GameDetail> historyList = new ArrayList<>();
    FragmentActivity fragmentActivity;
    /**
     * Position to the play button bound at that position; kept current in both onBindViewHolder
     * overloads and cleared when the list is replaced.
     */
    HashMap<Integer, TextView> textViewHashMap = new HashMap<>();
    String gameName;
    /**
     * Filled from the share-info response in getHistoryShareInfo.
     */
    String shareUrl;
    /**
     * When "1", rows show the start time on the second line; any other value, including null,
     * shows the play count instead.
     */
    String type;

    public HistoryGameAdapter() {

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }


    /**
     * Finds each row whose game name equals gameName and, if its button is bound, disables it and
     * shows a countdown starting at "5s"; a null or empty name matches nothing.
     */
    public void updatePlay(String gameName) {
        this.gameName = gameName;

        if (historyList != null) {
            for (int i = 0; i < historyList.size(); i++) {
                if (!TextUtils.isEmpty(gameName) && gameName.equals(historyList.get(i).gameName)) {

                    // Rows never bound have no entry, so they get no countdown.
                    if (textViewHashMap.containsKey(i)) {
                        textViewHashMap.get(i).setBackgroundResource(R.mipmap.play_history_bg);
                        textViewHashMap.get(i).setText("5s");
                        textViewHashMap.get(i).setClickable(false);

                        final int position = i;

                        // The handler reads the map again on every tick rather than holding the
                        // view, so it updates whatever button is bound at that position then and
                        // skips silently once the map has been cleared.
                        ScheduledTimer scheduledTimer = new ScheduledTimer(

                                new ScheduledHandler() {
                                    @Override
                                    public void post(int times) {
                                        if (textViewHashMap != null && textViewHashMap.containsKey(position) && textViewHashMap.get(position) != null) {
                                            // The label is 6 minus the tick count, e.g. times = 3
                                            // shows "3s".
                                            textViewHashMap.get(position).setText((6 - times) + "s");
                                            textViewHashMap.get(position).setBackgroundResource(R.mipmap.play_history_bg);
                                            textViewHashMap.get(position).setClickable(false);

                                        }
                                    }

                                    @Override
                                    public void end() {
                                        // On finish the button gets the normal play background, an
                                        // empty label and becomes clickable again.
                                        if (textViewHashMap != null && textViewHashMap.containsKey(position) && textViewHashMap.get(position) != null) {
                                            textViewHashMap.get(position).setBackgroundResource(R.mipmap.play_mine);
                                            textViewHashMap.get(position).setText("");
                                            textViewHashMap.get(position).setClickable(true);

                                        }
                                    }
                                }, 1000, 1000, 5
                        );

                        if (scheduledTimer != null) {
                            scheduledTimer.start();

                        }
                    }
                }
            }

        }
    }

    /**
     * 刷新item
     *
     * @param gameId 游戏ID
     */
    public void refreshItemGame(final String gameId) {
        // Null id or empty list: nothing to refresh.
        if (ObjectUtils.isNull(gameId)) {
            return;
        }

        if (historyList == null || historyList.size() == 0) {
            return;
        }

        for (int i = 0; i < historyList.size(); i++) {
            if (!ObjectUtils.isNull(historyList.get(i)) && gameId.equals(historyList.get(i).getGameId())) {
                // Every row with a matching id is refreshed, and the true payload sends it through
                // the three-argument onBindViewHolder.
                notifyItemChanged(i, true);
            }
        }

    }

    /**
     * A null list is ignored and the current rows stay; the map is cleared because its positions
     * would point to the old list.
     */
    public void setHistoryList(ArrayList<GameDetail> list) {
        if (list != null) {
            this.historyList.clear();
            this.textViewHashMap.clear();
            this.historyList.addAll(list);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null game type fails the equals check and falls to EMPTY_TYPE.
        return "1".equals(historyList.get(position).getGameType()) ? CLOUD_GAME : EMPTY_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case CLOUD_GAME:
                holder = new CloudGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_history_record_item, parent, false));
                break;

            default:
                holder = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_empty, parent, false));
                break;
        }
        return holder;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CloudGameHolder) {
            // Removes the entry that still maps this recycled button to its previous position, so
            // a button is never listed under two positions.
            textViewHashMap.values().remove(((CloudGameHolder) holder).play_icon);
            textViewHashMap.put(position, ((CloudGameHolder) holder).play_icon);
            ((CloudGameHolder) holder).update(historyList.get(position));

        } else if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).update(historyList.get(position));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payLoads) {
        if (holder instanceof CloudGameHolder) {
            textViewHashMap.values().remove(((CloudGameHolder) holder).play_icon);
            textViewHashMap.put(position, ((CloudGameHolder) holder).play_icon);
            ((CloudGameHolder) holder).update(historyList.get(position));

        } else if (holder instanceof EmptyHolder) {
            ((EmptyHolder) holder).update(historyList.get(position));
        }
    }

    /**
     * 获取剩余时长
     *
     * @param context
     */
    private void getRemainTime(final Context context, final GameDetail entity) {
        // Without a login no request is sent and only a toast is shown.
        if (!MiguSdkUtils.getInstance().isLogin()) {
            ToastUtils.showShort("用户未登录");
            return;
        }


        HttpUtil.getInstance().postHandler("user/userTask/queryLeftTime", new BaseRequestBean(), RemainTimeRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                RemainTimeRspBean remainTimeRspBean = (RemainTimeRspBean) object;
                if (remainTimeRspBean != null && remainTimeRspBean.resultData != null) {
                    String isMember = remainTimeRspBean.resultData.isMember;
                    // VIP is detected by comparing isMember with Flags.vipUser; VIP users play
                    // with remainTime 0 and their time is not saved.
                    if (!TextUtils.isEmpty(isMember) && TextUtils.equals(isMember, Flags.getInstance().vipUser)) {
                        //VIP
                        GloabalAboutGames.getInstance().isVip = true;

                        if (NetworkUtils.isMobileNetwork() && Flags.getInstance().isNotWifiTip && Flags.getInstance().isFirstToastPlay) {
                            // The traffic tip appears only on mobile data while both isNotWifiTip
                            // and isFirstToastPlay are set; otherwise play starts at once.
                            showTrafficTipDialog(0l,context,entity);
                        } else {
                            jumpToPlayAty(0, entity, context);
                        }
                    } else {
                        //非VIP
                        GloabalAboutGames.getInstance().isVip = false;
                        // Only non-VIP users store the fetched time under "remainTime"; both
                        // failure callbacks store 0 there instead.
                        long remainTime = remainTimeRspBean.resultData.remainTime;//剩余时长
                        SPUtils.putShareValue("remainTime", remainTime);
                        // Any positive time allows play, with the same traffic-tip rule as VIP
                        // users; zero or negative time leads to the out-of-time dialog.
                        if (remainTime > 0) {
                            if (NetworkUtils.isMobileNetwork()) {
                                if (Flags.getInstance().isNotWifiTip && Flags.getInstance().isFirstToastPlay) {
                                    showTrafficTipDialog(remainTime, context, entity);
                                } else {
                                    jumpToPlayAty(remainTime, entity, context);
                                }
                            } else {
                                jumpToPlayAty(remainTime, entity, context);
                            }
                        } else {
                            showRemainTimeDialog(context, entity);
                        }
                    }
                }
            }

            @Override
            public void connectFail(String msg) {
                SPUtils.putShareValue("remainTime", 0l);
            }

            @Override
            public void fail(String msg, String returnCode) {
                SPUtils.putShareValue("remainTime", 0l);
            }
        });
    }

    /**
     * 剩余时长为0提示对话框
     *
     * @param context
     * @param game
     */
    private void showRemainTimeDialog(final Context context, final GameDetail game) {
        // The dialog can't be dismissed by back or an outside touch, so the user has to use its
        // own buttons.
        RemainTimeDialog remainTimeDialog = new RemainTimeDialog(context, 2);
        remainTimeDialog.show();
        remainTimeDialog.setCancelable(false);//点击空白area不消失对话框
        remainTimeDialog.setCanceledOnTouchOutside(false);
        remainTimeDialog.setRemainTimeDialogListener(new RemainTimeDialog.RemainTimeDialogListener() {
            @Override
            public void ok() {
                // A successful add shows the completion dialog, and a failure shows the error
                // dialog.
                MiguSdkUtils.getInstance().addUserTaskInfo(2, new RemainTimeDialog.OnRemainTimeAddListener() {
                    @Override
                    public void success() {
                        showCompleteDialog(context, game);
                    }

                    @Override
                    public void failed() {
                        showErrorDialog(context);
                    }
                });
            }
        });
    }

    private void showErrorDialog(Context context) {
        if (null != context) {
            RemainTimeDialog4 dialog = new RemainTimeDialog4(context);
            dialog.show();
        }
    }

    private void showCompleteDialog(final Context context, final GameDetail game) {
        if (null != context) {
            RemainTimeDialog2 dialog = new RemainTimeDialog2(context);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Dismissing the completion dialog queries the remaining time again, so the
                    // flow returns to getRemainTime and can start the game.
                    getRemainTime(context, game);
                }
            });
            dialog.show();
        }
    }

    private void showTrafficTipDialog(final long remainTime, final Context context, final GameDetail entity) {
        // The tip is shown only while isFirstToastPlay is set; if it is already false, the game is
        // not started from here.
        if (Flags.getInstance().isFirstToastPlay) {
            // Cleared before the dialog opens, so later play clicks in the same process skip the
            // tip.
            Flags.getInstance().isFirstToastPlay = false;
            final TrafficTipDialog tipsDialog = new TrafficTipDialog(context, "", "", false, entity.gameId);
                tipsDialog.show();
                tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfim() {
                        if (null != entity) {
                            if (entity.getGameType().equals("1")) {
                                //我的-4.数据网络提示“继续”按钮（xxx游戏名称）
                                BIUtil.saveBIInfo("mine_4",
                                        "点击 我的-play按钮-数据网络提示“继续”按钮（xxx游戏名称）",
                                        "", "我的", "", "", entity.getGameId(), "", "", "");
                            }
                            // After "continue", isNotWifiTip is false, so later clicks on mobile
                            // data go straight to play.
                            Flags.getInstance().isNotWifiTip = false;
                            tipsDialog.dismiss();
                            jumpToPlayAty(remainTime,entity,context);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only logs an event; the game is not started.
                        if (null != entity && entity.getGameType().equals("1")) {
                            //我的-5.数据网络提示“取消”按钮（xxx游戏名称）
                            BIUtil.saveBIInfo("mine_5",
                                    "点击 我的-play按钮-数据网络提示“取消”按钮（xxx游戏名称）",
                                    "", "我的", "", "", entity.getGameId(), "", "", "");
                        }
                    }
                });
            }
    }

    private void jumpToPlayAty(long remainTime, GameDetail entity, Context context) {

        if (GloabalAboutGames.getInstance() != null) {
            // Clears the shared share data first so the next screen can't see a previous game's
            // data while the new request is pending.
            GloabalAboutGames.getInstance().shareRespEntity = null;
        }
        // The share request is asynchronous and may finish after the activity below has started.
        getHistoryShareInfo(entity.getGameId());

        //退出-我的页面
        BIUtil.saveBIInfo("exit",
                "退出 我的页面",
                "","我的页面",
                "", "", "", "", "", "");

        PlayIntentBean playIntentBean = new PlayIntentBean();
        playIntentBean.appName = entity.getPackageName();
        playIntentBean.portrait = entity.getPortrait();
        playIntentBean.remainTime = remainTime;
        playIntentBean.gameName = entity.getGameName();
        playIntentBean.gameId = entity.getGameId();
        playIntentBean.qrUrl = entity.getShareUrl();
        playIntentBean.gameIcon = entity.getGameIcon();
        // All launch data goes in one PlayIntentBean extra under "playIntentBean", and remainTime
        // is 0 for VIP users.
        Intent intent = new Intent(context, CloudGameAnimActivity.class);
        intent.putExtra("playIntentBean", playIntentBean);
        context.startActivity(intent);
    }

    /**
     * 调用share info接口
     */
    private void getHistoryShareInfo(String gameId) {

        try {
            ShareInfoRequest shareInfoRequest = new ShareInfoRequest();
            shareInfoRequest.gameId = gameId;
            // On success the share data is stored in GloabalAboutGames and shareUrl; failures are
            // only logged and leave shareRespEntity null.
            HttpUtil.getInstance().postHandler("game/gameinfo/getGameShareInfo", shareInfoRequest, ShareInfoResponse.class, new HttpCallBack() {
                @Override
                public void success(Object object) {
                    ShareInfoResponse shareInfoResponse = (ShareInfoResponse) object;
                    if (shareInfoResponse != null && shareInfoResponse.resultData != null && shareInfoResponse.resultData.shareResp != null) {
                        if (GloabalAboutGames.getInstance() != null) {

                            GloabalAboutGames.getInstance().shareRespEntity = shareInfoResponse.resultData.shareResp;
                            if (shareInfoResponse.resultData.shareResp != null) {
                                shareUrl = shareInfoResponse.resultData.shareResp.shareUrl;
                            }
                        }
                    }
                }

                @Override
                public void connectFail(String msg) {
                    L.e("getHistoryShareInfo", "connectFail");
                }

                @Override
                public void fail(String msg, String returnCode) {
                    L.e("getHistoryShareInfo", "fail");
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are printed and not passed
            // on to jumpToPlayAty.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Uses fragmentActivity, so setFragmentActivity must have been called before a play click.
     */
    private void showNetworkWarningDialog() {
        NetworkWarnDialog dialog = new NetworkWarnDialog(fragmentActivity);
        dialog.show();
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Hides the row and sets its size to 0 by 0, so non-cloud entries take no space in the
         * list.
         */
        public void update(GameDetail entity) {
            itemView.setVisibility(View.GONE);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            param.height = 0;
            param.width = 0;
            itemView.setLayoutParams(param);
        }
    }

    class CloudGameHolder extends RecyclerView.ViewHolder {
        RelativeLayout game_describe;
        TextView game_name_tv, time_tv1, time_tv2, play_icon;
        RoundImageView game_icon;
        LinearLayout info_ll;

        private CloudGameHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused for each bind.
            game_describe = itemView.findViewById(R.id.game_describe);
            game_name_tv = itemView.findViewById(R.id.game_name_tv);
            time_tv1 = itemView.findViewById(R.id.time_tv1);
            time_tv2 = itemView.findViewById(R.id.time_tv2);
            play_icon = itemView.findViewById(R.id.play_icon);

            game_icon = itemView.findViewById(R.id.game_icon);
            info_ll = itemView.findViewById(R.id.info_ll);
        }


        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void update(final GameDetail entity) {
            if (entity != null) {
                game_name_tv.setText(entity.getGameName());
                GlideApp.with(itemView.getContext()).load(entity.getGameIcon()).into(game_icon);

                // The description block is hidden only when both play time and total play time are
                // empty.
                if (TextUtils.isEmpty(entity.getPlayTime()) && TextUtils.isEmpty(entity.getTotalPlayTime())) {
                    game_describe.setVisibility(View.GONE);
                } else {
                    game_describe.setVisibility(View.VISIBLE);
                }

                if ("1".equals(type)) {
                    time_tv1.setText(Utils.getContext().getString(R.string.game_history_total) + entity.getDisplayTime());
                    time_tv2.setText(entity.getStartTime());
                } else {
                    time_tv1.setText(Utils.getContext().getString(R.string.game_history_total) + entity.getDisplayTime());
                    time_tv2.setText(Utils.getContext().getString(R.string.game_history_start) + ObjectUtils.string2Int(entity.getCounts()) + Utils.getContext().getString(R.string.game_history_number));
                }
                // Status "3" marks a playable game; any other status shows the offline icon, and a
                // click only logs and shows a toast.
                if ("3".equals(entity.getStatus())) {
                    play_icon.setBackgroundResource(R.mipmap.play_history_bg);
                    play_icon.setOnClickListener(new NoDoubleNetClickListener(fragmentActivity, false) {
                        @Override
                        public void onNoDoubleClick(View v) {
                            BIUtil.saveBIInfo("mine_3", "点击 我的-play按钮（xxx游戏名称）",
                                    "", "我的", "", "", entity.getGameId(), "", "", "", "", "",
                                    "", "", "", "正常");

                            // On 2G or 3G the warning dialog is shown and no remaining-time
                            // request is made.
                            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_2G
                                    || NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                                showNetworkWarningDialog();
                                return;
                            }
                            getRemainTime(itemView.getContext(), entity);
                        }
                    });
                } else {
                    play_icon.setBackground(itemView.getContext().getDrawable(R.mipmap.download_offline_icon));
                    play_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            BIUtil.saveBIInfo("mine_3", "点击 我的-play按钮（xxx游戏名称）",
                                    "", "我的", "", "", entity.getGameId(), "", "", "", "", "",
                                    "", "", "", "下线");
                            ToastUtils.showShort("抱歉,该游戏已下线,请尝试其他游戏~");
                        }
                    });
                }

                itemView.setOnClickListener(new NoDoubleNetClickListener(fragmentActivity) {
                    @Override
                    public void onNoDoubleClick(View v) {
                        BIUtil.saveBIInfo("mine_7", "点击 我的-游戏列表游戏名称（xxx游戏名称）",
                                "", "我的", "", "", entity.getGameId(), "", "", "");
                        // Clicking the row opens the game detail route with the game id and logs
                        // leaving this page after navigation is requested.
                        ARouter.getInstance().build("/app/singleGameDetail").withString("gameid",entity.getGameId()).withTransition(R.anim.anim_activity_in,R.anim.anim_activity_stay).navigation(fragmentActivity);
                        BIUtil.saveBIInfo("exit", "退出 我的页面",
                                "","我的页面", "", "", "", "", "", "");
                    }
                });
            }
        }
    }
}
