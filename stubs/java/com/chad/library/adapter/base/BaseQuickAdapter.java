// Stand-in (stubs/): BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library.adapter.base), which
// Maven Central does not serve. A RecyclerView adapter over a data list: each row is inflated from one layout
// and bound by convert(); views registered with BaseViewHolder.addOnClickListener report their clicks to the
// OnItemChildClickListener.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	protected Context mContext;
	protected int mLayoutResId;
	protected LayoutInflater mLayoutInflater;
	/** The caller's own list (not a copy): changes to it show after notifyDataSetChanged. */
	protected List<T> mData;
	private OnItemChildClickListener mOnItemChildClickListener;

	public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		this.mLayoutResId = layoutResId;
	}

	protected abstract void convert(K helper, T item);

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		mLayoutInflater = LayoutInflater.from(mContext);
		// Only BaseViewHolder itself is made here, which is what the app's adapters use as K.
		K holder = (K) new BaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
		holder.setAdapter(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, mData.get(position));
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		mOnItemChildClickListener = listener;
	}

	public OnItemChildClickListener getOnItemChildClickListener() {
		return mOnItemChildClickListener;
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}
}
