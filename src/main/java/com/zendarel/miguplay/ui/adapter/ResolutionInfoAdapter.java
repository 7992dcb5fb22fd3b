/*
 * Binds a list of ResolutionInfo entries to rows that show a name and a bit rate, and highlights
 * the row whose id equals choiceId. setResolutionInfos replaces the data and settles choiceId
 * before it refreshes. Each row's click handler then reports the picked id and name to the
 * ChangeCloudCallBack, asks the OnItemNotifyListener to dismiss, and stores the choice through
 * SPUtils.
 */
package com.zendarel.miguplay.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.hmcp.beans.ResolutionInfo;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.CloudChangeDialog;

import java.util.List;

public class ResolutionInfoAdapter extends RecyclerView.Adapter<ResolutionInfoAdapter.ResolutionInfoHolder> {

    private List<ResolutionInfo> resolutionInfos;

    private OnItemNotifyListener listener;

    private CloudChangeDialog.ChangeCloudCallBack changeCloudCallBack;

    /**
     * Id of the highlighted row. It stays "1" until setResolutionInfos runs.
     */
    private String choiceId = "1";

    public ResolutionInfoAdapter(OnItemNotifyListener listener){
        this.listener = listener;
    }

    public void setChangeCloudCallBack(CloudChangeDialog.ChangeCloudCallBack changeCloudCallBack) {
        this.changeCloudCallBack = changeCloudCallBack;
    }

    public List<ResolutionInfo> getResolutionInfos() {
        return resolutionInfos;
    }

    public void setResolutionInfos(List<ResolutionInfo> resolutionInfos,String choiceId,String choiceSpeed) {
        this.resolutionInfos = resolutionInfos;
        this.choiceId = choiceId;
        // ids records whether choiceId appears in the list, while spee and idss track the largest
        // peak bit rate seen and its id. The comparison is strict, so on a tie the earlier entry
        // wins. For example, peak rates "4000", "8000", "8000" leave idss at the second entry's
        // id.
        boolean ids = false;
        int spee = 0;
        String idss = "1";
        // A null or empty list leaves ids false and idss at "1", so choiceId becomes "1". The same
        // happens when no entry has a positive peak rate and choiceId is not found.
        if(resolutionInfos != null && resolutionInfos.size() > 0){
            for(ResolutionInfo resolutionInfo : resolutionInfos){
                String id = resolutionInfo.id;
                int peakBitRate = ObjectUtils.string2Int(resolutionInfo.peakBitRate);
                if(peakBitRate > spee){
                    spee = peakBitRate;
                    idss = id;
                }
                if(id != null && id.equals(choiceId)){
                    ids = true;
                }
            }
        }
        // fall back to the resolution with the highest peak bit rate
        if(!ids){
            this.choiceId = idss;
        }
        notifyDataSetChanged();
    }

    @Override
    public ResolutionInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resolution,null);
        return new ResolutionInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(ResolutionInfoHolder holder, int position) {
        holder.update(resolutionInfos.get(position));
    }


    @Override
    public int getItemCount() {
        return resolutionInfos == null ? 0 :resolutionInfos.size();
    }

    class ResolutionInfoHolder extends RecyclerView.ViewHolder{
        LinearLayout resolutionItemLayout;
        TextView tv_resolution_name;
        TextView tv_resolution_speed;
        private ResolutionInfoHolder(View itemView) {
            super(itemView);
            resolutionItemLayout = itemView.findViewById(R.id.lll);
            tv_resolution_name = itemView.findViewById(R.id.tv_resolution_name);
            tv_resolution_speed = itemView.findViewById(R.id.tv_resolution_speed);
        }

        public void update(final ResolutionInfo info){
            if(info != null) {
                // choiceId is the receiver of equals, so a row whose id is null is never
                // highlighted.
                if(choiceId.equals(info.id)){
                    resolutionItemLayout.setBackgroundResource(R.mipmap.cloud_change);
                }else{
                    // The background is cleared explicitly because a recycled holder may still
                    // carry the highlight from an earlier row.
                    resolutionItemLayout.setBackgroundColor(0);
                }
                tv_resolution_name.setText(info.name);
                // bitRate is divided by 1000 and then by 8 in long integer arithmetic: "8000000"
                // gives 1000 KB/s, and "12000" gives 1 KB/s.
                tv_resolution_speed.setText(ObjectUtils.string2Long(info.bitRate) / 1000 / 8 + " KB/s");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click does nothing unless both the change callback and the dismiss
                        // listener are set.
                        if (changeCloudCallBack != null && listener != null) {
                            changeCloudCallBack.onCloudChanged(info.id, info.name);
                            listener.notifyDismiss();
                            // Persists the chosen id, and its peak bit rate as an int, under the
                            // keys choiceId and choiceSpeed.
                            SPUtils.putShareValue("choiceId",info.id);
                            SPUtils.putShareValue("choiceSpeed",ObjectUtils.string2Int(info.peakBitRate));
                        }
                    }
                });
            }
        }

    }
}
