/*
 * Splits set-up across two lifecycle steps. onCreateView records the activity, inflates the layout
 * and builds the binding through BaseActivity.createBinding. onViewCreated then runs initView and
 * bindEvent once the fragment manager holds the view. The loading dialog is made on first use and
 * reused.
 */
package com.brarefen.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of the app's fragments: the view is onSetLayoutId's layout, its binding (the VB type
 * argument) is created from it, then initView and bindEvent run. The fragment is the
 * OnClickListener of its views: a click reaches onClickCallback.
 */
public abstract class BaseFragment<VB, P extends BasePresenter> extends Fragment implements View.OnClickListener {
    public VB binding;
    /**
     * Assigned in onCreateView, so it is null before the view is first created.
     */
    public Activity mContext;
    private QMUITipDialog loadingDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached.
        mContext = requireActivity();
        // Inflated against the container without attaching, so the container's layout params apply
        // and the fragment manager adds the view itself.
        View root = inflater.inflate(onSetLayoutId(), container, false);
        // Same lookup as for screens: the first type argument of the fragment's parameterized
        // superclass must have a public constructor that takes the root view.
        binding = BaseActivity.createBinding(getClass(), root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the root, so binding is already set.
        initView();
        bindEvent();
    }

    public abstract int onSetLayoutId();

    public abstract void initView();

    public abstract void bindEvent();

    public abstract void onClickCallback(View v);

    @Override
    public void onClick(View v) {
        onClickCallback(v);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            // requireContext throws if the fragment is detached when the dialog is first made.
            loadingDialog = new QMUITipDialog.Builder(requireContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create();
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
