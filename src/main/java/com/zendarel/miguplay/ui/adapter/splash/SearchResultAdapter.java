/*
 * Lists the cities that match a search as name rows, reusing the city-row layout from
 * OrderCityAdapter, and reports the tapped district name to a listener. setCityList only swaps the
 * list reference, so the caller must call notifyDataSetChanged for the rows to refresh.
 */
package com.zendarel.miguplay.ui.adapter.splash;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.rsp.splash.CityListRspBean;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder> {
    private List<CityListRspBean.CityBean> mCityList;
    private Context mContext;
    private OnSearchResultItemClickListener mOnSearchResultItemClickListener;

    public SearchResultAdapter(Context context){
        mContext = context;
    }

    /**
     * Stores the reference without notifying observers, so rows already on screen stay stale until
     * the caller refreshes the adapter.
     */
    public void setCityList(List<CityListRspBean.CityBean> cityList) {
        mCityList = cityList;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the Context passed to the constructor rather than the parent's context.
        return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_adapter_name, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // The district is captured on each bind, so a click reports the name that row showed when
        // it was bound.
        final String district = mCityList.get(position).district;
        holder.cityName.setText(district);
        holder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnSearchResultItemClickListener != null){
                    mOnSearchResultItemClickListener.onSearchResultItemClick(district);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which lets the adapter be attached before setCityList is
        // called.
        return mCityList == null ? 0 : mCityList.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView cityName;
        public SearchViewHolder(View itemView) {
            super(itemView);
                cityName = (TextView) itemView.findViewById(R.id.cityname);
        }
    }


    public interface OnSearchResultItemClickListener{
        void onSearchResultItemClick(String district);
    }

    /**
     * The listener is read at click time, so it can be set before or after rows are bound.
     */
    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener onSearchResultItemClickListener){
        mOnSearchResultItemClickListener = onSearchResultItemClickListener;
    }
}
