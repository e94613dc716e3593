/*
 * Looks up the recycler of its fragment layout by id, once, from the given root.
 */
package com.fenvidor.excel.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lxd.cybfdtgfrauyt.R;

public class FraMainTwoBinding {
    public final RecyclerView recycler;

    public FraMainTwoBinding(View root) {
        recycler = root.findViewById(R.id.recycler);
    }
}
