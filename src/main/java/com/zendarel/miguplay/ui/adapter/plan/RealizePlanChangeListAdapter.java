/*
 * Lists the after values of a plan's changes, one per row. setPlanChangeList copies the given
 * items and redraws, and update writes each item's parameterAfter into the row's text view.
 * setClick decides whether update attaches a click listener to the row. setGameList and
 * setCurrentPosition store a game list and a position alongside the items.
 */
package com.zendarel.miguplay.ui.adapter.plan;

import android.view.View;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseRecyclerAdapter;
import com.zendarel.miguplay.base.BaseRecyclerHolder;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.plan.AdvantageInfo;
import com.zendarel.miguplay.util.AppUtils;

import java.util.ArrayList;

public class RealizePlanChangeListAdapter extends BaseRecyclerAdapter {
    ArrayList<AdvantageInfo> advantageInfos = new ArrayList<>();
    BaseActivity baseActivity;
    /**
     * setGameList keeps this by reference as passed; it is not copied.
     */
    ArrayList<GameDetail> gameList;
    int currentPosition;
    /**
     * Read at bind time, so it should be set before rows are bound; a row bound while it is false
     * gets no listener from that bind.
     */
    boolean isClick;

    public void setClick(boolean click) {
        isClick = click;
    }

    public RealizePlanChangeListAdapter(BaseActivity baseActivity) {

        this.baseActivity = baseActivity;
    }

    /**
     * A null argument keeps the current items. Otherwise the list is emptied and refilled in order
     * before the redraw.
     */
    public void setPlanChangeList(ArrayList<AdvantageInfo> advantageInfos) {
        if (null != advantageInfos) {
            this.advantageInfos.clear();
            for (AdvantageInfo advantageInfo : advantageInfos) {
                this.advantageInfos.add(advantageInfo);
            }
            notifyDataSetChanged();
        }
    }

    public void setGameList(ArrayList<GameDetail> gameList) {
        this.gameList = gameList;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.item_realize_plan_change_list;
    }

    @Override
    public BaseRecyclerHolder getItemViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void update(BaseRecyclerHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only the after value is shown; unlike the advantage adapter, no before value is written.
        viewHolder.plan_tv1.setText(advantageInfos.get(position).getParameterAfter());

        if (isClick) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastClick()) {
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return advantageInfos.size();
    }

    class ViewHolder extends BaseRecyclerHolder {
        TextView plan_tv1;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            plan_tv1 = itemView.findViewById(R.id.plan_tv1);
            view = itemView.findViewById(R.id.view);
        }
    }
}
