/*
 * Looks up the template page's list and warning text by id, once, from the given root.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxd.cybfdtgfrauyt.R;

public class FraTemplateBinding {
    public final RecyclerView recycler;
    public final TextView tvWarn;

    public FraTemplateBinding(View root) {
        recycler = root.findViewById(R.id.recycler);
        tvWarn = root.findViewById(R.id.tv_warn);
    }
}
