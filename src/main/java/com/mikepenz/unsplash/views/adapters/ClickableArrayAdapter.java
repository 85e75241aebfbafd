package com.mikepenz.unsplash.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mikepenz.unsplash.OnItemClickListener;

/**
 * An array adapter whose rows, inflated from one layout, report taps to an OnItemClickListener.
 */
public abstract class ClickableArrayAdapter<T> extends RecyclerArrayAdapter<T> {
    private final int mItemLayout;
    private OnItemClickListener onItemClickListener;

    ClickableArrayAdapter(Context context, int itemLayout) {
        super(context);
        mItemLayout = itemLayout;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onClick(v, position);
            }
        });
        return holder;
    }
}
