package com.zendarel.miguplay.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter whose subclasses name a row layout per view type, make the holder for an
 * inflated row and fill a holder for a position.
 */
public abstract class BaseRecyclerAdapter<H extends BaseRecyclerHolder> extends RecyclerView.Adapter<H> {

    /**
     * Layout id of the rows of viewType.
     */
    public abstract int getItemView(int viewType);

    /**
     * Holder for a row inflated from getItemView(viewType).
     */
    public abstract H getItemViewHolder(View view, int viewType);

    /**
     * Fills holder with the item at position.
     */
    public abstract void update(H holder, int position);

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemView(viewType), parent, false);
        return getItemViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        update(holder, position);
    }

    /**
     * A bind with payloads (notifyItemChanged(position, payload)) is a partial update that the
     * subclass handles itself; only a full bind calls update.
     */
    @Override
    public void onBindViewHolder(@NonNull H holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }
}
