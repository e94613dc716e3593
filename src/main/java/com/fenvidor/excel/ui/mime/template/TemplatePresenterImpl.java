/*
 * Loads the templates of one type name for a TemplateView: the query runs on an io thread and the
 * list is delivered on the main thread.
 */
package com.fenvidor.excel.ui.mime.template;

import com.fenvidor.excel.common.App;
import com.fenvidor.excel.dao.DatabaseManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Reads the templates from the app's database on the io thread and answers on the main thread.
 */
public class TemplatePresenterImpl implements TemplatePresenter {
    private final TemplateView view;

    public TemplatePresenterImpl(TemplateView view) {
        this.view = view;
    }

    @Override
    public void loadTemplates(String typeName, int count) {
        Observable.fromCallable(() -> DatabaseManager.getInstance(App.getInstance()).getTemplateEntityDao().getByType(typeName, count))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Loading is hidden before the list is handed over, and on failure hideLoading
                    // is the only answer, so both outcomes end the spinner.
                    view.hideLoading();
                    view.getMenuSuccess(list);
                }, e -> view.hideLoading());
    }
}
