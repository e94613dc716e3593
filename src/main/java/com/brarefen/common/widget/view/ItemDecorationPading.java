/*
 * Gives each list item an equal margin on all four sides, converting the dp value to pixels.
 */
package com.brarefen.common.widget.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of padding dp on every side of each item of a list or grid.
 */
public class ItemDecorationPading extends RecyclerView.ItemDecoration {
    private final int padding;

    public ItemDecorationPading(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast truncates: 5 dp at density 1.5 is 7.5, so 7 px. Two neighbouring items each add
        // their margin, so they sit 14 px apart.
        int px = (int) (padding * parent.getResources().getDisplayMetrics().density);
        outRect.set(px, px, px, px);
    }
}
