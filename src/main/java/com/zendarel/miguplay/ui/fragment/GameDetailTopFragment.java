/*
 * Shows a row of game entries in a horizontal RecyclerView that the user cannot scroll, filled by
 * GameDetailTopRecyclerAdapter. getInstance stores the list and game id, and initView builds the
 * adapter, gives it the list and calls update with the id. Two EventBus handlers keep the row
 * current: GameDetailTopEvent passes a new game id to update, and GameTopIconEvent replaces the
 * first game's icon when the ids match and the icons differ.
 */
package com.zendarel.miguplay.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.gamedetailevent.GameDetailTopEvent;
import com.zendarel.miguplay.event.user.GameTopIconEvent;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.ui.adapter.GameDetailTopRecyclerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailTopFragment extends BaseFragment {

    private ArrayList<GameDetailBean> mGameList;
    private int mPosition;
    private GameDetailTopRecyclerAdapter mRecyclerAdapter;
    private String mGameId;

    @BindView(R.id.game_top_recyclerview)
    RecyclerView mRecyclerView;

    public static GameDetailTopFragment getInstance(ArrayList<GameDetailBean> gameList, String gameId, int position){
        GameDetailTopFragment gameDetailFragment = new GameDetailTopFragment();
        gameDetailFragment.mGameList = gameList;
        gameDetailFragment.mPosition = position;
        gameDetailFragment.mGameId = gameId;
        return gameDetailFragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_game_detail_top_layout;
    }

    @Override
    public void initView() {

        mRecyclerAdapter = new GameDetailTopRecyclerAdapter();
        // Overriding canScrollHorizontally to return false keeps the row from being scrolled by
        // touch.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Both calls use fields filled by getInstance, so the fragment must be created through it
        // or the adapter gets a null list.
        mRecyclerAdapter.setGameList(mGameList);
        mRecyclerAdapter.update(mGameId);
    }

    @Override
    public void initData() {

    }

    @Override
    public void getData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(GameDetailTopEvent event) {
        //handl the tiptop's data
        if (mRecyclerAdapter != null) {
            mGameId = event.gameId;
            mRecyclerAdapter.update(event.gameId);

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventIcon(GameTopIconEvent event) {

        // Skipped for subject pages and when there is no game list.
        if (!GloabalAboutGames.getInstance().isSubject) {
            if (mGameList == null || mGameList.isEmpty()) {
                return;
            }

            // Only the first list entry is checked, and an entry without gameInfoResp is skipped.
            if (mGameList.get(0).gameInfoResp != null) {
                String gameIcon = mGameList.get(0).gameInfoResp.gameIcon;

                // Example: first game id "7" with icon a, event for id "7" with icon b: the icon
                // becomes b and the adapter redraws; the same icon or another id changes nothing.
                if (!TextUtils.equals(gameIcon, event.getGameIncon())) {
                    //游戏头部集合不为空

                    if (TextUtils.equals(mGameList.get(0).gameInfoResp.gameId, event.getGameId())) {
                           /*
                                    图标不一致且gameid一致时，需要更新
                                     */
                        mGameList.get(0).gameInfoResp.setGameIcon(event.getGameIncon());
                        // The model object is changed in place, so the adapter must be told to
                        // rebind its rows.
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
