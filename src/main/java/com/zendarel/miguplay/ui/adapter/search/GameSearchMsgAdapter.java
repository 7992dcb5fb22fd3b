/*
 * Binds game search results into list rows that show the name, icon and up to four label texts,
 * and runs a cooldown countdown on a row's play button. Each bind records the game Id against that
 * row's play button in mTextViewHashMap. updatePlayState later looks the button up by Id and
 * starts a ScheduledTimer: its post callback greys the button and shows the remaining seconds, and
 * its end callback restores it. initGameInfo clears the map and cancels the timer before rebinding
 * every row. stopTimer only cancels the timer.
 */
package com.zendarel.miguplay.ui.adapter.search;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameSearchMsgAdapter extends BaseQuickAdapter<GameDetailBean, BaseViewHolder> {

    private HashMap<String, TextView> mTextViewHashMap = new HashMap<>();//用于存放游戏列表所有游戏Id与对应项游戏启动按钮对象的HashMap
    /**
     * Holds only the timer most recently created by updatePlayState, so cancel calls through this
     * field reach that one timer alone.
     */
    private ScheduledTimer mScheduledTimer;
    /**
     * Label TextView ids in display order; convert fills the first N of them and hides the rest,
     * so at most four labels appear.
     */
    private ArrayList<Integer> idList = new ArrayList<>();

    public GameSearchMsgAdapter(int layoutResId, @Nullable List<GameDetailBean> data) {
        super(layoutResId, data);

        idList.clear();
        idList.add(R.id.search_item_text1);
        idList.add(R.id.search_item_text2);
        idList.add(R.id.search_item_text3);
        idList.add(R.id.search_item_text4);
    }

    /**
     * Runs the normal bind first, then stores this row's play button under the bound game's Id. A
     * recycled holder is stored again under its new Id, and any older key keeps pointing at the
     * same TextView.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        //将游戏Id与对应项游戏启动按钮对象作为键值对存入HashMap
        mTextViewHashMap.put(mData.get(position).gameInfoResp.gameId, (TextView) holder.getView(R.id.search_item_playicon));
    }

    @Override
    protected void convert(BaseViewHolder helper, GameDetailBean item) {
        // Registering both ids lets the owner's item-child click callback tell the play button
        // apart from the rest of the row.
        helper.addOnClickListener(R.id.search_item_playicon);
        helper.addOnClickListener(R.id.search_item_layout);
        helper.setText(R.id.search_item_gamename, item.gameInfoResp.gameName);
        // The play button is reset to its normal background and empty text on every bind, because
        // a recycled row may still show the grey countdown.
        helper.setBackgroundRes(R.id.search_item_playicon, R.mipmap.btn_play_list);
        helper.setText(R.id.search_item_playicon, "");
            GlideApp.with(helper.itemView.getContext()).load(item.gameInfoResp.gameIcon).placeholder(R.drawable.round_shape_default_12dp).into((ImageView) helper.getView(R.id.search_item_gameicon));

        int tagNum;
        // A null label list is treated the same as an empty one.
        if(item.labelList == null){
            tagNum = 0;
        }else{
            tagNum = item.labelList.size();
        }

        if (tagNum == 0) {
            // BaseViewHolder.setGone(id, false) sets the view to GONE and true sets it VISIBLE, so
            // rows with no labels lose the whole tag area.
            helper.setGone(R.id.search_item_tag_layout, false);
        } else {
            helper.setGone(R.id.search_item_tag_layout, true);
            // The count is clamped to the number of slots, so six labels show only the first four.
            if(tagNum >= idList.size()){
                tagNum = idList.size();
            }

            for (int i = 0; i < tagNum; i++) {
                helper.setGone(idList.get(i), true);
                helper.setText(idList.get(i), StringUtils.checkNull(item.labelList.get(i).labelName));
            }

            // This hides the unused slots counting back from the last one: with two labels, i=0
            // hides text4 and i=1 hides text3.
            for (int i = 0; i < idList.size() - tagNum ; i++) {
                helper.setGone(idList.get(idList.size() - 1 - i), false);
            }
        }

    }

    /**
     * 当该条游戏信息点击后，按键不可用状态，然后更新列表上点击的游戏启动按钮状态为灰色（不可用状态），同时启动倒计时，倒计时完成后，再变成可用状态
     *
     * @param GameId 游戏Id
     */
    public void updatePlayState(String GameId) {
        if (mData != null && mData.size() > 0) {//防止为空时报错
            if (mTextViewHashMap != null) {
                if (mTextViewHashMap.containsKey(GameId)) {
                    // The key loop starts a timer only for the key equal to GameId, which
                    // containsKey has already shown to be present.
                    for (String play_id : mTextViewHashMap.keySet()) {
                        if (GameId.equals(play_id)) {
                            TextView textView = mTextViewHashMap.get(play_id);
                            mScheduledTimer = new ScheduledTimer(new ScheduledHandler() {
                                @Override
                                public void post(int times) {
                                    textView.setBackgroundResource(R.mipmap.btn_play_list_gray);
                                    textView.setText((6 - times) + "s");
                                    textView.setClickable(false);
                                }

                                @Override
                                public void end() {
                                    textView.setBackgroundResource(R.mipmap.btn_play_list);
                                    textView.setText("");
                                    textView.setClickable(true);
                                }
                            }, 300, 1000, 6);
                            mScheduledTimer.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * The map is cleared before notifyDataSetChanged so the rebind refills it with only the
     * current rows. convert then resets every play button's background and text.
     */
    public void initGameInfo() {
        mTextViewHashMap.clear();
        if (mScheduledTimer != null) {
            mScheduledTimer.cancel();
        }

        notifyDataSetChanged();
    }

    /**
     * Cancels the held timer but leaves the Id map untouched.
     */
    public void stopTimer() {
        if (mScheduledTimer != null) {
            mScheduledTimer.cancel();
        }
    }

}
