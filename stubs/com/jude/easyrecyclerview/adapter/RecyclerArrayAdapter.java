/*
 * Stand-in for EasyRecyclerView's array adapter (com.jude.easyrecyclerview), which no registry
 * serves: a list of items plus one footer. While more can be loaded the footer shows the "more"
 * layout and asks the listener for the next page when it comes into view; once paused, or when a
 * page adds nothing, it shows the "no more" layout.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_MORE = -1;
    private static final int TYPE_NO_MORE = -2;

    protected final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private int mMoreLayout;
    private int mNoMoreLayout;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mMore = true;
    private boolean mLoading;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        mMoreLayout = layoutRes;
        mLoadMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        mNoMoreLayout = layoutRes;
    }

    public void pauseMore() {
        mLoading = false;
        if (mMore) {
            mMore = false;
            notifyDataSetChanged();
        }
    }

    public void addAll(List<? extends T> items) {
        mLoading = false;
        mMore = items != null && !items.isEmpty();
        if (items != null) {
            mObjects.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mLoading = false;
        mMore = true;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    private int footerType() {
        if (mObjects.isEmpty()) {
            return 0;
        }
        if (mMore && mMoreLayout != 0) {
            return TYPE_MORE;
        }
        return mNoMoreLayout != 0 ? TYPE_NO_MORE : 0;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mObjects.size() ? 0 : footerType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == TYPE_MORE ? mMoreLayout : mNoMoreLayout, parent, false);
            return new RecyclerView.ViewHolder(footer) { };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mObjects.size()) {
            onBindItemViewHolder(holder, position);
        } else if (getItemViewType(position) == TYPE_MORE && !mLoading && mLoadMoreListener != null) {
            // The footer came into view: ask for the next page once, after this layout pass.
            mLoading = true;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // The footer spans the whole row.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < mObjects.size() ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
