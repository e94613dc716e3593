/*
 * Binds the user's WpsFileModel list to rows whose layout comes from one adapter-wide type, and
 * forwards taps to the listener. setData copies the list and redraws everything. setType does not
 * notify, so an existing list changes layout only after a later setData or notify call.
 */
package com.fenvidor.excel.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.lxd.cybfdtgfrauyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's documents, as a list (type 0) or a grid (type 1).
 */
public class FileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final Listener listener;
    private List<WpsFileModel> data = new ArrayList<>();
    private int type;

    public interface Listener {
        void onMoreClick(int position, WpsFileModel fileModel, View v);

        void onItemClick(int position, WpsFileModel fileModel);
    }

    public FileItemAdapter(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(List<WpsFileModel> data) {
        // The list is copied, so later changes to the caller's list do not show until setData is
        // called again. A null list throws here.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type; for example, after setType(1), every new row uses the grid
        // layout.
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any value other than 1, including the default 0, falls back to the list layout.
        int layout = viewType == 1 ? R.layout.item_file_grid : R.layout.item_file_list;
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WpsFileModel model = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(model.getName());
        ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(model.getModify_time());
        // The position is captured at bind time. setData rebinds every row, so it stays matched to
        // the data.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position, model));
        // Both the list and grid layouts must contain tv_name, tv_time and tv_more.
        holder.itemView.findViewById(R.id.tv_more).setOnClickListener(v -> listener.onMoreClick(position, model, v));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
