/*
 * Binds TemplateEntity items to cells showing the name and a cover image. The cover path goes
 * through HttpRequestBase.getUrl before Glide loads it. The same click handler is set on the cover
 * and the two action layouts.
 */
package com.fenvidor.excel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarefen.common.base.BaseRecylerAdapter;
import com.bumptech.glide.Glide;
import com.fenvidor.excel.entitys.TemplateEntity;
import com.fenvidor.excel.utils.HttpRequestBase;
import com.fenvidor.excel.utils.Utils;
import com.lxd.cybfdtgfrauyt.R;

import java.util.List;

/**
 * Template cells: the cover and the name; a tap on the cover, 分享 or 编辑 reaches the listener
 * with that view, the position and the template.
 */
public class NewTemplateAdapter extends BaseRecylerAdapter<TemplateEntity> {
    private final com.brarefen.common.baseUi.baseAdapter.OnItemClickListener listener;

    public NewTemplateAdapter(Context context, List<TemplateEntity> datas, int layoutId,
                              com.brarefen.common.baseUi.baseAdapter.OnItemClickListener listener) {
        super(context, datas, layoutId);
        this.listener = listener;
    }

    @Override
    protected void bindItem(View itemView, TemplateEntity item, int position) {
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(item.getName());
        ImageView image = itemView.findViewById(R.id.iv_image);
        // The placeholder from Utils.getRandomCover shows until the image arrives, or stays if
        // loading fails.
        Glide.with(mContext).load(HttpRequestBase.getUrl(item.getImage_url())).placeholder(Utils.getRandomCover()).into(image);
        // One handler serves three views, so the listener tells them apart by the view it
        // receives, for example by its id.
        View.OnClickListener click = v -> listener.baseOnClick(v, position, item);
        image.setOnClickListener(click);
        itemView.findViewById(R.id.layout_share).setOnClickListener(click);
        itemView.findViewById(R.id.layout_edit).setOnClickListener(click);
    }
}
