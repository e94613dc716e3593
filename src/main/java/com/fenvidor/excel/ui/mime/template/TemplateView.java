/*
 * Callback side of TemplatePresenter, called on the main thread with the loaded templates, or only
 * to hide loading after a failure.
 */
package com.fenvidor.excel.ui.mime.template;

import com.fenvidor.excel.entitys.TemplateEntity;

import java.util.List;

/**
 * A screen that TemplatePresenter answers: the templates it asked for.
 */
public interface TemplateView {
    void getMenuSuccess(List<? extends TemplateEntity> list);

    void hideLoading();
}
