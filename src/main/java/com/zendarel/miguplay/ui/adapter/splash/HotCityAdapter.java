/*
 * Shows a list of hot city names, each in a TextView that reports its name through
 * OrderCityAdapter's click-listener type. setForbid rebinds every row, switching them all between
 * a grey, non-clickable look and a black, clickable one. OrderCityAdapter creates this adapter for
 * its first row and passes its own forbid state and listener down to it.
 */
package com.zendarel.miguplay.ui.adapter.splash;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.miguplay.R;

import java.util.List;

public class HotCityAdapter extends RecyclerView.Adapter<HotCityAdapter.HotCityViewHolder> {
    private List<String> cityList ;
    private OrderCityAdapter.OnOrderItemClickListener mOnOrderItemClickListener;
    /**
     * When true, rows are drawn grey and are not clickable.
     */
    private boolean mForbid = false;

    public void setForbid(boolean forbid) {
        mForbid = forbid;
        notifyDataSetChanged();
    }

    public HotCityAdapter(List<String> list){
        this.cityList = list;
    }
    @Override
    public HotCityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotcity,parent,false);
        return new HotCityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotCityViewHolder holder, int position) {

        final String cityName = cityList.get(position);
        holder.mCityName.setText(cityName);
        // setClickable(false) stops taps from reaching a click listener that a recycled view may
        // still carry from an earlier bind.
        if(mForbid){
            holder.mCityName.setTextColor(Color.GRAY);
            holder.mCityName.setClickable(false);
        }else {
            holder.mCityName.setTextColor(Color.BLACK);
            holder.mCityName.setClickable(true);
            // The listener captures the city name from this bind. Clicks are ignored while no
            // listener is set.
            holder.mCityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnOrderItemClickListener != null){
                        mOnOrderItemClickListener.onOrderItemClick(cityName);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return  cityList == null ? 0 : cityList.size();
    }

    class HotCityViewHolder extends RecyclerView.ViewHolder{
        private  TextView mCityName;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            mCityName = (TextView) itemView.findViewById(R.id.cityname);
        }
    }

    /**
     * The field is read when a click happens, so a listener set after binding still takes effect.
     */
    public void setOnOrderItemClickListener(OrderCityAdapter.OnOrderItemClickListener onOrderItemClickListener){
        mOnOrderItemClickListener = onOrderItemClickListener;
    }
}
