/*
 * Receives the detail presenter's answers on the main thread: the template, its recommendations,
 * or only hideLoading when a read fails.
 */
package com.fenvidor.excel.ui.mime.template;

import com.fenvidor.excel.entitys.TemplateEntity;

import java.util.List;

/**
 * The template detail screen as TemplatePresenterBase answers it.
 */
public interface TemplateDetailView {
    /** null when the database has no such template. */
    void getTemplateSuccess(TemplateEntity templateEntity);

    void getRecommendTemplateSuccess(List<? extends TemplateEntity> list);

    void hideLoading();
}
