/*
 * Reads the "type" extra, titles the toolbar with its display name plus 模板, and adds an empty
 * NewTemplateFileFragment to fl_content. It then asks the presenter for up to 100 templates of
 * that type, and getMenuSuccess passes the result to the fragment. updateModelInfo fetches a
 * file's current record and stores it in the library's local file database.
 */
package com.fenvidor.excel.ui.mime.template;

import android.os.Bundle;
import android.view.View;

import com.brarefen.common.base.WrapperBaseActivity;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.fenvidor.excel.databinding.ActivityTemplateBinding;
import com.fenvidor.excel.entitys.TemplateEntity;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.lxd.cybfdtgfrauyt.R;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 模板：the local templates of the "type" extra (word, excel or ppt) in NewTemplateFileFragment.
 */
public class TemplateActivity extends WrapperBaseActivity<ActivityTemplateBinding, TemplatePresenter> implements TemplateView {
    private NewTemplateFileFragment templateFra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_template);
    }

    @Override
    public void initView() {
        String type = getIntent().getStringExtra("type");
        initToolBar(VTBStringUtils.getFileNameWithType(type) + "模板");
        getImageViewLeft().setImageResource(R.mipmap.icon_back);
        // The fragment starts empty and is filled when getMenuSuccess runs.
        templateFra = NewTemplateFileFragment.newInstance(type, new ArrayList<>(), 1);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, templateFra).commit();
        // The presenter is created only after the fragment is assigned, because its reply writes
        // to templateFra.
        createPresenter(new TemplatePresenterImpl(this));
        // The presenter receives the display name from VTBStringUtils, not the raw extra.
        presenter.loadTemplates(VTBStringUtils.getFileNameWithType(type), 100);
    }

    @Override
    public void bindEvent() {
    }

    @Override
    public void onClickCallback(View v) {
    }

    @Override
    public void getMenuSuccess(List<? extends TemplateEntity> list) {
        // A new list is handed over, which also widens the wildcard type to a plain list.
        templateFra.setData(new ArrayList<>(list));
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * The edited file as the server now has it goes into the cache of the user's files.
     */
    public void updateModelInfo(WpsFileModel model) {
        UserInfoEntity user = UserInfoUtils.getInstance().getUserInfoEntity();
        if (model == null || user == null) {
            return;
        }
        // There is no observeOn, so the reply is handled on the IO thread as well, which keeps the
        // database insert off the main thread.
        WpsClient.getInstance().getApi().getNewFile(user.getToken(), model.getId(), WpsClient.getConfig().getAppId(), 1, 2)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // Non-zero codes and errors are dropped without notice, and the cached record
                    // stays as it was.
                    if (result.getCode() == 0) {
                        WpsFileModel file = result.getData();
                        // The file type is set from the download URL before the record is stored.
                        file.setFileType(VTBStringUtils.getModelType(file.download_url));
                        WpsFileModelDatabase.getInstance(this).wpsFileModelDao().insertAll(Collections.singletonList(file));
                    }
                }, e -> {
                });
    }
}
