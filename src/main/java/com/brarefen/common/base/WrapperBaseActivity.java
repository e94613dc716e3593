/*
 * Every screen goes under the shared title bar. setContentView inflates the bar layout, keeps its
 * three views and adds the screen's view below them. So setDataBindingLayout shows both, while the
 * binding wraps only the screen's own view. initToolBar and the getters use the views found there,
 * so they work only after setContentView.
 */
package com.brarefen.common.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxd.cybfdtgfrauyt.R;

/**
 * A screen under a title bar (layout_title_bar): a left image that closes the screen, the title,
 * and a right image (id iv_title_right) that is hidden until showRightImage.
 */
public abstract class WrapperBaseActivity<VB, P extends BasePresenter> extends BaseActivity<VB, P> {
    private ImageView imageViewLeft;
    private TextView topicTitle;
    private ImageView imageViewRight;

    @Override
    public void setContentView(View view) {
        // The cast holds only if the bar layout's root is a LinearLayout.
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_title_bar, null);
        imageViewLeft = root.findViewById(R.id.iv_title_left);
        topicTitle = root.findViewById(R.id.tv_title_bar);
        imageViewRight = root.findViewById(R.id.iv_title_right);
        // A height of 0 with weight 1 makes the screen's view take all the height left below the
        // bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Calls the base version directly, so the wrapping happens only once.
        super.setContentView(root);
    }

    protected void initToolBar(String title) {
        topicTitle.setText(title);
        // The left image finishes the screen.
        imageViewLeft.setOnClickListener(v -> finish());
    }

    public ImageView getImageViewLeft() {
        return imageViewLeft;
    }

    public void showRightImage() {
        imageViewRight.setVisibility(View.VISIBLE);
    }

    public ImageView getRightImageRight() {
        return imageViewRight;
    }

    /** A click on the right image reaches onClickCallback. */
    public void setRightImageOnClickListener() {
        imageViewRight.setOnClickListener(this);
    }

    public TextView getTopicTitle() {
        return topicTitle;
    }
}
