/*
 * Shows a list of CenterItem entries as item_center rows, looking up the icon drawable and the
 * label string by the names stored in each entry. A tap on a row's ll_center_item area goes to the
 * ItemCallback. The callback is read when the tap happens, so setting it after the rows are bound
 * still takes effect.
 */
package com.aq.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.base.utils.ResUtil;

import java.util.List;

/**
 * The account centre's entries as item_center rows (icon, label); a tap goes to the callback.
 */
public class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.CenterHolder> {

    private final List<CenterItem> mItems;
    private ItemCallback<CenterItem> mItemCallback;

    public CenterAdapter(List<CenterItem> items) {
        // The list is kept by reference. It may be null, and getItemCount counts that as empty.
        mItems = items;
    }

    public void setItemCallback(ItemCallback<CenterItem> itemCallback) {
        mItemCallback = itemCallback;
    }

    @Override
    public CenterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new CenterHolder(LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "item_center"), parent, false));
    }

    @Override
    public void onBindViewHolder(CenterHolder holder, int position) {
        final CenterItem item = mItems.get(position);
        Context context = holder.itemView.getContext();
        ((ImageView) ResUtil.getViewByRootView(holder.itemView, context, "iv_center_item_logo"))
                .setImageResource(ResUtil.getDrawableId(context, item.iconName));
        ((TextView) ResUtil.getViewByRootView(holder.itemView, context, "tv_center_item_des"))
                .setText(ResUtil.getStringValue(context, item.desName));
        // The red dot is set invisible on every bind, whatever the item, so a recycled row cannot
        // keep it visible.
        ResUtil.getViewByRootView(holder.itemView, context, "iv_center_item_red").setVisibility(View.INVISIBLE);
        ResUtil.getViewByRootView(holder.itemView, context, "ll_center_item").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setItemCallback has run is ignored.
                if (mItemCallback != null) {
                    mItemCallback.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * A bare holder; each bind looks up the row's views from itemView by name.
     */
    static class CenterHolder extends RecyclerView.ViewHolder {
        CenterHolder(View view) {
            super(view);
        }
    }
}
