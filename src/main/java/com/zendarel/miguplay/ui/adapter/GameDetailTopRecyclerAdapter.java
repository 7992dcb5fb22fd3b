/*
 * Shows a row of game icons on the game detail screen and highlights the one whose id equals
 * gameId. setGameList fills the rows and update moves the highlight, and both redraw every row.
 * Clicking a different game stores its id, redraws, logs a BI event in subject mode and posts a
 * GameDetailTopClickEvent on the default EventBus so a subscriber can load that game.
 */
package com.zendarel.miguplay.ui.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.gamedetailevent.GameDetailTopClickEvent;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.screenutils.ScreenAdapterTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameDetailTopRecyclerAdapter extends RecyclerView.Adapter<GameDetailTopRecyclerAdapter.BaseRecyclerHolder> {

	/**
	 * Holds the icon and the overlay whose alpha marks the selected row.
	 */
	class BaseRecyclerHolder extends RecyclerView.ViewHolder{
		ImageView imageview;
		View selectedView;
		BaseRecyclerHolder(View itemView){
			super(itemView);
			imageview = itemView.findViewById(R.id.imageview);
			selectedView = itemView.findViewById(R.id.selected_view);
		}
	}
	/**
	 * Id of the highlighted game; while it is null no row matches, because equals on a non-null id
	 * returns false for null.
	 */
	String gameId;
	private ArrayList<GameDetailBean> mGameDetails = new ArrayList<>();
	/**
	 * A null list is ignored and keeps the current rows; otherwise the contents are replaced, not
	 * appended.
	 */
	public void setGameList(List<GameDetailBean> startPic){
		if (startPic!=null){
			this.mGameDetails.clear();
			this.mGameDetails.addAll(startPic);
			this.notifyDataSetChanged();
		}
	}
	public void update(String gameId) {
		this.gameId = gameId;
		notifyDataSetChanged();
	}
	@Override
	public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_detail_top_recycler, parent, false);
		ScreenAdapterTools.getInstance().loadView((ViewGroup) view);
		return new BaseRecyclerHolder(view);
	}
	@SuppressLint("RecyclerView")
	@Override
	public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
		// Rows with no entry or no gameInfoResp are not bound.
		if(mGameDetails.get(position) != null && mGameDetails.get(position).gameInfoResp !=null){
			String url = mGameDetails.get(position).gameInfoResp.gameIcon;
			// Selected row: icon and overlay go to alpha 1. Any other row: icon goes to 0.25 and
			// overlay to 0. Each change is animated over 250 ms from the current alpha, and both
			// branches load the icon with blankicon_small as the error image.
			if(mGameDetails.get(position).gameInfoResp.getGameId().equals(gameId)){
				alphaIn(holder.imageview);
				alphaIn2(holder.selectedView);
				GlideApp.with(holder.itemView.getContext()).load(url).error( R.mipmap.blankicon_small ).into(holder.imageview);
			}else {
				alphaOut(holder.imageview);
				alphaOut2(holder.selectedView);
				GlideApp.with(holder.itemView.getContext()).load(url).error( R.mipmap.blankicon_small ).into(holder.imageview);
			}
			// The handler reads the list at the position captured when the row was bound.
			holder.imageview.setOnClickListener(new NoDoubleNetClickListener(holder.imageview.getContext()) {
				@Override
				public void onNoDoubleClick(View v) {
					// A click on the already selected game, or on one with an empty id, does
					// nothing.
					if(!TextUtils.equals(gameId, mGameDetails.get(position).gameInfoResp.gameId)){
						GameDetail bean = mGameDetails.get(position).gameInfoResp;
						if(!TextUtils.isEmpty(bean.gameId)){
							if(GloabalAboutGames.getInstance().isSubject){
								//topic_1	点击 专题游戏详情页-顶部游戏icon（游戏名）	gameid
								saveBiInfo("topic_1","点击 专题游戏详情页-顶部游戏icon（"+bean.gameName+"）",bean.gameId);
							}
							// Storing the id and calling update redraws every row, so the
							// highlight moves to the clicked icon before the event goes out.
							gameId = mGameDetails.get(position).gameInfoResp.gameId;
							update(gameId);

							//触发一个获取新游戏详情的
							GameDetailTopClickEvent event = new GameDetailTopClickEvent();
							// Carries the id, hash id and name of the clicked game to the event's
							// subscribers.
							event.setmGameId(bean.getGameId());
							event.setmHashId(bean.hashID);
							event.setmGameName(bean.getGameName());
							EventBus.getDefault().post(event);
						}
					}
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return mGameDetails.size();
	}

	/**
	 * Dims an unselected icon to a quarter of full opacity.
	 */
	private void alphaOut(View imgView) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(imgView, "alpha", 0.25f);
		anim.setDuration(250);
		anim.start();
	}

	private void alphaIn(View imgView) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(imgView, "alpha", 1f);
		anim.setDuration(250);
		anim.start();
	}
	/**
	 * Hides the selection overlay completely.
	 */
	private void alphaOut2(View imgView) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(imgView, "alpha", 0f);
		anim.setDuration(250);
		anim.start();
	}

	private void alphaIn2(View imgView) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(imgView, "alpha", 1f);
		anim.setDuration(250);
		anim.start();
	}

	/**
	 * 点击顶部游戏按钮 BI
	 * 		topic_1	点击 专题游戏详情页-顶部游戏icon（游戏名）	gameid
	 */
	private void saveBiInfo(String eventType,String desc, String gameId) {
		// Every event logged here is tagged with the subject detail page name and the given game
		// id.
		String pageName = "专题游戏详情页";
		ExtraBean extraBean = new ExtraBean();
		extraBean.setPageName(pageName);
		extraBean.setGameId(gameId);
		BIUtil.saveBIInfo(eventType, desc,extraBean);
	}
}
