/*
 * Binds each template file to a cell of the layout passed to the constructor. Only the name goes
 * into tv_name.
 */
package com.dradara.excel_lib_rary.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.data.entity.Template;

/**
 * Cells of the online templates: the template file's name.
 */
public class TemplateAdapter extends BaseQuickAdapter<Template.SonFilesBean, BaseViewHolder> {

    public TemplateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Template.SonFilesBean item) {
        // An item without a file model gets an empty name, which also clears text left in a
        // recycled cell.
        holder.setText(R.id.tv_name, item.getFilemodulemodel() == null ? "" : item.getFilemodulemodel().getName());
    }
}
