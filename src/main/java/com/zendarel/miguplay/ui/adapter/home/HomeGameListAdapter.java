/*
 * Shows the game icons for one page of the home game library. On page 0, the first item uses the
 * larger single layout and the big icon; every other item uses the multi layout and the normal
 * icon. The setters for screen position, host activity, id list and full game list supply data
 * that only the click handler reads, so they must be called before the user taps an icon. A tap
 * logs two BI events and navigates through ARouter to the game detail route with the tapped game's
 * id and type, idList and gameList.
 */
package com.zendarel.miguplay.ui.adapter.home;

import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.widget.image.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeGameListAdapter extends RecyclerView.Adapter<HomeGameListAdapter.BaseRecyclerHolder> {
    /**
     * The adapter's own copy of the shown items; setGameInfos refills it rather than keeping the
     * caller's list.
     */
    private ArrayList<GameDetail> gameInfos = new ArrayList<>();

    /**
     * View type values that getItemViewType returns and onCreateViewHolder tests.
     */
    public int singleType = 1;
    public int multiType = 2;

    private ArrayList<String> idList;

    HashMap<Integer, ImageView> imageViewHashMap = new HashMap<>();
    int count = 0;

    private ArrayList<GameDetail> gameList = new ArrayList<>();
    FragmentActivity fragmentActivity;
    /**
     * Page index of this adapter. A value of 0 turns position 0 into the large single item, and
     * the value also appears in the BI log text.
     */
    int screenPosition;

    public void setIdList(ArrayList<String> list){
        this.idList = list;
    }

    /**
     * The list must not be null, because its size is logged before it is stored. It is handed
     * unchanged to the detail page on click.
     */
    public void setGameList(ArrayList<GameDetail> list) {
        Log.e("0130", "gameList-=" + list.size());
        this.gameList = list;
    }

    public void setScreenPosition(int screenPosition) {
        this.screenPosition = screenPosition;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * A null argument leaves the current items and the display unchanged.
     */
    public void setGameInfos( List<GameDetail> infos){
        if(infos != null) {
            this.gameInfos.clear();
            this.gameInfos.addAll(infos);
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == singleType) {
            return new BaseRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_game_list, parent, false));
        } else {
            return new BaseRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_game_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        // Uses the same condition as getItemViewType, so the big icon always goes into the single
        // layout.
        if (screenPosition == 0 && position == 0) {
            GlideApp.with(holder.itemView.getContext()).load(gameInfos.get(position).gameIconBig).placeholder(R.drawable.round_shape_default).into(holder.imageView);
        } else {
            GlideApp.with(holder.itemView.getContext()).load(gameInfos.get(position).gameIcon).placeholder(R.drawable.round_shape_default).into(holder.imageView);
        }

        // position is captured at bind time, so the click reads whichever game held that index
        // when the row was bound.
        holder.imageView.setOnClickListener(new NoDoubleNetClickListener(holder.itemView.getContext()) {
            @Override
            public void onNoDoubleClick(View v) {
                if (!ObjectUtils.isNull(gameInfos.get(position))) {
                    // Records the home_1 event with the game name, the page index, the zero-based
                    // position and the game id.
                    BIUtil.saveBIInfo("home_1", "点击 " + gameInfos.get(position).getGameName() + "(第" + screenPosition + "页正序第" + position + "个)", "", "首页", screenPosition + "", position + "", gameInfos.get(position).gameId, "", "", "");
                }
                BIUtil.saveBIInfo("exit", "退出 游戏库页面", "", "游戏库", "", "", "", "", "", "");
                // The detail route receives the tapped game's id and type plus idList and gameList
                // as supplied by the setters. Navigation starts from fragmentActivity with the
                // given enter and stay animations.
                ARouter.getInstance().build("/app/gamefinal")
                        .withString("id", gameInfos.get(position).gameId)
                        .withString("type", gameInfos.get(position).gameType)
                        .withStringArrayList("idList", idList)
                        .withParcelableArrayList("gameList", gameList)
                        .withTransition(R.anim.anim_activity_in, R.anim.anim_activity_stay)
                        .navigation(fragmentActivity);
            }
        });
    }



    @Override
    public int getItemViewType(int position) {
        return screenPosition == 0 && position == 0 ? singleType : multiType;
    }

    @Override
    public int getItemCount() {
        return gameInfos == null ? 0 : gameInfos.size();
    }

    private void animOut(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 0.6f);
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    private void animIn(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f);
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    class BaseRecyclerHolder extends RecyclerView.ViewHolder {
        RoundImageView imageView;

        private BaseRecyclerHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            // The corner radius is set once per holder at creation, not on every bind.
            imageView.setRectAdius(15);
        }
    }
}
