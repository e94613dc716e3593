/*
 * Binds each cached cloud file to a row of the layout given to the constructor. convert writes the
 * item's name and last-change time into the views tv_name and tv_time.
 */
package com.dradara.excel_lib_rary.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;

/**
 * Rows of the user's cloud files: name, last change, and a download button.
 */
public class RemoteFileAdapter extends BaseQuickAdapter<WpsFileModel, BaseViewHolder> {

    public RemoteFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WpsFileModel item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_time, item.getModify_time());
    }
}
