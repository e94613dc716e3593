/*
 * Answers the template detail screen with one template by id and a random list of recommendations.
 * Each read runs as a database query on an io thread and is delivered on the main thread to the
 * TemplateDetailView given at construction. A failed read only hides loading, while a missing
 * template still reaches getTemplateSuccess.
 */
package com.fenvidor.excel.ui.mime.template;

import com.fenvidor.excel.common.App;
import com.fenvidor.excel.dao.DatabaseManager;
import com.fenvidor.excel.entitys.TemplateEntity;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Reads the app's database on the io thread and answers the detail screen on the main thread.
 * Type 1 (and any type but TYPE_CHART) reads the templates, TYPE_CHART the chart templates, the
 * tables that TemplateDetailActivity.changeShoucang writes.
 */
public class TemplateDetailPresenter implements TemplatePresenterBase {
    public static final int TYPE_CHART = 2;
    private final TemplateDetailView view;

    public TemplateDetailPresenter(TemplateDetailView view) {
        this.view = view;
    }

    private static DatabaseManager db() {
        return DatabaseManager.getInstance(App.getInstance());
    }

    @Override
    public void getTemplate(int type, int id) {
        // Maybe completes empty when the callable returns null, so the third handler passes null
        // to getTemplateSuccess and the screen still gets an answer.
        Maybe.fromCallable(() -> type == TYPE_CHART ? db().getChartTemplateEntityDao().getById(id) : db().getTemplateEntityDao().getById(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::getTemplateSuccess, e -> view.hideLoading(), () -> view.getTemplateSuccess(null));
    }

    @Override
    public void getRecommendTemplate(int type, int count) {
        // The cast gives both branches of the conditional the one list type the view takes.
        Observable.fromCallable(() -> (List<? extends TemplateEntity>) (type == TYPE_CHART
                        ? db().getChartTemplateEntityDao().getRandom(count) : db().getTemplateEntityDao().getRandom(count)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::getRecommendTemplateSuccess, e -> view.hideLoading());
    }
}
