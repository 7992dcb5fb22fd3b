/*
 * Flattens letter-grouped city maps into one list and shows it as three kinds of row: a hot-city
 * grid at position 0, letter headers, and city names. The constructor fills allList with a
 * placeholder followed by each key and that key's cities, and it records each header's index in
 * headList. getItemViewType, onBindViewHolder and findCityPosition all use these two lists to tell
 * the row kinds apart. setForbid greys out city rows here and in the nested HotCityAdapter, and
 * one click listener serves both adapters. getLetterPosition and findCityPosition return positions
 * in allList that the caller can scroll to.
 */
package com.zendarel.miguplay.ui.adapter.splash;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.rsp.splash.CityListRspBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderCityAdapter extends RecyclerView.Adapter<OrderCityAdapter.OrderViewHolder> {

    private Context mContext;
    private List<Map<String, List<CityListRspBean.CityBean>>> cityList;
    private List<String> hotCityList;
    private List<Integer> headList = new ArrayList<>(); //存放字母索引的位置
    /**
     * Flattened rows: an Integer placeholder at index 0 when a hot list is given, then each String
     * header followed by its CityBean entries.
     */
    private List<Object> allList = new ArrayList<>();
    /**
     * View-type codes returned by getItemViewType and tested when creating and setting up holders.
     */
    private int head = 0, city = 1, hot = 2;
    private OnOrderItemClickListener mOnItemClickListener;
    private boolean mForbid = false;
    /**
     * Created on the first bind of position 0 and then kept, so the grid keeps the same adapter
     * across rebinds.
     */
    private HotCityAdapter mHotCityAdapter;

    public void setForbid(boolean forbid) {
        mForbid = forbid;
        if(null != mHotCityAdapter){
            mHotCityAdapter.setForbid(forbid);
        }
        notifyDataSetChanged();
    }

    public OrderCityAdapter(Context context, List<Map<String, List<CityListRspBean.CityBean>>> list, List<String> hotList) {
        cityList = list;
        hotCityList = hotList;
        mContext = context;
        if (list != null) {
            if (hotList != null) {
                // The placeholder pushes headers to start at 1. With a hot list, the maps
                // {A:[x,y]} and {B:[z]} give allList [0,"A",x,y,"B",z] and headList [1,4].
                allList.add(0, 0);
            }

            for (int i = 0; i < list.size(); i++) {
                Map<String, List<CityListRspBean.CityBean>> stringListMap = list.get(i);
                // A single map may hold several keys, and each key becomes its own section in the
                // map's iteration order.
                Iterator<String> iterator = stringListMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    List<CityListRspBean.CityBean> cityListBeans = stringListMap.get(key);
                    // The index is recorded before the key is appended, so it is the header row's
                    // position.
                    headList.add(allList.size());
                    allList.add(key);
                    allList.addAll(cityListBeans);
                }
            }
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder holder;
        if (viewType == hot) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_adapter_hot, parent, false);
            holder = new OrderViewHolder(view, viewType);
        } else if (viewType == head) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_adapter_head, parent, false);
            holder = new OrderViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_adapter_name, parent, false);
            holder = new OrderViewHolder(view, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Position 0 is always bound as the hot-city grid, whatever allList holds there.
        if (position == 0) {
            RecyclerView hotCity = holder.hotCity;
            // The adapter, layout manager and listener are set up only on the first bind. The
            // click listener must therefore be set before then to reach the grid, and later forbid
            // changes arrive through setForbid.
            if (mHotCityAdapter == null) {
                mHotCityAdapter = new HotCityAdapter(hotCityList);
                hotCity.setAdapter(mHotCityAdapter);
                hotCity.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
                mHotCityAdapter.setOnOrderItemClickListener(mOnItemClickListener);
            }
        } else {
            // The int position is autoboxed and compared by value against the recorded header
            // indices.
            if(headList.contains(position)){
                String head = (String) allList.get(position);
                holder.cityName.setText(head);

            }else {
                final CityListRspBean.CityBean cityBean = (CityListRspBean.CityBean) allList.get(position);
                holder.cityName.setText(cityBean.district);
                // This follows the same forbid rule as HotCityAdapter: grey and not clickable when
                // forbidden, otherwise black and clickable with a fresh listener.
                if(mForbid){
                    holder.cityName.setTextColor(Color.GRAY);
                    holder.cityName.setClickable(false);
                }else {
                    holder.cityName.setTextColor(Color.BLACK);
                    holder.cityName.setClickable(true);
                    holder.cityName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mOnItemClickListener != null){
                                mOnItemClickListener.onOrderItemClick(cityBean.district);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to hot, recorded header indices map to head, and every other position
        // maps to city.
        return position == 0 ? hot : headList.contains((Integer) position) ? head : city;
    }

    @Override
    public int getItemCount() {
        return allList.size();
    }


    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView cityName;
        private RecyclerView hotCity;

        public OrderViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == hot) {
                hotCity = (RecyclerView) itemView.findViewById(R.id.sc_rv_hotcity);
            } else if (viewType == head) {
                cityName = (TextView) itemView.findViewById(R.id.cityname);

            } else if (viewType == city) {
                cityName = (TextView) itemView.findViewById(R.id.cityname);
            }
        }
    }

    /**
     * Scans from index 1 and skips headers. A city matches when its district equals the key
     * exactly, or its pinyin name or acronym equals the key ignoring case. The first match wins,
     * and -1 is returned when nothing matches.
     */
    public int findCityPosition(String key){
        for (int i = 1; i < allList.size(); i++) {
            if(!headList.contains(i)){
                CityListRspBean.CityBean cityBean = (CityListRspBean.CityBean) allList.get(i);
                if(cityBean.district.equals(key) || cityBean.pinyinName.equalsIgnoreCase(key) || cityBean.acronym.equalsIgnoreCase(key)){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * indexOf uses equals, so only the String header entries can match a letter key. It returns -1
     * when that letter has no section.
     */
    public int getLetterPosition(String key){
        return allList.indexOf(key);
    }


    public interface OnOrderItemClickListener {
        void onOrderItemClick(String cityName);
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener onOrderItemClickListener){
        mOnItemClickListener = onOrderItemClickListener;
    }
}
