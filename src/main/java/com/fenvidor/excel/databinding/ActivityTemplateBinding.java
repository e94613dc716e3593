/*
 * Holds the fl_content frame, into which TemplateActivity adds its template fragment.
 */
package com.fenvidor.excel.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.lxd.cybfdtgfrauyt.R;

public class ActivityTemplateBinding {
    public final FrameLayout flContent;

    public ActivityTemplateBinding(View root) {
        flContent = root.findViewById(R.id.fl_content);
    }
}
