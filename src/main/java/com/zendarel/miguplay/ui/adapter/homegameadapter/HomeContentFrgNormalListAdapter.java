/*
 * Shows a grid of games for a game library tab, can filter it by label name, and opens a game's
 * detail screen on tap. mAllGameList holds the last full data set, listBeans holds what is shown
 * (that set or a filtered subset), and mSelectList is scratch space for filtering. upItemGameData
 * fills them first; selectTargetGame narrows listBeans and recoverList restores it. A tap routes
 * through ARouter to /app/gamefinal with the game id and mBaseGameList, then logs BI events.
 */
package com.zendarel.miguplay.ui.adapter.homegameadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.LabelListBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.NewHomeContentBeen;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.widget.image.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeContentFrgNormalListAdapter extends RecyclerView.Adapter<HomeContentFrgNormalListAdapter.BaseRecyclerHolder> {

    private FragmentActivity mContext;
    private List<GameDetailBean> listBeans;
    private List<GameDetailBean> mSelectList;
    private ArrayList<GameDetailBean> mAllGameList;
    /**
     * Holds one NewHomeContentBeen wrapping the full set after upItemGameData, so the set can go
     * to the detail screen as a parcelable list.
     */
    private ArrayList<NewHomeContentBeen> mBaseGameList;
    private String mTabName;

    public HomeContentFrgNormalListAdapter(FragmentActivity context) {
        this.mContext = context;
        mSelectList = new ArrayList<>();
        listBeans = new ArrayList<>();
        mAllGameList = new ArrayList<>();
        mBaseGameList = new ArrayList<>();
    }


    /**
     * Replaces all three lists with data, which must not be null, rebuilds the wrapper and drops
     * any label filter.
     */
    public void upItemGameData(List<GameDetailBean> data) {
        if (!listBeans.isEmpty()) {
            listBeans.clear();
        }
        if (!mAllGameList.isEmpty()) {
            mAllGameList.clear();
        }
        if (!mBaseGameList.isEmpty()) {
            mBaseGameList.clear();
        }
        listBeans.addAll(data);
        mAllGameList.addAll(data);
        NewHomeContentBeen contentBeen = new NewHomeContentBeen();
        contentBeen.setNormalGameList(mAllGameList);
        mBaseGameList.add(contentBeen);
        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_resource, parent, false);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Binds only rows whose game has gameInfoResp; the name is cut with sub2Fit to fit the
        // cell.
        if (holder instanceof NormalHolder && listBeans != null && listBeans.get(position).gameInfoResp != null) {
            Picasso.with(mContext).load(listBeans.get(position).gameInfoResp.getStoreThumbnail())
                    .into(((NormalHolder) holder).gameLibraryImg);
            String gameName = listBeans.get(position).gameInfoResp.getGameName();
            ((NormalHolder) holder).gameLibraryTv.setText(StringUtils.sub2Fit(gameName, 7, true));
            ((NormalHolder) holder).gameLibraryImg.setOnClickListener(new NoDoubleNetClickListener(mContext) {
                @Override
                public void onNoDoubleClick(View v) {
                    // Reads listBeans at click time with the bound position; every filter change
                    // calls notifyDataSetChanged, so rows are rebound with positions into the
                    // current list.
                    String gameId = listBeans.get(position).gameInfoResp.gameId;
                    // A game without an id only shows a toast: no navigation and no BI event.
                    if (TextUtils.isEmpty(gameId)) {
                        ToastUtils.showShort(R.string.homr_normal_adapter_toast);
                    } else {
                        ARouter.getInstance()
                                .build("/app/gamefinal")
                                .withString("id", gameId)
                                .withParcelableArrayList("allgameList", mBaseGameList)
                                .withTransition(R.anim.anim_activity_in, R.anim.anim_activity_stay)
                                .navigation(mContext);
                        // The index is 1-based within the shown list, so in a filtered view the
                        // second visible game reports "2" whatever its place in the full set. An
                        // exit event is logged as well, since the tap leaves the library page.
                        String s = String.valueOf(position + 1);
                        saveBiInfo(s, gameId, mTabName);
                        BIUtil.saveBIInfo("exit", "退出 游戏库页面", "", "游戏库页面", "", "", "", "", "", "");
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter shrinks the grid.
        return listBeans.size();
    }

    /**
     * Common holder type; onCreateViewHolder only creates NormalHolder.
     */
    class BaseRecyclerHolder extends RecyclerView.ViewHolder {
        BaseRecyclerHolder(View itemView) {
            super(itemView);
        }
    }

    class NormalHolder extends BaseRecyclerHolder {
        RoundImageView gameLibraryImg;
        TextView gameLibraryTv;

        NormalHolder(View itemView) {
            super(itemView);
            gameLibraryImg = (RoundImageView) itemView.findViewById(R.id.game_library_img);
            gameLibraryTv = (TextView) itemView.findViewById(R.id.game_library_name);
        }
    }

    /**
     * Filters the shown games to those with a label named labelName. An existing filter, seen as
     * listBeans being shorter than mAllGameList, is undone first so filters never stack. Example:
     * 10 games, 3 tagged A and 2 tagged B; selecting A shows 3, then selecting B restores 10 and
     * then shows 2.
     */
    public void selectTargetGame(String labelName) {
        if (TextUtils.isEmpty(labelName)) {
            return;
        }
        if (listBeans.size() < mAllGameList.size()) {
            listBeans.clear();
            listBeans.addAll(mAllGameList);
            notifyDataSetChanged();
        }
        if (!mSelectList.isEmpty()) {
            mSelectList.clear();
        }
        int size = listBeans.size();
        // A game is added once for each matching entry in its labelList.
        for (int i = 0; i < size; i++) {
            GameDetailBean enty = listBeans.get(i);
            if (enty != null) {
                List<LabelListBean> list = enty.labelList;
                if (list != null && !list.isEmpty()) {
                    int labelSize = list.size();
                    for (int j = 0; j < labelSize; j++) {
                        String labelNames = list.get(j).getLabelName();
                        if (!TextUtils.isEmpty(labelNames) && TextUtils.equals(labelNames, labelName)) {
                            mSelectList.add(listBeans.get(i));
                        }
                    }
                }
            }
        }
        // With no match the list is left unfiltered.
        if (!mSelectList.isEmpty()) {
            listBeans.clear();
            listBeans.addAll(mSelectList);
            notifyDataSetChanged();
        }
    }

    /**
     * Undoes any filter by copying the full set back into the shown list.
     */
    public void recoverList() {
        listBeans.clear();
        listBeans.addAll(mAllGameList);
        notifyDataSetChanged();
    }

    public void setmTabName(String tabName) {
        mTabName = tabName;
    }

    /**
     * Logs a game tap as event library_3 with the page name, the 1-based index, the game id and
     * the tab name in rese4.
     */
    private void saveBiInfo(String index, String gameId, String resa4) {
        ExtraBean extraBean = new ExtraBean();
        extraBean.setPageName(mContext.getString(com.zendarel.miguplay.R.string.game_library_package_name));
        extraBean.setIndex(index);
        extraBean.setGameId(gameId);
        extraBean.setRese4(resa4);
        BIUtil.saveBIInfo("library_3", "点击 游戏库-（最新上架/男生最爱/女生最爱）-xxx游戏名称（列表第n个）", extraBean);
    }

}
