/*
 * Looks up the template detail screen's views by id from the given root, once, in the constructor.
 * Each field is null when the root lacks that id.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lxd.cybfdtgfrauyt.R;

import xyz.doikki.videoplayer.player.VideoView;

public class ActivityTemplateDetailBinding {
    public final ImageView ivBack;
    public final ImageView ivShoucang;
    public final ImageView ivImage;
    public final TextView tvName;
    /**
     * btnPreview is typed as a plain View, so any view type at that id fits.
     */
    public final View btnPreview;
    /**
     * player is a VideoView from the doikki player library, so the layout must use that class at
     * this id.
     */
    public final VideoView player;
    public final RecyclerView rvTui;
    public final NestedScrollView scrollView;

    public ActivityTemplateDetailBinding(View root) {
        ivBack = root.findViewById(R.id.iv_back);
        ivShoucang = root.findViewById(R.id.iv_shoucang);
        ivImage = root.findViewById(R.id.iv_image);
        tvName = root.findViewById(R.id.tv_name);
        btnPreview = root.findViewById(R.id.btn_preview);
        player = root.findViewById(R.id.player);
        rvTui = root.findViewById(R.id.rv_tui);
        scrollView = root.findViewById(R.id.scroll_view);
    }
}
