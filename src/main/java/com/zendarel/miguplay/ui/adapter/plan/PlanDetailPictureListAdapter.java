/*
 * Shows a plan's pictures or videos as a list of thumbnails. setPlanPictureInfos replaces the
 * image sources, and update loads each one into a rounded image with Glide. A tap logs an
 * analytics event and opens the media detail route with the whole list, the tapped position, the
 * plan name and the portrait value. This lets the detail screen start at the tapped item.
 */
package com.zendarel.miguplay.ui.adapter.plan;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseRecyclerAdapter;
import com.zendarel.miguplay.base.BaseRecyclerHolder;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.DrawableUtil;
import com.zendarel.miguplay.widget.image.RoundImageView;

import java.util.ArrayList;

public class PlanDetailPictureListAdapter extends BaseRecyclerAdapter {
    BaseActivity baseActivity;
    String planName;
    /**
     * Passed unchanged to the detail screen; it stays 0 unless setPortrait is called.
     */
    int portrait;

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    /**
     * Image sources in display order. The same list is handed to the detail screen, so its indices
     * match the adapter positions.
     */
    ArrayList<String> planPictureInfos = new ArrayList<>();

    public PlanDetailPictureListAdapter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * A null argument keeps the current sources and skips the redraw.
     */
    public void setPlanPictureInfos(ArrayList<String> planPictureInfos) {
        if (null != planPictureInfos) {
            this.planPictureInfos.clear();
            this.planPictureInfos.addAll(planPictureInfos);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemView(int viewType) {
        return R.layout.item_plan_detail_media_list;
    }

    @Override
    public BaseRecyclerHolder getItemViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void update(BaseRecyclerHolder holder, int position) {
        // Nothing is bound without an activity, because the background colors come from its
        // resources.
        if (null != baseActivity) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.content.setBackground(DrawableUtil.getRoundDrawble(18, baseActivity.getResources().getColor(R.color.plan_tab_selected)));
            viewHolder.icon.setBackground(DrawableUtil.getRoundDrawble(18, 0.0F, baseActivity.getResources().getColor(R.color.plan_detail_ico_background)));
            // Each string is passed to Glide as the load source for the thumbnail.
            GlideApp.with(holder.itemView.getContext()).load(planPictureInfos.get(position)).into(((ViewHolder) holder).icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ExtraBean bean = new ExtraBean();
                    bean.setPageName("计划详情页");
                    bean.setRese5(planName);
                    // The analytics index is one-based: the first item, at position 0, is reported
                    // as "1".
                    bean.setIndex("" + (position + 1));
                    BIUtil.saveBIInfo("plandetail_3", "点击 计划详情页-第n个视频/图片（xxx计划名称）", bean);


                    // currentPosition stays zero-based, unlike the logged index, so it addresses
                    // the passed list directly.
                    ARouter.getInstance().build("/app/planMediaDetail")
                            .withStringArrayList("planPictureInfos", planPictureInfos)
                            .withInt("currentPosition", position)
                            .withString("planName", planName)
                            .withInt("portrait", portrait)
                            .navigation();

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return planPictureInfos.size();
    }

    class ViewHolder extends BaseRecyclerHolder {
        RoundImageView icon;
        ViewGroup content;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_detail);
            content = itemView.findViewById(R.id.content_detail);

        }
    }
}
