/*
 * Shows each tutorial's title in the given item layout. That layout must contain a TextView with
 * the id tv_title, or the cast fails while binding.
 */
package com.fenvidor.excel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarefen.common.base.BaseRecylerAdapter;
import com.fenvidor.excel.entitys.JiaoChengModel;
import com.lxd.cybfdtgfrauyt.R;

import java.util.List;

/**
 * 教程列表
 */
public class CourseVideoAdapter extends BaseRecylerAdapter<JiaoChengModel> {

    public CourseVideoAdapter(Context context, List<JiaoChengModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindItem(View itemView, JiaoChengModel item, int position) {
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.title);
    }
}
