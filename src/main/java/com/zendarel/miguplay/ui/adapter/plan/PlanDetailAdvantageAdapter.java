/*
 * Lists plan advantages as before-and-after pairs. setPlanAdvantageInfos copies the given items
 * into the adapter's own list and redraws. update fills one row from the item at that position and
 * gives the two values rounded backgrounds whose colors are read from the activity's resources.
 */
package com.zendarel.miguplay.ui.adapter.plan;

import android.view.View;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseRecyclerAdapter;
import com.zendarel.miguplay.base.BaseRecyclerHolder;
import com.zendarel.miguplay.model.plan.AdvantageInfo;
import com.zendarel.miguplay.util.DrawableUtil;

import java.util.ArrayList;

public class PlanDetailAdvantageAdapter extends BaseRecyclerAdapter {
    /**
     * The adapter owns this copy of the items; it is emptied and refilled on each non-null set.
     */
    ArrayList<AdvantageInfo> advantageInfos = new ArrayList<>();
    BaseActivity baseActivity;

    public PlanDetailAdvantageAdapter(BaseActivity baseActivity) {
        this.baseActivity=baseActivity;
    }

    /**
     * A null argument keeps the current items and skips the redraw.
     */
    public void setPlanAdvantageInfos(ArrayList<AdvantageInfo> advantageInfos) {
        if (null != advantageInfos) {
            this.advantageInfos.clear();
            for (AdvantageInfo advantageInfo : advantageInfos) {
                this.advantageInfos.add(advantageInfo);
            }
            notifyDataSetChanged();
        }

    }


    @Override
    public int getItemView(int viewType) {
        return R.layout.item_detail_advantages_list;
    }

    @Override
    public BaseRecyclerHolder getItemViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void update(BaseRecyclerHolder holder, int position) {
        // Binding is skipped without an activity because the background colors are read from its
        // resources.
        if(baseActivity!=null) {
            ViewHolder plantHolder = (ViewHolder) holder;
            // The before value goes to plan_tv1 and the after value to plan_tv3.
            plantHolder.plan_tv1.setText(advantageInfos.get(position).getParameterBefore());
            plantHolder.plan_tv3.setText(advantageInfos.get(position).getParameterAfter());
            plantHolder.plan_tv1.setBackground(DrawableUtil.getRoundDrawble(12, baseActivity.getResources().getColor(R.color.plan_detail_expect_befor)));
            // The after value uses the overload with the extra 1.0F argument and a different
            // color, so the two values are drawn differently.
            plantHolder.plan_tv3.setBackground(DrawableUtil.getRoundDrawble(12, 1.0F, baseActivity.getResources().getColor(R.color.plan_detail_expect_after)));
        }
    }

    @Override
    public int getItemCount() {
        return advantageInfos.size();
    }

    class ViewHolder extends BaseRecyclerHolder {
        TextView plan_tv1;
        TextView plan_tv2;
        TextView plan_tv3;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            plan_tv1 = itemView.findViewById(R.id.plan_tv1);
            plan_tv2 = itemView.findViewById(R.id.plan_tv2);
            plan_tv3 = itemView.findViewById(R.id.plan_tv3);
            view = itemView.findViewById(R.id.view);
        }
    }
}
