/*
 * Contract between the template detail screen and TemplateDetailPresenter, which answers both
 * calls asynchronously through TemplateDetailView.
 */
package com.fenvidor.excel.ui.mime.template;

import com.brarefen.common.base.BasePresenter;

/**
 * Reads one template and its recommendations for a TemplateDetailView. The type is the screen's:
 * TemplateDetailPresenter.TYPE_CHART reads the chart templates, any other type the templates.
 */
public interface TemplatePresenterBase extends BasePresenter {
    void getTemplate(int type, int id);

    void getRecommendTemplate(int type, int count);
}
