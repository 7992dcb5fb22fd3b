/*
 * Pages game entries at the top of the game detail screen and builds one GameDetailTopFragment per
 * page. mIsSubject decides, each time a page is created, whether the page uses the subject list or
 * the plain game list. The page count comes only from setTopSize and not from either list, so the
 * caller has to keep it in step with the list for the current mode.
 */
package com.zendarel.miguplay.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectListBean;
import com.zendarel.miguplay.ui.fragment.GameDetailTopFragment;

import java.util.ArrayList;

public class GameDetailTopViewPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<GameDetailBean> gameList = new ArrayList<>();
	private ArrayList<SubjectListBean> specialGameList = new ArrayList<>();
	private String gameId;
	private boolean mIsSubject;

	public void setTopSize(int topSize) {
		this.topSize = topSize;
	}

	/**
	 * Must not exceed the size of the list in use, or getItem reads past its end.
	 */
	private int topSize;//滑动页数
	public GameDetailTopViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setmIsSubject(boolean mIsSubject) {
		this.mIsSubject = mIsSubject;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameList(ArrayList<GameDetailBean> mediaInfos) {
		if (mediaInfos != null) {
			this.gameList.clear();
			this.gameList.addAll(mediaInfos);
			this.notifyDataSetChanged();
		}
	}

	public void setSpecialGameList(ArrayList<SubjectListBean> mediaInfos) {
		if (mediaInfos != null) {
			this.specialGameList.clear();
			this.specialGameList.addAll(mediaInfos);
			this.notifyDataSetChanged();
		}
	}
	@Override
	public Fragment getItem(int position) {
		// In subject mode the page gets the whole game list of the subject at that position.
		// Otherwise it gets a one-element list holding the game at that position.
		if(mIsSubject){
			return GameDetailTopFragment.getInstance(specialGameList.get(position).getGameList(),gameId,position);
		}
		ArrayList<GameDetailBean> list = new ArrayList<>();
		list.add(gameList.get(position));
		return GameDetailTopFragment.getInstance(list,gameId,position);
	}

	@Override
	public int getCount() {
		return topSize;
	}
}
