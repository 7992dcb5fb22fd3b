/*
 * Pager for game detail pages with one page per entry in gameList. getItem passes the whole list,
 * subjectId and the position to GameDetailMiddelFragment.getInstence. setGameList ignores null, so
 * the previous pages stay, and otherwise copies the list and notifies the pager.
 */
package com.zendarel.miguplay.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.ui.fragment.GameDetailMiddelFragment;

import java.util.ArrayList;

public class NewGameDetailViewPagerAdapter extends FragmentStatePagerAdapter {


    private ArrayList<GameDetailBean> gameList = new ArrayList<>();
    private int subjectId;


    public NewGameDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public void setGameList(ArrayList<GameDetailBean> gameList) {
        if (gameList != null) {
            this.gameList.clear();
            this.gameList.addAll(gameList);
            notifyDataSetChanged();
        }

    }

    @Override
    public Fragment getItem(int position) {
        return GameDetailMiddelFragment.getInstence(gameList,subjectId,position);
    }


    @Override
    public int getCount() {
        return gameList.size();
    }




}
