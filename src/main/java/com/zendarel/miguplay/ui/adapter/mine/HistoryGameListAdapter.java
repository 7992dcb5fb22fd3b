/*
 * Shows grouped play history as a vertical list of titled sections, each holding its own nested
 * list of games driven by a HistoryGameAdapter. setHistoryList replaces the sections and drops any
 * with a null or empty history. onBindViewHolder builds a fresh child adapter for the bound row
 * and records it in adapterHashMap under that row's position. refreshClientGame and
 * refreshCloudGame then pass a state change to every recorded child adapter, so a section receives
 * it only once it has been bound at least once.
 */
package com.zendarel.miguplay.ui.adapter.mine;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.rsp.history.HistoryGameBean;
import com.zendarel.miguplay.ui.adapter.HistoryGameAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryGameListAdapter extends RecyclerView.Adapter<HistoryGameListAdapter.BaseRecyclerHolder> {
    ArrayList<HistoryGameBean.ResultDataEntity> historyList = new ArrayList<>();
    /**
     * Holds the latest child adapter bound at each row position; rebinding the same position
     * replaces the earlier entry.
     */
    HashMap<Integer,HistoryGameAdapter> adapterHashMap=new HashMap<>();
    FragmentActivity fragmentActivity;
    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * A null argument leaves the current list untouched. Otherwise the list is cleared first and
     * refilled with the filtered sections, so three incoming sections of which one has an empty
     * history yield two rows.
     */
    public void setHistoryList(ArrayList<HistoryGameBean.ResultDataEntity> historyList) {
        if(historyList!=null) {
            this.historyList.clear();
            ArrayList<HistoryGameBean.ResultDataEntity> tempList=new ArrayList<>();
            for(HistoryGameBean.ResultDataEntity data:historyList){
                if(data.getHistory()!=null&&data.getHistory().size()>0){
                    tempList.add(data);
                }
            }
            this.historyList.addAll(tempList);
            notifyDataSetChanged();
        }
    }

    /**终端游戏状态改变
     * */
    public void refreshClientGame(String id){
        // Passes the game id to each recorded child adapter's refreshItemGame.
        Iterator iterator = adapterHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer,HistoryGameAdapter> entry = (Map.Entry<Integer,HistoryGameAdapter>)iterator.next();
            entry.getValue().refreshItemGame(id);
        }
    }

    /**云游戏状态改变
     * */
    public void refreshCloudGame(String name){
        // Passes the name to each recorded child adapter's updatePlay.
        Iterator iterator = adapterHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer,HistoryGameAdapter> entry = (Map.Entry<Integer,HistoryGameAdapter>)iterator.next();
            entry.getValue().updatePlay(name);
        }
    }
    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder = new BaseRecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_play_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        holder.title.setText(historyList.get(position).getTitle());
        // A new child adapter is created on every bind, so the nested list always reflects the
        // section currently at this position.
        HistoryGameAdapter historyGameAdapter = new HistoryGameAdapter();
        adapterHashMap.put(position,historyGameAdapter);
        // Vertical scrolling is turned off on the nested list so that the outer list handles all
        // scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(historyGameAdapter);
        // fragmentActivity serves as context here and for the layout manager above, so
        // setFragmentActivity should be called before rows are bound.
        historyGameAdapter.setFragmentActivity(fragmentActivity);
        // Concatenating with an empty string turns the type into its string form before it reaches
        // the child adapter.
        historyGameAdapter.setType(""+historyList.get(position).getType());
        historyGameAdapter.setHistoryList(historyList.get(position).getHistory());

    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    class BaseRecyclerHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recyclerView;
        private BaseRecyclerHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            recyclerView = itemView.findViewById(R.id.recyclerview);
        }
    }
}
