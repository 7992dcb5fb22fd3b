/*
 * Lets the user pick at most one expectation option for a plan. setPlanExpects replaces the
 * options, and update shows each option as a label styled by its flag in selectMap. A tap toggles
 * that flag; turning one on also clears every other flag and logs an analytics event.
 * getSelectExcept then reads the map and returns a copy of the chosen option, or null when none is
 * selected.
 */
package com.zendarel.miguplay.ui.adapter.plan;

import android.view.View;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseRecyclerAdapter;
import com.zendarel.miguplay.base.BaseRecyclerHolder;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.plan.PlanExpect;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlanDetailExpectAdapter extends BaseRecyclerAdapter {
    ArrayList<PlanExpect> planExpects=new ArrayList<>();
    /**
     * Holds a selection flag for each row position. A position gets an entry the first time it is
     * bound, and setPlanExpects does not reset these flags.
     */
    HashMap<Integer,Boolean> selectMap=new HashMap<>();
    BaseActivity baseActivity;
    String planName;

    public PlanDetailExpectAdapter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }


    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanExpects(ArrayList<PlanExpect> planExpects){
        if(planExpects!=null){
            this.planExpects.clear();
            this.planExpects.addAll(planExpects);
            notifyDataSetChanged();
        }
    }
    /**
     * Walks all flags and, for each true position, copies id, expectOption, planId and orderFlag
     * from that option into a new object. Because clearOtherSelect keeps at most one flag on, this
     * returns that single option, or null when no flag is on.
     */
    public PlanExpect getSelectExcept(){
        PlanExpect planExpect=null;
        Iterator iterator = selectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer,Boolean> entry = (Map.Entry<Integer,Boolean>)iterator.next();
            if(entry.getValue()){
                planExpect=new PlanExpect();
                planExpect.id=planExpects.get(entry.getKey()).id;
                planExpect.expectOption=planExpects.get(entry.getKey()).expectOption;
                planExpect.planId=planExpects.get(entry.getKey()).planId;
                planExpect.orderFlag=planExpects.get(entry.getKey()).orderFlag;
            }
        }
        return planExpect;
    }


    @Override
    public int getItemView(int viewType) {
        return R.layout.item_plan_expect_list;
    }

    @Override
    public BaseRecyclerHolder getItemViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void update(BaseRecyclerHolder holder, int position) {
        if (baseActivity != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.name_tv.setText(planExpects.get(position).expectOption);
            // Defaults the flag to unselected, so unboxing selectMap.get below never meets a
            // missing key.
            if (!selectMap.containsKey(position)) {
                selectMap.put(position, false);
            }
            if (selectMap.get(position)) {
                viewHolder.name_tv.setBackground(DrawableUtil.getRoundDrawble(26, 1.0F, baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt)));
                viewHolder.name_tv.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt));
            } else {
                viewHolder.name_tv.setBackground(DrawableUtil.getRoundDrawble(26, 1.0F, baseActivity.getResources().getColor(R.color.plan_detail_expect_label_unselected_txt_color)));
                viewHolder.name_tv.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_unselected_txt));
            }
            viewHolder.name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads the flag at tap time rather than the value seen at bind
                    // time, so each tap toggles the current state.
                    if (!selectMap.get(position)) {
                        // The analytics record carries the page name, the plan name and the tapped
                        // option's text.
                        ExtraBean bean = new ExtraBean();
                        bean.setPageName("计划详情页");
                        bean.setRese5(planName);
                        bean.setRese6(planExpects.get(position).expectOption);
                        BIUtil.saveBIInfo("plandetail_5", "点击 计划详情页-期待项（xxx期待项目名称）（xxx计划名称）", bean);


                        selectMap.put(position, true);
                        // Only positions already in the map are cleared. For example, selecting
                        // row 2 while row 0 is on sets row 0 to false.
                        clearOtherSelect(position);

                        viewHolder.name_tv.setBackground(DrawableUtil.getRoundDrawble(26, 1.0F, baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt)));
                        viewHolder.name_tv.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_selected_txt));
                        // A full redraw repaints the rows that were just cleared so they show the
                        // unselected style.
                        notifyDataSetChanged();
                    } else {
                        // Turning off the selected label leaves no option chosen, so
                        // getSelectExcept returns null until another label is tapped.
                        selectMap.put(position, false);
                        viewHolder.name_tv.setBackground(DrawableUtil.getRoundDrawble(26, 1.0F, baseActivity.getResources().getColor(R.color.plan_detail_expect_label_unselected_txt)));
                        viewHolder.name_tv.setTextColor(baseActivity.getResources().getColor(R.color.plan_detail_expect_label_unselected_txt));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return planExpects.size();
    }

    class ViewHolder extends BaseRecyclerHolder {
        TextView name_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            name_tv = itemView.findViewById(R.id.name_tv);
        }
    }
    /**
     * Sets every flag except the one at position to false. The flag at position is left unchanged,
     * so the caller sets it to true first.
     */
    public void clearOtherSelect(int position){
        Iterator iterator = selectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer,Boolean> entry = (Map.Entry<Integer,Boolean>)iterator.next();
            if(entry.getKey()!=position){
                entry.setValue(false);
            }

        }
    }


}
