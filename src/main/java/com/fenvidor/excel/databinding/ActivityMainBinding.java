/*
 * Looks up the main screen's pager, tabs and three buttons by id from an inflated root, once, in
 * the constructor. A field is null when the root has no view with that id.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lxd.cybfdtgfrauyt.R;

public class ActivityMainBinding {
    public final ViewPager2 viewpager;
    public final TabLayout tabLayout;
    public final Button btnCloud;
    public final Button btnSearch;
    public final Button btnTemplate;

    public ActivityMainBinding(View root) {
        viewpager = root.findViewById(R.id.viewpager);
        tabLayout = root.findViewById(R.id.tab_layout);
        btnCloud = root.findViewById(R.id.btn_cloud);
        btnSearch = root.findViewById(R.id.btn_search);
        btnTemplate = root.findViewById(R.id.btn_template);
    }
}
