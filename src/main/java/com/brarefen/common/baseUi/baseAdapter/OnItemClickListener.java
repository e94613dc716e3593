/*
 * One callback for a click inside a row: the view, the position and the untyped item.
 */
package com.brarefen.common.baseUi.baseAdapter;

import android.view.View;

/**
 * A click on a view inside a row: the view, the row's position and its item.
 */
public interface OnItemClickListener {
    void baseOnClick(View v, int position, Object item);
}
