package com.fenvidor.excel.ui.mime.template;

import com.brarefen.common.base.BasePresenter;

/**
 * Reads the local templates for a TemplateView.
 */
public interface TemplatePresenter extends BasePresenter {
    /** Up to count templates of the type name ("PPT", "Excel", "Word"). */
    void loadTemplates(String typeName, int count);
}
