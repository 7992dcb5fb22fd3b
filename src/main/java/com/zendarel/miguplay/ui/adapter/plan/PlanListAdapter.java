/*
 * Binds a list of plans to a RecyclerView, drawing every row in one of three layouts chosen by the
 * current tab: realized games with a play button, plans in progress with an embedded video player,
 * and supported plans with a three-stage progress strip. setPlanList replaces the rows and the
 * shared game list that each nested advantage grid receives together with its row position. On
 * realized rows, a countdown kept in two maps and a position list disables the play button for
 * five timer ticks, and partial payload rebinds refresh only the button. Pressing play stores the
 * chosen plan in currentPlanMode, then jumpForGamePlay checks connectivity, login and network
 * type, queries remaining play time over HTTP, and either launches the cloud game screen, asks
 * about mobile data first, or offers a time top-up dialog chain that ends by querying the time
 * again.
 */
package com.zendarel.miguplay.ui.adapter.plan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.base.BaseRecyclerAdapter;
import com.zendarel.miguplay.base.BaseRecyclerHolder;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.bean.rsp.home.RemainTimeRspBean;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.model.plan.AdvantageInfo;
import com.zendarel.miguplay.model.plan.PlanMode;
import com.zendarel.miguplay.model.plan.PlanPortraitSelect;
import com.zendarel.miguplay.model.plan.SupportStatusSelect;
import com.zendarel.miguplay.model.plan.TabSelect;
import com.zendarel.miguplay.model.plan.VideoInfoBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.HomeTabStatusUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.NetworkWarnDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog2;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog4;
import com.zendarel.miguplay.widget.dialog.TrafficTipDialog;
import com.zendarel.miguplay.widget.drawable.RoundDrawable;
import com.zendarel.miguplay.widget.drawable.RoundGradientDrawable;
import com.zendarel.miguplay.widget.image.RoundImageView;
import com.zendarel.miguplay.widget.video.ListVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlanListAdapter extends BaseRecyclerAdapter<BaseRecyclerHolder> {
    /**
     * Used as the context for resources, click listeners, dialogs and navigation; each of the
     * three bind methods draws nothing for a row while it is null.
     */
    BaseActivity baseActivity;

    public PlanListAdapter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Holds one entry per row; getItemCount returns its size and every bind method indexes it by
     * adapter position.
     */
    ArrayList<PlanMode> planList = new ArrayList<>();
    /**
     * Game details of the plans that have one, in plan order and skipping null ones; the same list
     * is handed to every nested advantage grid together with the outer row position.
     */
    ArrayList<GameDetail> gameList = new ArrayList<>();
    ExtraBean mExtraBean = new ExtraBean();

    @Override
    public int getItemCount() {
        return planList.size();
    }

    public int CurrentViewType;
    /**
     * A single type shared by all rows, set by setPlanList; until then rows use the planning
     * layout.
     */
    int viewType = TabSelect.TAB_PLANNING.value;

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same value, so the whole list switches layout at once when
        // setPlanList passes another tab value.
        return viewType;
    }

    @Override
    public int getItemView(int viewType) {
        // Maps the tab value to a row layout. Any other value yields 0 here and a null holder from
        // getItemViewHolder, so callers must pass one of the three tab values.
        return viewType == TabSelect.TAB_GAME_REALIZED.value ? R.layout.item_realize_list
                : viewType == TabSelect.TAB_PLANNING.value ? R.layout.item_plan_list
                : viewType == TabSelect.TAB_SUPPORT.value ? R.layout.item_support_list : 0;
    }

    /**
     * Stops the running countdown timer and drops every countdown entry and refresh position, then
     * rebinds all rows. Because no game id is left in the clickable map, updateRealize takes its
     * last branch and every realized row shows an enabled play icon.
     */
    public void updatePlay() {
        if (GameRealized_scheduledTimer != null) {
            GameRealized_scheduledTimer.cancel();
        }
        GameRealized_ClickableMap.clear();
        GameRealized_selectPositions.clear();
        GameRealized_TimesCountDownMap.clear();
        notifyDataSetChanged();
    }

    public void setPlanList(ArrayList<PlanMode> list, int viewType) {
        // Countdown state refers to positions in the old list, so it is cleared and its timer
        // cancelled before the rows are replaced.
        GameRealized_ClickableMap.clear();
        GameRealized_selectPositions.clear();
        if (GameRealized_scheduledTimer != null) {
            GameRealized_scheduledTimer.cancel();
        }
        // Set before notifyDataSetChanged so the rebound rows inflate the layout for the new tab.
        this.viewType = viewType;
        isFirstPlay = true;
        // A null list empties the rows; otherwise the rows are copied into planList rather than
        // kept by reference, and gameList is rebuilt from them.
        if (list != null) {
            planList.clear();
            planList.addAll(list);
            gameList.clear();
            for (int i = 0; i < planList.size(); i++) {
                GameDetail gameInfo = planList.get(i).gameInfoResp;
                if (gameInfo != null) {
                    gameList.add(gameInfo);
                }
            }
            notifyDataSetChanged();

        } else {
            planList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseRecyclerHolder getItemViewHolder(View view, int viewType) {
        // Builds the holder class matching the layout chosen in getItemView; update later
        // dispatches on this holder class rather than on viewType.
        return viewType == TabSelect.TAB_GAME_REALIZED.value ? new RealizeRecyclerHolder(view)
                : viewType == TabSelect.TAB_PLANNING.value ? new PlanRecyclerHolder(view)
                : viewType == TabSelect.TAB_SUPPORT.value ? new SupportRecyclerHolder(view) : null;
    }

    @Override
    public void update(BaseRecyclerHolder holder, int position) {
        if (holder instanceof RealizeRecyclerHolder) {
            updateRealize(((RealizeRecyclerHolder) holder), position);
        } else if (holder instanceof PlanRecyclerHolder) {
            updatePlan(((PlanRecyclerHolder) holder), position);
        } else if (holder instanceof SupportRecyclerHolder) {
            updateSupport(((SupportRecyclerHolder) holder), position);
        }
    }

    boolean isFirstPlay;

    ///////////////////////////////////////////////////////////////////////////
    // 已实现页面
    ///////////////////////////////////////////////////////////////////////////
    class RealizeRecyclerHolder extends BaseRecyclerHolder {
        TextView game_name_tv;
        RoundImageView game_icon;
        RecyclerView recyclerview;
        ViewGroup content;
        ViewGroup recyclerview_rl;
        TextView play_tv;

        public RealizeRecyclerHolder(View itemView) {
            super(itemView);
            game_name_tv = itemView.findViewById(R.id.game_name_tv);
            game_icon = itemView.findViewById(R.id.game_icon);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            content = itemView.findViewById(R.id.content);
            recyclerview_rl = itemView.findViewById(R.id.recyclerview_rl);
            play_tv = itemView.findViewById(R.id.play_tv);
        }
    }

    /**
     * Draws a realized row: game name and icon, the play button in its countdown or ready state, a
     * nested three-column advantage grid, and the two click handlers. A row whose plan has no game
     * detail is left as the recycled view last showed it.
     */
    private void updateRealize(final RealizeRecyclerHolder holder, final int position) {
        final PlanMode planGame = planList.get(position);
        holder.content.setBackground(new RoundDrawable(17));
        final GameDetail gameDetail = planGame.gameInfoResp;
        if (baseActivity != null && gameDetail != null) {
            final String gameId = gameDetail.gameId;
            if (gameDetail != null && !TextUtils.isEmpty(planGame.gameInfoResp.getGameName())) {
                holder.game_name_tv.setText(StringUtils.sub2Fit(planGame.gameInfoResp.getGameName(), 9, true));
                GlideApp.with(holder.itemView.getContext()).load(gameDetail.gameIcon).into(holder.game_icon);
            }

            // Three cases by game id. A key mapped to true shows an enabled play icon. A key
            // mapped to false means a countdown is running, so the button is disabled and shows
            // the seconds left; for example, 2 elapsed seconds gives 5 - 2 = 3 and the text "3s".
            // No key also shows the enabled play icon.
            if (GameRealized_ClickableMap.containsKey(gameId) && GameRealized_ClickableMap.get(gameId)) {
                holder.play_tv.setText("");
                holder.play_tv.setEnabled(true);
                holder.play_tv.setBackgroundResource(R.mipmap.plan_play);
            } else if (GameRealized_ClickableMap.containsKey(gameId)) {
                holder.play_tv.setEnabled(false);
                holder.play_tv.setText((5 - GameRealized_TimesCountDownMap.get(gameId)) + "s");
                holder.play_tv.setBackground(new RoundDrawable(65, Color.LTGRAY));
            } else {
                holder.play_tv.setText("");
                holder.play_tv.setEnabled(true);
                holder.play_tv.setBackgroundResource(R.mipmap.plan_play);
            }

            // A new nested adapter is built on every bind. Returning false from
            // canScrollVertically stops the inner grid from scrolling on its own, so vertical
            // drags scroll the outer list.
            RealizePlanChangeListAdapter adapter = new RealizePlanChangeListAdapter(baseActivity);
            adapter.setClick(true);
            GridLayoutManager layoutManager = new GridLayoutManager(holder.itemView.getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.recyclerview.setLayoutManager(layoutManager);
            // The adapter is attached before its data, plan-wide game list and row position are
            // given to it.
            holder.recyclerview.setAdapter(adapter);
            adapter.setPlanChangeList(planGame.advantageInfos);
            adapter.setGameList(gameList);
            adapter.setCurrentPosition(position);
            // Records a click analytics event with the row index counted from 1 (position 0
            // becomes "1") and an exit event, stores the plan tab and realized sub-tab, then opens
            // the single game detail route.
            holder.content.setOnClickListener(new NoDoubleNetClickListener(baseActivity) {

                @Override
                public void onNoDoubleClick(View v) {

                    ExtraBean extraBean = new ExtraBean();
                    extraBean.setPageName("计划页面");
                    extraBean.setRese4("已实现");
                    if (planGame.planInfo != null) {
                        extraBean.setRese5(planGame.planInfo.getName());
                    }
                    extraBean.setGameId(planGame.gameInfoResp.gameId);
                    extraBean.setIndex(String.valueOf(position + 1));
                    BIUtil.saveBIInfo("plan_3", "点击 计划-第N个计划（xxx计划名称）（计划中/已实现/我应援）", extraBean);
                    BIUtil.saveBIInfo("exit", "退出 计划页面", "", "计划页面", "", "", "", "", "", "");

                    HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_PLAN.value, TabSelect.TAB_GAME_REALIZED.value);
                    // Uses the game id of this row's own gameInfoResp.
                    ARouter.getInstance().build("/app/singleGameDetail").withString("gameid", gameId).withTransition(R.anim.anim_activity_in, R.anim.anim_activity_stay).navigation(baseActivity);
                }
            });
            // Records the play analytics event, then stores this row's play button and plan in
            // fields before calling jumpForGamePlay, which reads currentPlanMode. The flag set
            // true here is set back to false on jumpForGamePlay's logged-in path.
            holder.play_tv.setOnClickListener(new NoDoubleNetClickListener(baseActivity) {
                @Override
                public void onNoDoubleClick(View v) {
                    ExtraBean extraBean = new ExtraBean();
                    extraBean.setPageName("计划页面");
                    extraBean.setRese4("已实现");
                    if (planGame.planInfo != null) {
                        extraBean.setRese5(planGame.planInfo.getName());
                    }
                    extraBean.setGameId(gameId);
                    BIUtil.saveBIInfo("plan_7", "点击 计划-play按钮 第N个计划（xxx计划名称）（已实现）", extraBean);

                    HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_PLAN.value, TabSelect.TAB_GAME_REALIZED.value);
                    currentPlayTv = holder.play_tv;
                    currentPlanMode = planGame;
                    Flags.getInstance().isTabPlan_Realized_play_Click = true;

                    jumpForGamePlay();
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 计划中页面
    ///////////////////////////////////////////////////////////////////////////
    class PlanRecyclerHolder extends BaseRecyclerHolder {
        ListVideo video;
        TextView support_tv;
        TextView game_name_tv;
        TextView plan_tv1;
        TextView plan_tv2;
        TextView plan_tv3;
        TextView support_num_tv;
        View view;
        ViewGroup content;

        public PlanRecyclerHolder(View itemView) {
            super(itemView);
            video = itemView.findViewById(R.id.video);
            support_tv = itemView.findViewById(R.id.support_tv);
            game_name_tv = itemView.findViewById(R.id.game_name_tv);
            plan_tv1 = itemView.findViewById(R.id.plan_tv1);
            plan_tv2 = itemView.findViewById(R.id.plan_tv2);
            plan_tv3 = itemView.findViewById(R.id.plan_tv3);
            support_num_tv = itemView.findViewById(R.id.support_num_tv);
            view = itemView.findViewById(R.id.view);
            content = itemView.findViewById(R.id.content);
        }
    }

    /**
     * Draws a planning row. It needs planInfo and videoInfo; without either the row keeps whatever
     * the recycled view last showed.
     */
    private void updatePlan(final PlanRecyclerHolder holder, final int position) {
        final PlanMode planGame = planList.get(position);
        if (baseActivity != null && planGame.planInfo != null && planGame.videoInfo != null) {
            holder.view.setBackground(new RoundDrawable(17, 9
                    , baseActivity.getResources().getColor(R.color.plan_tab_selected)));
            holder.content.setBackground(new RoundDrawable(17));
            holder.plan_tv1.setBackground(new RoundDrawable(9, baseActivity.getResources().getColor(R.color.plan_detail_expect_befor)));
            holder.plan_tv3.setBackground(new RoundDrawable(9, 1, baseActivity.getResources().getColor(R.color.plan_detail_expect_after)));
            if (!TextUtils.isEmpty(planGame.planInfo.getName())) {
                holder.game_name_tv.setText(StringUtils.sub2Fit(planGame.planInfo.getName(), 9, true));
            }
            ArrayList<AdvantageInfo> planChangeInfos = planGame.advantageInfos;
            // Only the first advantage's before and after values are shown; an empty or null list
            // leaves both texts as the recycled view had them.
            if (planChangeInfos != null && planChangeInfos.size() > 0) {
                holder.plan_tv1.setText(planChangeInfos.get(0).getParameterBefore());
                holder.plan_tv3.setText(planChangeInfos.get(0).getParameterAfter());
            }
            // The need-support look is set first and then chosen again: isSupport equal to 1
            // switches to the success colour and text, and any other value keeps the need-support
            // gradient.
            holder.support_tv.setBackground(new RoundGradientDrawable(65, baseActivity.getResources().getColor(R.color.plan_support_need1), baseActivity.getResources().getColor(R.color.plan_support_need2)));
            holder.support_tv.setText(baseActivity.getResources().getString(R.string.plan_detail_support_need));
            if (planGame.planInfo != null && baseActivity != null) {
                if (planGame.planInfo.getIsSupport() == 1) {
                    holder.support_tv.setBackground(new RoundDrawable(65, baseActivity.getResources().getColor(R.color.plan_support_sucess)));
                    holder.support_tv.setText(baseActivity.getResources().getString(R.string.plan_detail_support_sucess));
                } else {
                    holder.support_tv.setBackground(new RoundGradientDrawable(65, baseActivity.getResources().getColor(R.color.plan_support_need1), baseActivity.getResources().getColor(R.color.plan_support_need2)));
                    holder.support_tv.setText(baseActivity.getResources().getString(R.string.plan_detail_support_need));
                }
            }
            // 正在播放或暂停时不重新设置视频
            if (holder.video.getCurrentState() != 2
                    && holder.video.getCurrentState() != 5) {
                // A new thumbnail ImageView is created on each setup and Glide loads the cover
                // into it with centre crop. When the player is playing or paused this whole block
                // is skipped, so the listeners set by an earlier bind stay in place.
                final VideoInfoBean planMediaInfos = planGame.videoInfo;
                final String url = planMediaInfos.videoUrl;
                String coverUrl = planMediaInfos.coverUrl;
                ImageView cover = new ImageView(holder.itemView.getContext());
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideApp.with(holder.itemView.getContext()).load(coverUrl).into(cover);
                holder.video.setShrinkImageRes(R.mipmap.quit_full_screen);
                holder.video.setEnlargeImageRes(R.mipmap.full_screen);
                holder.video.setThumbImageView(cover);
                holder.video.setUp(url, true, "");
                holder.video.setIsTouchWiget(false);
                holder.video.setIsTouchWigetFull(false);
                holder.video.setNeedShowWifiTip(false);

                /**
                 * 自动旋转
                 */
                holder.video.setRotateViewAuto(false);
                if (planGame.planInfo != null) {
                    // Vertical-screen plans leave landscape unlocked; every other portrait value
                    // locks the full-screen player to landscape. Full-screen animation is off in
                    // both cases.
                    if (planGame.planInfo.getPortrait() == PlanPortraitSelect.Vertical_Screen.value) {
                        holder.video.setShowFullAnimation(false);
                        holder.video.setLockLand(false);
                    } else {
                        holder.video.setShowFullAnimation(false);
                        holder.video.setLockLand(true);

                    }
                }
                // The tag joins the URL and the row position, so the same video URL in two rows
                // gets two tags; at position 3 the tag is the URL followed by "3".
                holder.video.setPlayTag(url + position);
                //全屏返回监听
                holder.video.setBackFromFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Full-screen exit happens for either button; the id check only chooses
                        // which label is logged.
                        holder.video.exitFullLayout();
                        if (view.getId() == R.id.back) {
                            L.e("exitFullLayout", "back");
                        } else if (view.getId() == R.id.fullscreen) {
                            L.e("exitFullLayout", "fullscreen");
                        }
                    }
                });
                //流量展示
                holder.video.showTrafficeTip(baseActivity);
                // The file size is passed to the player only when the video info carries a
                // non-empty value.
                if (!TextUtils.isEmpty(planMediaInfos.fileSize)) {
                    holder.video.setFileSize(planMediaInfos.fileSize);
                }


                /**
                 * 进入全屏
                 */
                holder.video.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExtraBean extraBean = new ExtraBean();
                        extraBean.setPageName("计划页面");
                        extraBean.setRese4("计划中");
                        extraBean.setRese5(planGame.planInfo.getName());
                        if (planGame.gameInfoResp != null) {
                            extraBean.setGameId(planGame.gameInfoResp.gameId);
                        }
                        BIUtil.saveBIInfo("plan_6", "点击 计划-视频全屏播放 第N个计划（xxx计划名称）（计划中/已实现/我应援）", extraBean);

                        holder.video.startWindowFullscreen(holder.itemView.getContext(), true, true);

                    }
                });


                holder.video.setStartClickListener(new ListVideo.StartClickListener() {
                    @Override
                    public void click() {
                        ExtraBean extraBean = new ExtraBean();
                        extraBean.setPageName("计划页面");
                        extraBean.setRese4("计划中");
                        extraBean.setRese5(planGame.planInfo.getName());
                        if (planGame.gameInfoResp != null) {
                            extraBean.setGameId(planGame.gameInfoResp.gameId);
                        }
                        // The player state at the moment of the click picks the event: state 5
                        // records a pause and sets the pause flag; any other state clears the flag
                        // and records a play.
                        if (holder.video.getCurrentState() == 5) {
                            BIUtil.saveBIInfo("plan_5", "点击 计划-视频暂停 第N个计划（xxx计划名称）（计划中/已实现/我应援）", extraBean);
                            Flags.getInstance().isVideoPauseState = true;
                        } else {
                            Flags.getInstance().isVideoPauseState = false;

                            // Shows the network-changed toast once, only when both flags are set,
                            // and clears both so later play clicks stay silent until other code
                            // sets them again.
                            if (Flags.getInstance().isWifiToMobileNet && Flags.getInstance().isFirstToast) {
                                Flags.getInstance().isWifiToMobileNet = false;
                                Flags.getInstance().isFirstToast = false;
                                ToastUtils.showShort(BaseApplication.getInstance().getResources().getString(R.string.net_changed_from_wifi));
                            }
                            BIUtil.saveBIInfo("plan_4", "点击 计划-视频播放 第N个计划（xxx计划名称）（计划中/已实现/我应援）", extraBean);
                        }
                    }
                });
                // Records the row-click and exit events with the index counted from 1, then opens
                // this plan's detail page.
                holder.content.setOnClickListener(new NoDoubleNetClickListener(baseActivity) {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ExtraBean extraBean = new ExtraBean();
                        extraBean.setPageName("计划页面");
                        extraBean.setRese4("计划中");
                        extraBean.setRese5(planGame.planInfo.getName());

                        extraBean.setIndex(String.valueOf(position + 1));
                        if (planGame.gameInfoResp != null) {
                            extraBean.setGameId(planGame.gameInfoResp.gameId);
                        }
                        BIUtil.saveBIInfo("plan_3", "点击 计划-第N个计划（xxx计划名称）（计划中/已实现/我应援）", extraBean);
                        BIUtil.saveBIInfo("exit", "退出 计划页面", "", "计划页面", "", "", "", "", "", "");

                        jumpPlanDetail(planGame);
                    }
                });

            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 我应援页面
    ///////////////////////////////////////////////////////////////////////////
    class SupportRecyclerHolder extends BaseRecyclerHolder {
        TextView game_name_tv;
        RoundImageView game_icon;
        ViewGroup content;
        View view1;
        View view2;
        View view3;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        View line1;
        View line2;
        RecyclerView recyclerview;

        public SupportRecyclerHolder(View itemView) {
            super(itemView);
            game_name_tv = itemView.findViewById(R.id.game_name_tv);
            game_icon = itemView.findViewById(R.id.game_icon);
            content = itemView.findViewById(R.id.content);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
            view3 = itemView.findViewById(R.id.view3);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            recyclerview = itemView.findViewById(R.id.recyclerview);
        }
    }

    /**
     * Draws a supported row: name, icon from planInfo, the nested advantage grid and the
     * three-stage status strip. A plan without planInfo leaves the recycled view unchanged.
     */
    private void updateSupport(final SupportRecyclerHolder holder, final int position) {
        final PlanMode planGame = planList.get(position);
        if (baseActivity != null && planGame.planInfo != null) {
            int planStatus = planGame.planInfo.getPlanStatus();
            // Holders are recycled, so all three stages are first reset to grey text and grey
            // dots; initPlanSupportStatus then highlights at most one of them.
            holder.tv1.setTextColor(baseActivity.getResources().getColor(R.color.plan_support_gray));
            holder.tv2.setTextColor(baseActivity.getResources().getColor(R.color.plan_support_gray));
            holder.tv3.setTextColor(baseActivity.getResources().getColor(R.color.plan_support_gray));
            holder.view1.setBackgroundResource(R.mipmap.point_gray);
            holder.view2.setBackgroundResource(R.mipmap.point_gray);
            holder.view3.setBackgroundResource(R.mipmap.point_gray);

            // Same nested grid setup as realized rows, except setClick(true) is not called on this
            // adapter.
            RealizePlanChangeListAdapter adapter = new RealizePlanChangeListAdapter(baseActivity);
            GridLayoutManager layoutManager = new GridLayoutManager(holder.itemView.getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.recyclerview.setLayoutManager(layoutManager);
            holder.recyclerview.setAdapter(adapter);
            adapter.setPlanChangeList(planGame.advantageInfos);
            adapter.setGameList(gameList);
            adapter.setCurrentPosition(position);

            // Passes the plan's failure text, which is shown only when the status is Fail.
            initPlanSupportStatus(planStatus, holder, planList.get(position).planInfo.getFailure());

            holder.content.setBackground(new RoundDrawable(17));
            if (!TextUtils.isEmpty(planGame.planInfo.getName())) {
                holder.game_name_tv.setText(StringUtils.sub2Fit(planGame.planInfo.getName(), 9, true));
            }
            GlideApp.with(holder.itemView.getContext()).load(planGame.planInfo.getIcon()).into(holder.game_icon);
            holder.content.setOnClickListener(new NoDoubleNetClickListener(baseActivity) {
                @Override
                public void onNoDoubleClick(View v) {

                    ExtraBean extraBean = new ExtraBean();
                    extraBean.setPageName("计划页面");
                    extraBean.setRese4("我应援");
                    extraBean.setRese5(planGame.planInfo.getName());
                    extraBean.setIndex(String.valueOf(position + 1));
                    if (planGame.gameInfoResp != null) {
                        extraBean.setGameId(planGame.gameInfoResp.gameId);
                    }

                    BIUtil.saveBIInfo("plan_3", "点击 计划-第N个计划（xxx计划名称）（计划中/已实现/我应援）", extraBean);
                    BIUtil.saveBIInfo("exit", "退出 计划页面", "", "计划页面", "", "", "", "", "", "");


                    jumpPlanDetail(planGame);
                }
            });

        }
    }

    /**
     * The last countdown timer started; updatePlay and setPlanList cancel it.
     */
    ScheduledTimer GameRealized_scheduledTimer;
    /**
     * Keyed by game id. A row whose game id is mapped to false shows a disabled countdown; when a
     * countdown reaches 5 its key is removed, which shows the enabled play icon again.
     */
    HashMap<String, Boolean> GameRealized_ClickableMap = new HashMap<>();
    HashMap<String, Integer> GameRealized_TimesCountDownMap = new HashMap<>();//倒计时已过秒数
    /**
     * Row positions rebound with the "update" payload on every timer tick.
     */
    ArrayList<Integer> GameRealized_selectPositions = new ArrayList<>();


    /**
     * 为指定游戏开始5秒倒计时
     *
     * @param gameId
     */
    public void update_GameRealized(String gameId) {
        // For each row with game detail: when it matches gameId, the game is marked not clickable,
        // its position queued and its elapsed count reset to 0, and the row is refreshed at once
        // so the button shows "5s". An empty gameId matches no row.
        for (int i = 0; i < planList.size(); i++) {
            final GameDetail gameInfo = planList.get(i).gameInfoResp;
            if (gameInfo != null) {
                if (!TextUtils.isEmpty(gameId) && gameId.equals(gameInfo.gameId)) {
                    GameRealized_ClickableMap.put(gameId, false);
                    GameRealized_selectPositions.add(i);
                    //方案实现5秒计时
                    GameRealized_TimesCountDownMap.put(gameId, 0);

                    notifyItemChanged(i, "update");

                }
                // Also queues the rows of any game whose countdown is already running, so the new
                // timer's ticks keep refreshing them too.
                for (Map.Entry<String, Integer> entry : GameRealized_TimesCountDownMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().equals(gameInfo.gameId)) {
                        GameRealized_ClickableMap.put(entry.getKey(), false);
                        GameRealized_selectPositions.add(i);
                    }
                }
            }
        }
        // Each post runs one tick: every elapsed count goes up by one, finished countdowns are
        // removed, and all queued rows are rebound with a payload.
        final ScheduledHandler scheduledHandler_countDown = new ScheduledHandler() {
            @Override
            public void post(int totalTime) {

                //计时递增
                for (Map.Entry<String, Integer> entry : GameRealized_TimesCountDownMap.entrySet()) {
                    // For example, a game started at 0 reads 1 after the first tick, and its
                    // button reads 5 - 1 = 4, shown as "4s".
                    entry.setValue(entry.getValue() + 1);
                }
                //方案实现满5秒，移除
                Iterator<Map.Entry<String, Integer>> iterator = GameRealized_TimesCountDownMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> item = iterator.next();
                    // After the fifth tick the count is 5, so the game leaves both maps together;
                    // removing through the iterator keeps the entry-set loop valid while deleting.
                    if (item.getValue() >= 5) {
                        GameRealized_ClickableMap.remove(item.getKey());
                        iterator.remove();
                    }
                }
                // Queued positions are not removed when a countdown ends, so finished rows are
                // still rebound and fall into the play-icon branch.
                for (int i : GameRealized_selectPositions) {
                    notifyItemChanged(i, "update");
                }
            }

            @Override
            public void end() {
            }
        };
        // The field is pointed at the new timer, so later updatePlay or setPlanList calls cancel
        // this one.
        GameRealized_scheduledTimer = new ScheduledTimer(scheduledHandler_countDown, 1000, 1000, 5);
        GameRealized_scheduledTimer.start();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (holder instanceof RealizeRecyclerHolder && payloads != null && payloads.size() > 0) {
            final RealizeRecyclerHolder recyclerHolder = ((RealizeRecyclerHolder) holder);
            if(planList.get(position).gameInfoResp!=null) {
                String gameId = planList.get(position).gameInfoResp.gameId;
                // Same arithmetic as the full bind: a game mapped to false with 3 elapsed seconds
                // shows "2s" on a grey background; otherwise the play icon returns with empty
                // text.
                if (GameRealized_ClickableMap.containsKey(gameId) && !GameRealized_ClickableMap.get(gameId)) {
                    recyclerHolder.play_tv.setText((5- GameRealized_TimesCountDownMap.get(gameId))+"s");
                    recyclerHolder.play_tv.setBackground(new RoundDrawable(65, Color.LTGRAY));
                } else {
                    recyclerHolder.play_tv.setText("");
                    recyclerHolder.play_tv.setBackgroundResource(R.mipmap.plan_play);
                }
            }
        }

    }


    /**
     * Starts a countdown for gameId the same way as update_GameRealized: queues the matching row
     * and every row already counting, resets the matching count to 0, then starts a new ticking
     * timer; the only difference is that this timer's end callback writes a log line.
     */
    public void updateGameRealized(String gameId) {
        for (int i = 0; i < planList.size(); i++) {
            final GameDetail gameInfo = planList.get(i).gameInfoResp;
            if (gameInfo != null) {
                if (!TextUtils.isEmpty(gameId) && gameId.equals(gameInfo.gameId)) {
                    GameRealized_ClickableMap.put(gameId, false);
                    GameRealized_selectPositions.add(i);
                    //方案实现5秒计时
                    GameRealized_TimesCountDownMap.put(gameId, 0);
                    notifyItemChanged(i, "update");

                }
                for (Map.Entry<String, Integer> entry : GameRealized_TimesCountDownMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().equals(gameInfo.gameId)) {
                        GameRealized_ClickableMap.put(entry.getKey(), false);
                        GameRealized_selectPositions.add(i);
                    }
                }
            }
        }
        // Each post raises every elapsed count by one, removes games that reached 5 from both
        // maps, and rebinds every queued row with the "update" payload.
        ScheduledHandler scheduledHandler_updateGameRealized = new ScheduledHandler() {
            @Override
            public void post(int totalTime) {

                //计时递增
                for (Map.Entry<String, Integer> entry : GameRealized_TimesCountDownMap.entrySet()) {
                    entry.setValue(entry.getValue() + 1);
                }
                //方案实现满5秒，移除
                Iterator<Map.Entry<String, Integer>> iterator = GameRealized_TimesCountDownMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> item = iterator.next();
                    if (item.getValue() >= 5) {
                        GameRealized_ClickableMap.remove(item.getKey());
                        iterator.remove();
                    }
                }
                for (int i : GameRealized_selectPositions) {
                    notifyItemChanged(i, "update");
                }
            }

            @Override
            public void end() {
                L.e("updateGameRealized", "end");
            }
        };
        GameRealized_scheduledTimer = new ScheduledTimer(scheduledHandler_updateGameRealized, 1000, 1000, 5);
        GameRealized_scheduledTimer.start();
    }

    /**
     * Shrinks all three stage labels to size 11, then enlarges and colours the one stage that
     * matches planStatus. PrePepare and Supporting both light stage one, Preparing lights stage
     * two, Sucess and Fail light stage three with different text, colour and icon. Any other value
     * leaves every stage small and grey.
     */
    public void initPlanSupportStatus(int planStatus, SupportRecyclerHolder holder, String failedMessage) {
        if (baseActivity != null) {
            resetSupportProgressView(holder);
            if (planStatus == SupportStatusSelect.PrePepare.value) {
                holder.tv1.setTextSize(ScreenUtils.calculateValueFloat(13));
                holder.tv1.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt));
                holder.view1.setBackgroundResource(R.mipmap.green_progress);
            } else if (planStatus == SupportStatusSelect.Supporting.value) {
                holder.tv1.setTextSize(ScreenUtils.calculateValueFloat(13));
                holder.tv1.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt));
                holder.view1.setBackgroundResource(R.mipmap.green_progress);
            } else if (planStatus == SupportStatusSelect.Preparing.value) {
                holder.tv2.setTextSize(ScreenUtils.calculateValueFloat(13));
                holder.tv2.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt));
                holder.view2.setBackgroundResource(R.mipmap.green_progress);
            } else if (planStatus == SupportStatusSelect.Sucess.value) {
                holder.tv3.setTextSize(ScreenUtils.calculateValueFloat(13));
                holder.tv3.setText(baseActivity.getResources().getString(R.string.plan_support_sucess));
                holder.tv3.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt));
                holder.view3.setBackgroundResource(R.mipmap.green_progress);
            } else if (planStatus == SupportStatusSelect.Fail.value) {
                holder.tv3.setTextSize(ScreenUtils.calculateValueFloat(13));
                // Stage three shows the failure label followed directly by the plan's failure
                // text.
                holder.tv3.setText(baseActivity.getResources().getString(R.string.plan_support_fail) + failedMessage);
                holder.tv3.setTextColor(baseActivity.getResources().getColor(R.color.plan_support_fail_ico));
                holder.view3.setBackgroundResource(R.mipmap.support_failed_ico);
            }
        }
    }

    /**
     * Resets only text sizes; colours and dots are reset by updateSupport before this is called.
     */
    private void resetSupportProgressView(SupportRecyclerHolder holder) {
        holder.tv1.setTextSize(ScreenUtils.calculateValueFloat(11));
        holder.tv2.setTextSize(ScreenUtils.calculateValueFloat(11));
        holder.tv3.setTextSize(ScreenUtils.calculateValueFloat(11));
    }


    /**
     * Shown instead of the remaining-time query on 2G and 3G, so the play flow stops at this
     * dialog.
     */
    private void showNetworkWarningDialog() {
        NetworkWarnDialog dialog = new NetworkWarnDialog(baseActivity);
        dialog.show();
    }


    /**
     * Posts the remaining-time query and continues the play flow from its answer. A response
     * without resultData does nothing further; connection failures and error replies both store 0
     * as the remaining time and show a timeout toast.
     */
    private void getRemainTime(final boolean isAuto, final PlanMode planMode) {
        HttpUtil.getInstance().postHandler("user/userTask/queryLeftTime", new BaseRequestBean(),
                RemainTimeRspBean.class, new HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        RemainTimeRspBean remainTimeRspBean = (RemainTimeRspBean) object;
                        if (remainTimeRspBean != null) {
                            if (remainTimeRspBean.resultData != null) {
                                long remainTime = remainTimeRspBean.resultData.remainTime;
                                // The remaining time is saved to shared preferences before
                                // branching, so the stored value follows the latest successful
                                // answer.
                                SPUtils.putShareValue("remainTime", remainTime);
                                // Positive time on mobile data shows the traffic tip only while
                                // both the not-WiFi and first-play flags are set; otherwise, or on
                                // any other network, the game starts directly. Zero or negative
                                // time, for example 0, opens the top-up dialog instead.
                                if (remainTime > 0) {
                                    if (NetworkUtils.isMobileNetwork()) {
                                        if (Flags.getInstance().isNotWifiTip && Flags.getInstance().isFirstToastPlay) {
                                            showTrafficTipDialog(remainTime, planMode);
                                        } else {
                                            jumpToPlayAty(remainTime, planMode);
                                        }
                                    } else {
                                        jumpToPlayAty(remainTime, planMode);
                                    }
                                } else {
                                    showRemainTimeDialog(baseActivity, planMode);
                                }
                            }
                        }
                    }

                    @Override
                    public void connectFail(String msg) {
                        baseActivity.showToast("剩余时长请求超时");
                        SPUtils.putShareValue("remainTime", (long) 0);
                    }

                    @Override
                    public void fail(String endMsg, String returnCode) {
                        SPUtils.putShareValue("remainTime", (long) 0);
                        baseActivity.showToast("剩余时长请求超时");
                    }
                });
    }


    /**
     * Shows the mobile-data warning at most once while isFirstToastPlay is set. The flag is
     * cleared before showing, so later plays skip this dialog, because getRemainTime also checks
     * it.
     */
    private void showTrafficTipDialog(final long remainTime, final PlanMode planMode) {
        if (Flags.getInstance().isFirstToastPlay) {
            if (planMode != null && planMode.gameInfoResp != null) {
                Flags.getInstance().isFirstToastPlay = false;
                final TrafficTipDialog tipsDialog = new TrafficTipDialog(baseActivity, "", "", "", false, planMode.gameInfoResp.gameId);
                tipsDialog.show();
                tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfim() {
                        // Confirming clears isNotWifiTip, so getRemainTime launches later plays
                        // directly, and then starts this one with the already fetched time.
                        Flags.getInstance().isNotWifiTip = false;
                        jumpToPlayAty(remainTime, planMode);
                        tipsDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        tipsDialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * Launches the cloud game screen only when the plan has share data and game info and the
     * activity is present; otherwise nothing happens. The intent carries one PlayIntentBean built
     * from the game's package, orientation, name, id and icon, the share URL and weibo view, and
     * the fetched remaining time.
     */
    private void jumpToPlayAty(long remainTime, PlanMode planMode) {
        if (planMode.shareResp != null && planMode.gameInfoResp != null && planMode.shareResp != null && baseActivity != null) {
            // The exit event is recorded before leaving the plan page.
            BIUtil.saveBIInfo("exit", "退出 计划页面", "", "计划页面", "", "", "", "", "", "");
            PlayIntentBean playIntentBean = new PlayIntentBean();
            playIntentBean.appName = planMode.gameInfoResp.packageName;
            playIntentBean.portrait = planMode.gameInfoResp.portrait;
            playIntentBean.remainTime = remainTime;
            playIntentBean.gameName = planMode.gameInfoResp.gameName;
            playIntentBean.gameId = planMode.gameInfoResp.gameId;

            playIntentBean.qrUrl = planMode.shareResp.shareUrl;
            playIntentBean.weiboView = planMode.shareResp.weiboView;
            playIntentBean.gameIcon = planMode.gameInfoResp.getGameIcon();

            Intent intent = new Intent(baseActivity, CloudGameAnimActivity.class);
            intent.putExtra("playIntentBean", playIntentBean);
            baseActivity.startActivity(intent);
            baseActivity.overridePendingTransition(R.anim.anim_activity_in2, R.anim.anim_activity_out2);
        }
    }


    /**
     * Opens the plan detail route, passing the whole plan as a parcelable under the key
     * "planName".
     */
    public void jumpPlanDetail(PlanMode planMode) {
        ARouter.getInstance().build("/app/planDetail")
                .withParcelable("planName", planMode)
                .withTransition(R.anim.anim_activity_in, R.anim.anim_activity_stay)
                .navigation(baseActivity);
    }


    /**
     * Offers extra play time when none is left. The dialog cannot be dismissed by back or outside
     * touch, so only its own buttons close it. Confirming requests task type 2: success shows the
     * completion dialog and failure shows the error dialog.
     */
    private void showRemainTimeDialog(final Context context, final PlanMode planMode) {
        final RemainTimeDialog remainTimeDialog = new RemainTimeDialog(context, 2);
        remainTimeDialog.show();
        remainTimeDialog.setCancelable(false);
        remainTimeDialog.setCanceledOnTouchOutside(false);
        remainTimeDialog.setRemainTimeDialogListener(new RemainTimeDialog.RemainTimeDialogListener() {
            @Override
            public void ok() {
                MiguSdkUtils.getInstance().addUserTaskInfo(2, new RemainTimeDialog.OnRemainTimeAddListener() {
                    @Override
                    public void success() {
                        showCompleteDialog(context, planMode);
                    }

                    @Override
                    public void failed() {
                        showErrorDialog(context);
                    }
                });
            }
        });
    }

    private void showErrorDialog(final Context context) {
        if (context != null) {
            final RemainTimeDialog4 dialog = new RemainTimeDialog4(context);
            dialog.show();
        }
    }

    /**
     * After the user closes the completion dialog, the remaining time is queried again, so newly
     * granted time continues straight into the play path.
     */
    private void showCompleteDialog(final Context context, final PlanMode planMode) {
        if (context != null) {
            final RemainTimeDialog2 dialog = new RemainTimeDialog2(context);
            // The dismiss listener is attached before the dialog is shown so no dismissal is
            // missed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    getRemainTime(false, planMode);
                }
            });
            dialog.show();
        }
    }

    /**
     * Entry point of the play flow; currentPlanMode must already hold the plan to play, as the
     * realized row's play click ensures.
     */
    public void jumpForGamePlay() {
        // With no connection the toast is shown and the flow stops; when baseActivity is null the
        // check is skipped and the flow continues.
        if (!NetworkUtils.isConnected() && baseActivity != null) {
            baseActivity.showToast("当前无网络，请设置后再试~");
            return;
        }
        if (MiguSdkUtils.getInstance().isLogin()) {
            // The logged-in path clears the play-click flag set by the row click; the login path
            // below leaves it set.
            Flags.getInstance().isTabPlan_Realized_play_Click = false;

            // 流量检测
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_2G ||
                    NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                L.d("NetworkType:", NetworkUtils.getNetworkType());
                showNetworkWarningDialog();
            } else {

                getRemainTime(false, currentPlanMode);
            }
        } else {
            // Not logged in: records the exit event, opens the login screen, and sets two flags
            // marking that the plan tab's realized play and plan tab were clicked.
            BIUtil.saveBIInfo("exit", "退出 计划页面", "", "计划页面", "", "", "", "", "", "");
            baseActivity.jumpActivity(LoginActivity.class);
            Flags.getInstance().isTabPlan_Realized_Click = true;
            Flags.getInstance().isTabPlan_Click = true;
        }
    }


    /**
     * Plan chosen by the latest realized play click, read by jumpForGamePlay.
     */
    PlanMode currentPlanMode;
    /**
     * Play button of the row whose play click ran last.
     */
    TextView currentPlayTv;
}
