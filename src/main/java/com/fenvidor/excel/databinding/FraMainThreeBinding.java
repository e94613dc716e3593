/*
 * Looks up the documents tab's list, container, list icon and warning text by id. A missing id
 * leaves its field null.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxd.cybfdtgfrauyt.R;

public class FraMainThreeBinding {
    public final RecyclerView recycler;
    public final FrameLayout container;
    public final ImageView ivList;
    public final TextView tvWarn;

    public FraMainThreeBinding(View root) {
        recycler = root.findViewById(R.id.recycler);
        container = root.findViewById(R.id.container);
        ivList = root.findViewById(R.id.iv_list);
        tvWarn = root.findViewById(R.id.tv_warn);
    }
}
