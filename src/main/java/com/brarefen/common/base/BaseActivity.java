/*
 * Screens subclass this with their binding and presenter types. The order of steps inside
 * setDataBindingLayout lets initView and bindEvent rely on binding already being set.
 * createBinding finds the binding class by reflection, and BaseFragment uses it too. A loading
 * dialog is made on first use and then reused by showLoadingDialog and hideLoadingDialog.
 * Permission answers that reach the screen are passed on to PermissionUtils.
 */
package com.brarefen.common.base;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brarefen.common.utils.PermissionUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the app's screens. setDataBindingLayout shows the layout, creates the screen's binding
 * (the VB type argument) from it, then runs initView and bindEvent. The screen is the
 * OnClickListener of its views: a click reaches onClickCallback.
 */
public abstract class BaseActivity<VB, P extends BasePresenter> extends AppCompatActivity implements View.OnClickListener {
    public VB binding;
    public P presenter;
    /**
     * Set when the screen object is constructed, so it is this activity from the start and needs
     * no lifecycle callback.
     */
    public Activity mContext = this;
    /**
     * Stays null until the first showLoadingDialog, then holds the same dialog for every later
     * call.
     */
    private QMUITipDialog loadingDialog;

    protected void setDataBindingLayout(int layoutId) {
        // Inflated without a parent, so the root is a standalone view until setContentView
        // attaches it.
        View root = getLayoutInflater().inflate(layoutId, null);
        // The content is set before the binding is built, so an override of setContentView sees
        // the root first and the views are in the window when initView runs.
        setContentView(root);
        // getClass() is the concrete screen, so the type argument is read from the subclass and
        // not from this base.
        binding = createBinding(getClass(), root);
        initView();
        bindEvent();
    }

    public abstract void initView();

    public abstract void bindEvent();

    public abstract void onClickCallback(View v);

    /**
     * Only stores the presenter, which stays null until a subclass calls this.
     */
    protected void createPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        onClickCallback(v);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built once with the loading icon; repeated calls reuse it.
            loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create();
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never shown, because only showLoadingDialog creates it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the framework's own handling. PermissionUtils acts only on its own
        // request code.
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Builds the binding named by the screen's first type argument (VB) through its public
     * constructor that takes the layout's root view.
     */
    @SuppressWarnings("unchecked")
    static <VB> VB createBinding(Class<?> screen, View root) {
        Type type = screen.getGenericSuperclass();
        // Climbs the class chain until a superclass is declared with type arguments. For Sub
        // extends MainActivity extends WrapperBaseActivity<ActivityMainBinding, MainPresenter>,
        // Sub's superclass is plain, so the loop moves to MainActivity and finds the parameterized
        // one.
        while (!(type instanceof ParameterizedType)) {
            screen = screen.getSuperclass();
            type = screen.getGenericSuperclass();
        }
        // Index 0 fits BaseActivity, WrapperBaseActivity and BaseFragment alike, because the
        // binding is the first type argument in each.
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            // A missing constructor, or an exception thrown inside it, becomes an
            // IllegalStateException that names the binding class.
            return (VB) bindingClass.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(bindingClass.getName() + " needs a public constructor taking the root View", e);
        }
    }
}
