/*
 * Feeds a ViewPager one game-detail fragment per entry in gameList, with a separate list of ids
 * kept beside it. Each setter copies the given entries into its own list, ignores null, and
 * notifies the pager to rebuild its pages.
 */
package com.zendarel.miguplay.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.ui.fragment.GameDetailPageFragment;

import java.util.ArrayList;
import java.util.List;

public class GameDetailViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> gameIds = new ArrayList<>();
    ArrayList<GameDetail> gameList = new ArrayList<>();

    public GameDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setIdList(List<String> gameIds){
        if (gameIds != null){
            this.gameIds.clear();
            this.gameIds.addAll(gameIds);
            this.notifyDataSetChanged();
        }
    }

    public void setGameList(ArrayList<GameDetail> gameDetails){
        if (gameDetails != null){
            this.gameList.clear();
            this.gameList.addAll(gameDetails);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Every page gets both whole lists plus its own position.
        return GameDetailPageFragment.getInstance(gameIds,gameList,position);
    }

    @Override
    public int getCount() {
        // Only gameList sets the page count, so ids alone produce no pages; an empty or never-set
        // game list gives zero.
        return gameList.size();
    }
}
