/*
 * Shows a list of game subjects in a RecyclerView. Each subject's mould type picks one of six card
 * layouts, with a taller variant when ScreenUtils.is2x1() is true, and Glide fills up to five
 * image slots per card. Each bind records the card's image views in a per-type map keyed by
 * adapter position and slot, and getItemViewType links each position to its type's map in
 * mViewMaps. Those maps drive the label filter: updateLabel dims the recorded images and brightens
 * the matching ones, and recoveryLabel restores them all. A tap on a slot saves a BI record and
 * opens the game screen through ARouter, passing the list given to setAllGameInfo and the page set
 * by setmCurrentScreenPosition.
 */
package com.zendarel.miguplay.ui.adapter.homegameadapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.LabelListBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.NewHomeContentBeen;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectListBean;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.HtmlTagHandler;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.screenutils.ScreenAdapterTools;
import com.zendarel.miguplay.widget.image.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holders are typed by mould type, and onBindViewHolder dispatches on the holder's class rather
 * than on the view type. The holder built in onCreateViewHolder therefore decides which update
 * method runs.
 */
public class HomeContentFrgSubjectListAdapter extends RecyclerView.Adapter<HomeContentFrgSubjectListAdapter.BaseRecyclerHolder> {

    /**
     * Host activity, given to each tap listener's constructor and used as the source of the
     * ARouter navigation.
     */
    private FragmentActivity fragmentActivity;

    /**
     * Backing list, kept as the reference passed in. Its size is the item count and each element's
     * mould type is the view type, so a change to it needs a matching notify call from the owner.
     */
    private ArrayList<SubjectListBean> subjectListBeans;

    /**
     * Maps mould type 1 to 6 to that type's position map. Only initMap fills it, so its values are
     * the same objects as map1 to map6.
     */
    private HashMap<Integer, HashMap<Integer, HashMap<Integer, ImageView>>> mPostionMaps = new HashMap<>();

    /**
     * Maps adapter position to the per-type map of the type last reported for that position by
     * getItemViewType. The value is the whole per-type map, not the row's own slots, so readers
     * must index it again by the same position: mViewMaps.get(4).get(4) gives the slot map of row
     * 4.
     */
    private HashMap<Integer, HashMap<Integer, HashMap<Integer, ImageView>>> mViewMaps = new HashMap<>();

    /**
     * One map per mould type, mapping adapter position to slot index to the ImageView bound there.
     * Slots run from 0 up to the card's image count minus one, so map1 rows hold one slot and map6
     * rows hold five.
     */
    private HashMap<Integer, HashMap<Integer, ImageView>> map1;
    private HashMap<Integer, HashMap<Integer, ImageView>> map2;
    private HashMap<Integer, HashMap<Integer, ImageView>> map3;
    private HashMap<Integer, HashMap<Integer, ImageView>> map4;
    private HashMap<Integer, HashMap<Integer, ImageView>> map5;
    private HashMap<Integer, HashMap<Integer, ImageView>> map6;

    /**
     * Game list handed to the detail screen on every tap. setAllGameInfo refills it in place, so a
     * caller's later changes to its own list do not reach it.
     */
    private ArrayList<NewHomeContentBeen> mAllGameInfoList;
    private List<LabelListBean> mLabelLists;
    /**
     * Page index used in the BI text and page field. It is read when a tap happens, not at bind,
     * so a click logs the value current at the tap.
     */
    private int mCurrentScreenPosition;

    /**
     * initMap must run here, before the first getItemViewType call, because getItemViewType and
     * every update method read mPostionMaps and map1 to map6.
     */
    public HomeContentFrgSubjectListAdapter(ArrayList<SubjectListBean> subjectListBeans, FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        this.subjectListBeans = subjectListBeans;
        mAllGameInfoList = new ArrayList<>();
        initMap();
    }

    /**
     * A null argument is ignored and the previous contents are kept; otherwise the contents are
     * replaced. Example: holding 10 games and given 3, the list ends with those 3. No notify is
     * issued because only tap handlers read this list.
     */
    public void setAllGameInfo(ArrayList<NewHomeContentBeen> allGameInfoList) {
        if (allGameInfoList != null) {
            if (!mAllGameInfoList.isEmpty()) {
                mAllGameInfoList.clear();
            }
            mAllGameInfoList.addAll(allGameInfoList);
        }
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When ScreenUtils.is2x1() is true, each branch inflates the 18:9 variant of its layout.
        // The inflated tree is handed to ScreenAdapterTools before the holder is built.
        BaseRecyclerHolder baseRecyclerHolder;

        // Types 1 to 4 have as many image slots as their number; type 5 has three and type 6 has
        // five.
        if (viewType == 1) {
            if (ScreenUtils.is2x1()) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model1_18_9, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model1RecyclerHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model1, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model1RecyclerHolder(v1);
            }

        } else if (viewType == 2) {
            if (ScreenUtils.is2x1()) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model2_18_9, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model2RecyclerHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model2, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model2RecyclerHolder(v1);
            }

        } else if (viewType == 3) {
            if (ScreenUtils.is2x1()) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model3_18_9, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model3RecyclerHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model3, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model3RecyclerHolder(v1);
            }


        } else if (viewType == 4) {
            if (ScreenUtils.is2x1()) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model4_18_9, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model4RecyclerHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model4, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model4RecyclerHolder(v1);
            }


        } else if (viewType == 5) {
            if (ScreenUtils.is2x1()) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model5_18_9, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model5RecyclerHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model5, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model5RecyclerHolder(v1);
            }

        } else if (viewType == 6) {
            if (ScreenUtils.is2x1()) {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model6_18_9, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model6RecyclerHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_game_model6, parent, false);
                ScreenAdapterTools.getInstance().loadView((ViewGroup) v1);
                baseRecyclerHolder = new Model6RecyclerHolder(v1);
            }

        } else {
            // Any other type, including 0, gets the empty page layout in a plain
            // BaseRecyclerHolder, which onBindViewHolder leaves unbound.
            baseRecyclerHolder = new BaseRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page_empty, parent, false));
        }
        return baseRecyclerHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // Each branch passes the bind position and its subject, so the update method records slots
        // under the same position that getItemViewType used for mViewMaps.
        if (holder instanceof Model1RecyclerHolder) {
            updateModel1(position, (Model1RecyclerHolder) holder, subjectListBeans.get(position));
        } else if (holder instanceof Model2RecyclerHolder) {
            updateModel2(position, (Model2RecyclerHolder) holder, subjectListBeans.get(position));
        } else if (holder instanceof Model3RecyclerHolder) {
            updateModel3(position, (Model3RecyclerHolder) holder, subjectListBeans.get(position));
        } else if (holder instanceof Model4RecyclerHolder) {
            updateModel4(position, (Model4RecyclerHolder) holder, subjectListBeans.get(position));
        } else if (holder instanceof Model5RecyclerHolder) {
            updateModel5(position, (Model5RecyclerHolder) holder, subjectListBeans.get(position));
        } else if (holder instanceof Model6RecyclerHolder) {
            updateModel6(position, (Model6RecyclerHolder) holder, subjectListBeans.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return subjectListBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The mould type is returned as the view type. RecyclerView asks for a position's type
        // before binding it, so mViewMaps points the position at its type map before the update
        // method writes that map.
        int viewTypr = subjectListBeans.get(position).getMouldType();
        // Type 0 leaves mViewMaps untouched, so a position that changes to type 0 keeps its
        // earlier entry. For a type outside 1 to 6, mPostionMaps has no key and the stored value
        // is null.
        if (viewTypr != 0) {
            Log.i("SubjectListAdapter", "-------" + viewTypr);
            mViewMaps.put(position, mPostionMaps.get(viewTypr));
        }
        return viewTypr;
    }


    private void updateModel1(int position, Model1RecyclerHolder model1RecyclerHolder, SubjectListBean subjectListBean) {

        // On an empty subject name the title view is not written.
        if (!TextUtils.isEmpty(subjectListBean.getSubjectName())) {
            showTitle(model1RecyclerHolder.titleTv, subjectListBean.getSubjectName());
        }

        // A fresh slot map is built on each bind. It replaces this position's entry, and any entry
        // holding these views for another position is dropped, so the map keeps only the views
        // currently bound at each position.
        HashMap<Integer, ImageView> mapMode = new HashMap<>();
        mapMode.put(0, model1RecyclerHolder.imageview1);
        removeStaleSlots(map1, model1RecyclerHolder.imageview1);
        map1.put(position, mapMode);

        // Loaded only when the subject has at least one game; the URL is the first entry of the
        // picture list.
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 0) {
            Glide.with(model1RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(0)).into(model1RecyclerHolder.imageview1);
        }

        // Listeners are set again on every bind, replacing those from the holder's previous
        // position. Each tap therefore reports the position and subject of the current bind.
        jumpDetailActivity(position, subjectListBean, mapMode);

    }

    private void updateModel2(int position, Model2RecyclerHolder model2RecyclerHolder, SubjectListBean subjectListBean) {

        if (!TextUtils.isEmpty(subjectListBean.subjectName)) {
            showTitle(model2RecyclerHolder.titleTv, subjectListBean.subjectName);
        }

        HashMap<Integer, ImageView> mapMode = new HashMap<>();
        mapMode.put(0, model2RecyclerHolder.imageview1);
        mapMode.put(1, model2RecyclerHolder.imageview2);
        removeStaleSlots(map2, model2RecyclerHolder.imageview1);
        map2.put(position, mapMode);

        // The first image is guarded by the game list size, the second by the picture list size.
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 0) {
            Glide.with(model2RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(0)).into(model2RecyclerHolder.imageview1);
        }

        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.getSubjectPicUrls().size() > 1) {
            Glide.with(model2RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(1)).into(model2RecyclerHolder.imageview2);
        }

        jumpDetailActivity(position, subjectListBean, mapMode);

    }

    private void updateModel3(int position, Model3RecyclerHolder model3RecyclerHolder, SubjectListBean subjectListBean) {

        if (!TextUtils.isEmpty(subjectListBean.subjectName)) {
            showTitle(model3RecyclerHolder.titleTv, subjectListBean.subjectName);
        }

        HashMap<Integer, ImageView> mapMode = new HashMap<>();
        mapMode.put(0, model3RecyclerHolder.imageview1);
        mapMode.put(1, model3RecyclerHolder.imageview2);
        mapMode.put(2, model3RecyclerHolder.imageview3);
        removeStaleSlots(map3, model3RecyclerHolder.imageview1);
        map3.put(position, mapMode);

        // Slot i is loaded only when the game list has more than i entries. With 2 games, slots 0
        // and 1 are requested and no load is issued for slot 2.
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 0) {
            Glide.with(model3RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(0)).into(model3RecyclerHolder.imageview1);
        }
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 1) {
            Glide.with(model3RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(1)).into(model3RecyclerHolder.imageview2);
        }
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 2) {
            Glide.with(model3RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(2)).into(model3RecyclerHolder.imageview3);
        }

        jumpDetailActivity(position, subjectListBean, mapMode);
    }

    private void updateModel4(int position, Model4RecyclerHolder model4RecyclerHolder, SubjectListBean subjectListBean) {

        if (!TextUtils.isEmpty(subjectListBean.subjectName)) {
            showTitle(model4RecyclerHolder.titleTv, subjectListBean.subjectName);
        }

        HashMap<Integer, ImageView> mapMode = new HashMap<>();
        mapMode.put(0, model4RecyclerHolder.imageview1);
        mapMode.put(1, model4RecyclerHolder.imageview2);
        mapMode.put(2, model4RecyclerHolder.imageview3);
        mapMode.put(3, model4RecyclerHolder.imageview4);
        removeStaleSlots(map4, model4RecyclerHolder.imageview1);
        map4.put(position, mapMode);

        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 0) {
            Glide.with(model4RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(0)).into(model4RecyclerHolder.imageview1);
        }
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 1) {
            Glide.with(model4RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(1)).into(model4RecyclerHolder.imageview2);
        }
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 2) {
            Glide.with(model4RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(2)).into(model4RecyclerHolder.imageview3);
        }
        if (subjectListBean.gameList != null && subjectListBean.gameList.size() > 3) {
            Glide.with(model4RecyclerHolder.itemView.getContext()).load(subjectListBean.getSubjectPicUrls().get(3)).into(model4RecyclerHolder.imageview4);
        }


        // All four slots are registered even when fewer games exist. The index check in the tap
        // handler sends taps on slots without a game to the unavailable toast.
        jumpDetailActivity(position, subjectListBean, mapMode);
    }

    private void updateModel5(int position, Model5RecyclerHolder model5RecyclerHolder, SubjectListBean subjectListBean) {


        if (!TextUtils.isEmpty(subjectListBean.subjectName)) {
            showTitle(model5RecyclerHolder.titleTv, subjectListBean.subjectName);
        }

        HashMap<Integer, ImageView> mapMode = new HashMap<>();
        mapMode.put(0, model5RecyclerHolder.imageview1);
        mapMode.put(1, model5RecyclerHolder.imageview2);
        mapMode.put(2, model5RecyclerHolder.imageview3);
        removeStaleSlots(map5, model5RecyclerHolder.imageview1);
        map5.put(position, mapMode);

        // This type and type 6 guard each slot by picture list size, not game list size. A picture
        // can therefore show in a slot with no game, and a tap there gives the unavailable toast.
        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 0) {
            Glide.with(model5RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(0)).into(model5RecyclerHolder.imageview1);
        }
        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 1) {
            Glide.with(model5RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(1)).into(model5RecyclerHolder.imageview2);
        }
        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 2) {
            Glide.with(model5RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(2)).into(model5RecyclerHolder.imageview3);
        }
        jumpDetailActivity(position, subjectListBean, mapMode);
    }

    private void updateModel6(int position, Model6RecyclerHolder model6RecyclerHolder, SubjectListBean subjectListBean) {

        if (!TextUtils.isEmpty(subjectListBean.subjectName)) {
            // The title of this holder is held in titleTtv, found through the same title_tv id as
            // the other holders.
            showTitle(model6RecyclerHolder.titleTtv, subjectListBean.subjectName);
        }

        HashMap<Integer, ImageView> mapMode = new HashMap<>();
        mapMode.put(0, model6RecyclerHolder.imageview1);
        mapMode.put(1, model6RecyclerHolder.imageview2);
        mapMode.put(2, model6RecyclerHolder.imageview3);
        mapMode.put(3, model6RecyclerHolder.imageview4);
        mapMode.put(4, model6RecyclerHolder.imageview5);
        removeStaleSlots(map6, model6RecyclerHolder.imageview1);
        map6.put(position, mapMode);

        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 0) {
            Glide.with(model6RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(0)).into(model6RecyclerHolder.imageview1);
        }
        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 1) {
            Glide.with(model6RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(1)).into(model6RecyclerHolder.imageview2);
        }
        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 2) {
            Glide.with(model6RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(2)).into(model6RecyclerHolder.imageview3);
        }
        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 3) {
            Glide.with(model6RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(3)).into(model6RecyclerHolder.imageview4);
        }
        if (subjectListBean.getSubjectPicUrls() != null && subjectListBean.subjectPicUrls.size() > 4) {
            Glide.with(model6RecyclerHolder.itemView.getContext()).load(subjectListBean.subjectPicUrls.get(4)).into(model6RecyclerHolder.imageview5);
        }

        jumpDetailActivity(position, subjectListBean, mapMode);

    }

    /**
     * 游戏跳转
     */
    private void jumpDetailActivity(int position, SubjectListBean been, Map<Integer, ImageView> map) {

        // One listener per slot. The slot index is captured as value and the bind position as
        // position, and both are used only when the tap happens.
        for (Map.Entry<Integer, ImageView> entry : map.entrySet()) {
            int value = entry.getKey();
            entry.getValue().setOnClickListener(new NoDoubleNetClickListener(fragmentActivity) {
                @Override
                public void onNoDoubleClick(View v) {
                    // Without a connection only a toast appears: no BI record is saved and no
                    // navigation starts.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("您的网络不可用");
                    } else {
                        // The slot index must be below the game count. In a four-slot card with
                        // two games, taps on slots 2 and 3 go to the else branch.
                        if (been != null && been.getGameList() != null && !been.getGameList().isEmpty() && value < been.getGameList().size()) {
                            // Any exception while building the BI record or the route, such as a
                            // null gameInfoResp, is printed and swallowed, so the tap then has no
                            // visible effect.
                            try {
                                // The record carries the game name and id, the page index, the
                                // bind position, the slot index, and the subject id and name. The
                                // same slot index picks the game for both the record and the
                                // route.
                                BIUtil.saveBIInfo("home_8",
                                        "点击" + been.getGameList().get(value).gameInfoResp.gameName + "(第" + mCurrentScreenPosition + "页第" + position + "1个专题" + been.getSubjectName() + "专题名称正序第" + value + "1个)",
                                        "", "首页", mCurrentScreenPosition + "",
                                        position + "",
                                        been.getGameList().get(value).gameInfoResp.getGameId(),
                                        "",
                                        "",
                                        "",
                                        been.getId() + "",
                                        been.subjectName,
                                        "",
                                        "",
                                        "",
                                        "");

                                // Opens the /app/gamefinal route with the slot's game id and type,
                                // the subject id and the full list from setAllGameInfo, using the
                                // given enter and stay animations.
                                ARouter.getInstance().
                                        build("/app/gamefinal").
                                        withString("id", been.getGameList().get(value).gameInfoResp.getGameId()).
                                        withString("type", been.getGameList().get(value).gameInfoResp.getGameType()).
                                        withInt("subjectId", been.getId()).
                                        withParcelableArrayList("allgameList", mAllGameInfoList).
                                        withTransition(R.anim.anim_activity_in, R.anim.anim_activity_stay).
                                        navigation(fragmentActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reached for a null subject, a null or empty game list, or a slot
                            // index at or past the game count.
                            ToastUtils.showShort("该游戏暂不能玩");
                        }
                    }
                }
            });
        }
    }


    /**
     * Drops every entry of the per-type map whose first slot is the given view.
     */
    private void removeStaleSlots(HashMap<Integer, HashMap<Integer, ImageView>> typeMap, ImageView firstImage) {
        // Entries are dropped through the iterator, because removing through the map during the
        // walk would throw ConcurrentModificationException.
        Iterator<Map.Entry<Integer, HashMap<Integer, ImageView>>> it = typeMap.entrySet().iterator();
        while (it.hasNext()) {
            // Comparison is by reference. Example: a holder bound at position 3 and then rebound
            // at position 9 loses its entry for 3 here, before 9 is put.
            if (it.next().getValue().get(0) == firstImage) {
                it.remove();
            }
        }
    }

    private void showTitle(TextView textView, String title) {
        if (!TextUtils.isEmpty(title)) {
            try {
                // Renames each font element to customfont so that Html passes it to HtmlTagHandler
                // instead of applying its own font support. The (?is) flags make the match ignore
                // case and span line breaks, and the lazy groups stop at the first closing tag.
                // Example: <font color='#f00'>Hot</font> games becomes <customfont
                // color='#f00'>Hot</customfont> games.
                title = title.replaceAll("(?is)<font(.*?)>(.*?)</font>", "<customfont$1>$2</customfont>");
                textView.setText(Html.fromHtml(title, null, new HtmlTagHandler()));

            } catch (Exception e) {
                // The fallback parses the already rewritten title without the tag handler.
                // customfont is then an unknown tag, so its text shows without that styling.
                e.printStackTrace();
                textView.setText(Html.fromHtml(title));
            }
        }

    }

    /**
     * Holder for the empty layout, and the base that every typed holder extends.
     */
    class BaseRecyclerHolder extends RecyclerView.ViewHolder {
        BaseRecyclerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Type 1 holder: title and one image slot, each looked up once when the holder is created.
     */
    class Model1RecyclerHolder extends BaseRecyclerHolder {
        TextView titleTv;
        RoundImageView imageview1;

        Model1RecyclerHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            imageview1 = itemView.findViewById(R.id.imageview1);
        }
    }

    /**
     * Type 2 holder: title and two image slots.
     */
    class Model2RecyclerHolder extends BaseRecyclerHolder {
        TextView titleTv;
        RoundImageView imageview1;
        RoundImageView imageview2;

        Model2RecyclerHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            imageview1 = itemView.findViewById(R.id.imageview1);
            imageview2 = itemView.findViewById(R.id.imageview2);
        }
    }

    /**
     * Type 3 holder: title and three image slots.
     */
    class Model3RecyclerHolder extends BaseRecyclerHolder {
        TextView titleTv;
        RoundImageView imageview1;
        RoundImageView imageview2;
        RoundImageView imageview3;

        Model3RecyclerHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            imageview1 = itemView.findViewById(R.id.imageview1);
            imageview2 = itemView.findViewById(R.id.imageview2);
            imageview3 = itemView.findViewById(R.id.imageview3);
        }
    }

    /**
     * Type 4 holder: title and four image slots.
     */
    class Model4RecyclerHolder extends BaseRecyclerHolder {
        TextView titleTv;
        RoundImageView imageview1;
        RoundImageView imageview2;
        RoundImageView imageview3;
        RoundImageView imageview4;

        Model4RecyclerHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            imageview1 = itemView.findViewById(R.id.imageview1);
            imageview2 = itemView.findViewById(R.id.imageview2);
            imageview3 = itemView.findViewById(R.id.imageview3);
            imageview4 = itemView.findViewById(R.id.imageview4);

        }
    }

    /**
     * Type 5 holder: title and three image slots.
     */
    class Model5RecyclerHolder extends BaseRecyclerHolder {
        TextView titleTv;
        RoundImageView imageview1;
        RoundImageView imageview2;
        RoundImageView imageview3;

        /**
         * Although private, the constructor is reachable from onCreateViewHolder because the
         * holder is nested in the adapter.
         */
        private Model5RecyclerHolder(View itemView) {

            super(itemView);
            titleTv = itemView.findViewById(R.id.title_tv);
            imageview1 = itemView.findViewById(R.id.imageview1);
            imageview2 = itemView.findViewById(R.id.imageview2);
            imageview3 = itemView.findViewById(R.id.imageview3);

        }
    }

    /**
     * Type 6 holder: title and five image slots, the most of any type.
     */
    class Model6RecyclerHolder extends BaseRecyclerHolder {
        TextView titleTtv;
        RoundImageView imageview1;
        RoundImageView imageview2;
        RoundImageView imageview3;
        RoundImageView imageview4;
        RoundImageView imageview5;

        private Model6RecyclerHolder(View itemView) {

            super(itemView);
            titleTtv = itemView.findViewById(R.id.title_tv);
            imageview1 = itemView.findViewById(R.id.imageview1);
            imageview2 = itemView.findViewById(R.id.imageview2);
            imageview3 = itemView.findViewById(R.id.imageview3);
            imageview4 = itemView.findViewById(R.id.imageview4);
            imageview5 = itemView.findViewById(R.id.imageview5);
        }
    }

    /**
     * Dims every recorded image, then brings each slot whose game lists labelName back to full
     * opacity. A game with several matching labels is animated once per match.
     */
    public void updateLabel(String labelName) {
        try {
            // With a null backing list nothing happens, not even the dimming.
            if (this.subjectListBeans != null) {
                animOutAllview();
                for (int i = 0; i < this.subjectListBeans.size(); i++) {
                    List<GameDetailBean> gamelist = subjectListBeans.get(i).getGameList();
                    HashMap<Integer, HashMap<Integer, ImageView>> mapHashMap = mViewMaps.get(i);
                    // Each row's per-type map is read here by position i. The image for game j
                    // sits under slot j, so a game past the row's number of image slots makes the
                    // lookup fail. The catch below then ends the whole pass early. A row whose
                    // views are not bound at present is skipped.
                    if (gamelist.size() > 0) {
                        for (int j = 0; j < gamelist.size(); j++) {
                            // A game with no label list is skipped, and so are null labels and
                            // empty names.
                            List<LabelListBean> labelListBeanList = gamelist.get(j).labelList;
                            if (labelListBeanList != null) {
                                for (LabelListBean labelListBean : labelListBeanList) {
                                    if (labelListBean != null) {
                                        String labelname = labelListBean.labelName;
                                        if (!TextUtils.isEmpty(labelname)) {
                                            // The match is exact and case-sensitive, and a row
                                            // with no slot map for its position is passed over.
                                            if (labelname.equals(labelName) && mapHashMap.get(i) != null) {
                                                animIn(mapHashMap.get(i).get(j));
                                            }
                                        }

                                    }
                                }

                            }

                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Already bound listeners read the new value on their next tap, with no rebind needed.
     */
    public void setmCurrentScreenPosition(int mScreenPosition) {
        this.mCurrentScreenPosition = mScreenPosition;
    }

    /**
     * Positions of the same type share one type map, so a type map is walked once for each
     * position that points to it. The same images then get the same fade more than once, which
     * ends at the same alpha. Any exception stops the walk.
     */
    private void animOutAllview() {
        try {
            for (Map.Entry<Integer, HashMap<Integer, HashMap<Integer, ImageView>>> mapHashMap : mViewMaps.entrySet()) {

                HashMap<Integer, HashMap<Integer, ImageView>> hashMap = mapHashMap.getValue();

                for (Map.Entry<Integer, HashMap<Integer, ImageView>> ms : hashMap.entrySet()) {

                    HashMap<Integer, ImageView> imgs = ms.getValue();

                    for (Map.Entry<Integer, ImageView> mm : imgs.entrySet()) {
                        ImageView imageView = mm.getValue();
                        animOut(imageView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as animOutAllview, but animating every recorded image back to full opacity, which
     * undoes the dimming done by updateLabel.
     */
    public void recoveryLabel(){
        try {
            for (Map.Entry<Integer, HashMap<Integer, HashMap<Integer, ImageView>>> mapHashMap : mViewMaps.entrySet()) {

                HashMap<Integer, HashMap<Integer, ImageView>> hashMap = mapHashMap.getValue();

                for (Map.Entry<Integer, HashMap<Integer, ImageView>> ms : hashMap.entrySet()) {

                    HashMap<Integer, ImageView> imgs = ms.getValue();

                    for (Map.Entry<Integer, ImageView> mm : imgs.entrySet()) {
                        ImageView imageView = mm.getValue();
                        animIn(imageView);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("UseSparseArrays")
    private void initMap() {
        map1 = new HashMap<Integer, HashMap<Integer, ImageView>>();
        map2 = new HashMap<Integer, HashMap<Integer, ImageView>>();
        map3 = new HashMap<Integer, HashMap<Integer, ImageView>>();
        map4 = new HashMap<Integer, HashMap<Integer, ImageView>>();
        map5 = new HashMap<Integer, HashMap<Integer, ImageView>>();
        map6 = new HashMap<Integer, HashMap<Integer, ImageView>>();
        mPostionMaps.put(1, map1);
        mPostionMaps.put(2, map2);
        mPostionMaps.put(3, map3);
        mPostionMaps.put(4, map4);
        mPostionMaps.put(5, map5);
        mPostionMaps.put(6, map6);

    }


    /**
     * Fades alpha toward 0.2 over 250 ms, starting from the view's current alpha, so a view that
     * is already dimmed gets an animation that changes nothing.
     */
    private void animOut(View view) {
        ObjectAnimator animatorEnter = ObjectAnimator.ofFloat(view, "alpha", 0.2f);
        animatorEnter.setDuration(250);
        animatorEnter.start();
    }

    /**
     * Fades alpha back to 1 over 250 ms, starting from the current alpha, so a call during a
     * fade-out continues from the partial value.
     */
    private void animIn(View view) {
        ObjectAnimator animatorQuit = ObjectAnimator.ofFloat(view, "alpha", 1f);
        animatorQuit.setDuration(250);
        animatorQuit.start();
    }


    /**
     * Replaces the stored labels with the argument's elements. A null argument makes addAll throw
     * NullPointerException after any old contents have been cleared.
     */
    public void setLabelList(ArrayList<LabelListBean> labelList) {

        if (mLabelLists == null) {
            mLabelLists = new ArrayList<>();
        }

        if (!mLabelLists.isEmpty()) {
            mLabelLists.clear();
        }

        mLabelLists.addAll(labelList);

    }
}
