/*
 * Pages a game's media items full screen, one GameDetailPageFullScreenFragment per item. getItem
 * passes the values stored by the setters to each page it creates. Only setMediaInfoList triggers
 * a refresh, so the other values should be set before it if rebuilt pages are to see them.
 */
package com.zendarel.miguplay.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendarel.miguplay.model.bean.entity.gamedetail.MediaInfo;
import com.zendarel.miguplay.ui.fragment.GameDetailPageFullScreenFragment;

import java.util.ArrayList;

public class GameDetailViewPagerFullScreenAdapter extends FragmentStatePagerAdapter {

	ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
	String portrait;

	String appName;
	long remainTime;
	String startPic;
	boolean isPlay;
	String gameName;
	String coverUrl;
	String fileSize;
	String gameId;

	public GameDetailViewPagerFullScreenAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}

	public void setStartPic(String startPic) {
		this.startPic = startPic;
	}

	public void setPlay(boolean play) {
		isPlay = play;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * A null list is ignored; otherwise the items are replaced and the pages rebuilt.
	 */
	public void setMediaInfoList(ArrayList<MediaInfo> mediaInfos) {
		if (mediaInfos != null) {
			this.mediaInfoList.clear();
			this.mediaInfoList.addAll(mediaInfos);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets the whole list plus its own position, not a single item.
		return GameDetailPageFullScreenFragment.getInstance(mediaInfoList,position,portrait,
				appName,remainTime,startPic,gameName,coverUrl,fileSize,gameId);
	}

	@Override
	public int getCount() {
		return mediaInfoList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every fragment as gone makes notifyDataSetChanged rebuild all pages, so they
		// pick up the new list and the current field values.
		return POSITION_NONE;
	}
}
