/*
 * Looks up the search screen's input, cancel text, tabs, pager and container by id from the given
 * root, once. A missing id leaves its field null.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lxd.cybfdtgfrauyt.R;

public class ActivitySearchNewBinding {
    public final EditText etSearch;
    public final TextView tvCancle;
    public final TabLayout tabLayout;
    public final ViewPager2 viewpager;
    public final FrameLayout container;

    public ActivitySearchNewBinding(View root) {
        etSearch = root.findViewById(R.id.et_search);
        // The field and the id keep the spelling tv_cancle, so both must match the layout exactly.
        tvCancle = root.findViewById(R.id.tv_cancle);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewpager = root.findViewById(R.id.viewpager);
        container = root.findViewById(R.id.container);
    }
}
