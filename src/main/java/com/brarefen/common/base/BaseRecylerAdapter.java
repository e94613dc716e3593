/*
 * Inflates one layout for every row into a plain holder, then passes each row's view, item and
 * position to the subclass's bindItem. Clicks go through one optional listener, which is read at
 * tap time. addAllAndClear swaps the contents and redraws all rows.
 */
package com.brarefen.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the caller's own list (not a copy): each row is the layout layoutId, filled
 * by bindItem; a tap on a row reaches the OnItemClickListener with the row's item.
 */
public abstract class BaseRecylerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context mContext;
    /**
     * Kept as the same object that was passed in, so changes the caller makes show after a notify
     * call.
     */
    protected final List<T> mDatas;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    public BaseRecylerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    protected abstract void bindItem(View itemView, T item, int position);

    public void setOnItemClickLitener(OnItemClickListener listener) {
        // Rows already bound pick up the new listener too, because the click handler reads the
        // field when tapped.
        this.onItemClickListener = listener;
    }

    /** Shows list in place of the rows; list may be the adapter's own list. */
    public void addAllAndClear(List<T> list) {
        // The copy is taken first because list may be mDatas itself. With three items, clear would
        // otherwise empty it and addAll would add nothing back.
        List<T> items = new ArrayList<>(list);
        mDatas.clear();
        mDatas.addAll(items);
        // Redraws every row, since no finer change is known.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with parent but not attached, as RecyclerView attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is made; the adapter uses a
        // single view type.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = mDatas.get(position);
        bindItem(holder.itemView, item, position);
        // Set on every bind and replaces the handler of a recycled view, so a tap reports the item
        // bound to this row.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
