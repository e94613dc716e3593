/*
 * Shows one template's details with a two-column recommendation grid, a video player and a
 * favourite toggle, and lets the user preview, edit or share the template file. The details and
 * recommendations are requested from the presenter, and getTemplateSuccess and
 * getRecommendTemplateSuccess store and draw them. Preview and edit share one path:
 * previewExcelTemplate downloads the file when it is absent, and when it is present eventType
 * picks between opening YulanActivity (1) and naming a copy for EditActivity (0), so eventType
 * must be set before that call. Edit results come back through launcher.
 */
package com.fenvidor.excel.ui.mime.template;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxd.cybfdtgfrauyt.R;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.brarefen.basecore.CoreManager;
import com.brarefen.common.base.WrapperBaseActivity;
import com.brarefen.common.baseUi.baseAdapter.OnItemClickListener;
import com.brarefen.common.utils.LogUtils;
import com.brarefen.common.utils.PermissionUtils;
import com.brarefen.common.utils.ShareUtils;
import com.brarefen.common.utils.ToastUtils;
import com.viterbibi.module_user.activity.login.LoginActivity;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.common.App;
import com.fenvidor.excel.dao.DatabaseManager;
import com.fenvidor.excel.databinding.ActivityTemplateDetailBinding;
import com.fenvidor.excel.entitys.ChartTemplateEntity;
import com.fenvidor.excel.entitys.TemplateEntity;
import com.fenvidor.excel.ui.adapter.NewTemplateAdapter;
import com.fenvidor.excel.ui.mime.search.NewSearchActivity;
import com.fenvidor.excel.ui.mime.yulan.YulanActivity;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.HttpRequestBase;
import com.fenvidor.excel.utils.Utils;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.fenvidor.excel.widget.dialog.FileNameInputDialog;
import com.fenvidor.excel.widget.view.GridSpacesItemDecoration;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateDetailActivity extends WrapperBaseActivity<ActivityTemplateDetailBinding, TemplatePresenterBase> implements TemplateDetailView, OnItemClickListener {

    private int templateId;
    /**
     * Package-private so ShareStoragePermissionCallback can read it; it starts as the entity
     * passed in the intent and is replaced only by a non-null result in getTemplateSuccess.
     */
    TemplateEntity templateEntity;
    /**
     * Selects the data source: 1 (the default in initView) always saves favourites through the
     * template DAO, and any other value uses the chart DAO when the entity is a
     * ChartTemplateEntity.
     */
    private int type;
    private List<TemplateEntity> recommendList;
    private NewTemplateAdapter adapter;


    /**
     * Chooses what previewExcelTemplate does with an existing local file: 0 opens the name dialog
     * for editing, and any other value opens the preview screen.
     */
    int eventType = 1;

    /**
     * Receives the result of EditActivity, which editLocalTemplateFile starts; results other than
     * RESULT_OK, or with no data, are ignored.
     */
    private ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    int code = result.getData().getIntExtra("code", -1);
                    if (code == 0) {
                        WpsFileModel model = (WpsFileModel) result.getData().getSerializableExtra("wpsFileModel");
                        if (model != null) {
                            // A returned model goes to the hosting screen's updateModelInfo when
                            // mContext is one of these two screens, otherwise it is opened
                            // directly.
                            if (mContext instanceof TemplateActivity) {
                                ((TemplateActivity) mContext).updateModelInfo(model);
                            } else if (mContext instanceof NewSearchActivity) {
                                ((NewSearchActivity) mContext).updateModelInfo(model);
                            } else {
                                new WpsFileOpener().open(model);
                            }
                        }
                    } else {
                        // Any code other than 0, including the -1 default when the extra is
                        // missing, clears the stored user, so the next edit() sends the user to
                        // LoginActivity.
                        UserInfoUtils.getInstance().setUserInfoEntity(null);
                    }
                }
            }
        }
    });

    /**
     * Without a logged-in user it only opens the login screen; otherwise it passes the user's
     * token to the WPS client before asking for storage permission.
     */
    private void edit() {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        WpsClient.getConfig().setToken(userInfoEntity.getToken());
        PermissionUtils.requestPermissions(this, true, true, "", "当前功能需要使用存储权限,点击确定获取", true, VTBStringUtils.getPersmissionsPrompt(mContext), new PermissionUtils.OnPermissionResultListener() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    FileManager.getInstance(mContext).initWpsInfo(mContext);
                    App.getInstance().initTbs();

                    // Set to 0 so that an already downloaded file goes straight to the edit dialog
                    // instead of the preview screen.
                    eventType = 0;
                    previewExcelTemplate(templateEntity);

                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns the text after the last dot, for example "a/b.xlsx" gives "xlsx"; a null or empty
     * URL, or one with no dot, gives "".
     */
    private String getFileType(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return "";
        }
        int index = fileUrl.lastIndexOf('.');
        if (index <= -1) {
            return "";
        } else {
            return fileUrl.substring(index + 1);
        }
    }


    /**
     * Asks the presenter for the template with the current type and templateId, and for
     * recommended templates of that type with a count of 10.
     */
    private void initData() {
        //查询模板详情
        presenter.getTemplate(type, templateId);
        //查询模板推荐
        presenter.getRecommendTemplate(type, 10);
    }

    private void previewExcelTemplate(TemplateEntity templateEntity) {
        // The local file name is the template name inside the WPS download folder, with its suffix
        // adjusted by getModeEndsWith for the ppt type.
        String localPath = FileManager.getInstance(getApplicationContext()).getWps_down_load_path() + templateEntity.getName();
        String fileLocalPath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.ppt.name(), localPath);
        File file = new File(fileLocalPath);
        String url = templateEntity.getFile_url();
        // The URL is checked before the local file, so a template with no file URL shows the toast
        // even if a copy was downloaded earlier.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast("文件不存在");
            return;
        }
        if (!file.exists()) {
            downloadFile(fileLocalPath, url);
        } else {
            if (eventType == 0) {
                editLocalTemplateFile(fileLocalPath);
            } else {
                previewExcelTemplateAfterDownload(fileLocalPath);
            }
        }
    }

    /**
     * Opens YulanActivity with the local path and the ppt type name; the Bundle built here is not
     * put on the intent.
     */
    final void previewExcelTemplateAfterDownload(String fileLocalPath) {
        Bundle param = new Bundle();
        param.putString("filePath", fileLocalPath);
        param.putString("tempPath", getExternalCacheDir().getPath());
        Intent intent = new Intent(this, YulanActivity.class);
        intent.putExtra("localPath", fileLocalPath);
        intent.putExtra("type", WpsFileModel.WpsFileType.ppt.name());
        startActivity(intent);
    }

    /**
     * Delegates to shareFileToOtherAPP, which downloads the file first when needed.
     */
    final void shareTemplateFile(View v, TemplateEntity templateEntity) {
        shareTemplateFileToOtherApp(templateEntity);
    }

    private void shareTemplateFileToOtherApp(TemplateEntity templateEntity) {
        shareFileToOtherAPP(templateEntity);
    }


    private void shareToOtherApp(String path) {
        // Shares the file through ShareUtils using this app's fileProvider authority.
        ShareUtils.shareFile(mContext, "com.lxd.cybfdtgfrauyt.fileProvider", path);
    }

    /**
     * The three extras use the keys initView reads back, so the entity must be Serializable to
     * survive the intent.
     */
    public static void start(Context context, TemplateEntity templateEntity, int templateId, int type) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra("templateId", templateId);
        intent.putExtra("type", type);
        intent.putExtra("template", templateEntity);
        context.startActivity(intent);
    }


    @Override
    public void baseOnClick(View v, int position, Object item) {
        switch (v.getId()) {
            case R.id.iv_image:
                PermissionUtils.requestPermissions(this, true, true, "", "当前功能需要使用存储权限,点击确定获取", true, VTBStringUtils.getPersmissionsPrompt(mContext), new PermissionUtils.OnPermissionResultListener() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            FileManager.getInstance(mContext).initWpsInfo(mContext);
                            App.getInstance().initTbs();
                            eventType = 1;
                            // Only the id changes here; templateEntity keeps the old item until
                            // getTemplateSuccess delivers the new one.
                            templateId = ((TemplateEntity) item).getId();
                            initData();
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);


                break;
        }
    }

    @Override
    public void bindEvent() {
        // The activity listens to the back, favourite and preview buttons; their ids are handled
        // in onClickCallback.
        binding.ivBack.setOnClickListener(this);
        binding.ivShoucang.setOnClickListener(this);
        binding.btnPreview.setOnClickListener(this);
    }


    /**
     * Flips the in-memory favourite flag, saves the entity on an IO thread, then redraws on the
     * main thread.
     */
    public void changeShoucang() {
        if (templateEntity == null) {
            return;
        }
        // Only 1 counts as favourited, so 1 becomes 0 and any other value, such as 0, becomes 1.
        if (templateEntity.collect == 1) {
            templateEntity.collect = 0;
        } else {
            templateEntity.collect = 1;
        }

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<Object> emitter) throws Throwable {
                //写入数据库并改变shoucang
                if (type == 1) {
                    DatabaseManager.getInstance(mContext).getTemplateEntityDao().update(templateEntity);
                } else {
                    // With a type other than 1, the entity's runtime class decides the DAO, so a
                    // chart template is saved to the chart table.
                    if (templateEntity instanceof ChartTemplateEntity) {
                        DatabaseManager.getInstance(mContext).getChartTemplateEntityDao().update((ChartTemplateEntity) templateEntity);
                    } else {
                        DatabaseManager.getInstance(mContext).getTemplateEntityDao().update(templateEntity);
                    }
                }
                // Emitting after the update ensures the redraw below runs only once the write has
                // finished.
                emitter.onNext(templateEntity);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Throwable {
                        showTemplateInfo(templateEntity);
                    }
                });

    }


    /**
     * The path is passed through getModeEndsWith again before use, and the loading dialog shown
     * here is hidden by the download callback.
     */
    void downloadFile(String localPath, String url) {
        //修改文件的后缀名
        String fileLocalPath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.ppt.name(), localPath);
        LogUtils.log(NewTemplateFileFragment.class.getSimpleName(), fileLocalPath);
        showLoadingDialog();
        // DownloadCallback keeps this activity and the final path.
        HttpRequestBase.download(url, fileLocalPath, new DownloadCallback(this, fileLocalPath));
    }

    /**
     * Asks for a file name, then opens EditActivity on a local copy of the template; cancelling
     * does nothing.
     */
    void editLocalTemplateFile(String templatePath) {
        new FileNameInputDialog(mContext, new FileNameInputDialog.OnInputListener() {
            @Override
            public void onConfirm(String fileName) {
                Intent intent = new Intent(mContext, EditActivity.class);
                intent.putExtra("filePath", templatePath);
                intent.putExtra("mode", EditActivity.EDIT_LOCAL_FILE);
                intent.putExtra("fileName", fileName);
                intent.putExtra("fileType", VTBStringUtils.getModelType(templatePath));
                // Started through launcher so the edited result reaches the callback above instead
                // of being lost.
                launcher.launch(intent);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void getRecommendTemplateSuccess(List<? extends TemplateEntity> list) {
        // Replaces all recommendations with the new list, then scrolls the page back to the top so
        // a reloaded template is seen from its start.
        adapter.addAllAndClear((List<TemplateEntity>) list);
        adapter.notifyDataSetChanged();
        binding.scrollView.scrollTo(0, 0);
    }

    @Override
    public void getTemplateSuccess(TemplateEntity templateEntity) {
        // A null result keeps the entity already held, for example the one from the intent, and
        // shows it again.
        if (templateEntity != null) {
            this.templateEntity = templateEntity;
        }
        showTemplateInfo(this.templateEntity);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void initView() {
        // Defaults are -1 for a missing id and 1 for a missing type.
        templateEntity = (TemplateEntity) getIntent().getSerializableExtra("template");
        templateId = getIntent().getIntExtra("templateId", -1);
        type = getIntent().getIntExtra("type", 1);


        // The toolbar's right image is the share button, handled as iv_title_right in
        // onClickCallback.
        initToolBar("预览");
        getImageViewLeft().setImageResource(R.mipmap.icon_back);
        showRightImage();
        getRightImageRight().setImageResource(R.mipmap.aa_sy_fx);
        setRightImageOnClickListener();

        recommendList = new ArrayList<>();
        adapter = new NewTemplateAdapter(mContext, recommendList, R.layout.item_template_new, this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        binding.rvTui.setLayoutManager(layoutManager);
        binding.rvTui.addItemDecoration(new GridSpacesItemDecoration(2, SizeUtils.dp2px(10), true));
        binding.rvTui.setAdapter(adapter);


        // The presenter must exist before initData, which calls it immediately.
        createPresenter(new TemplateDetailPresenter(this));
        initData();
        // Clears the Tencent X5 WebView cache each time the screen opens.
        QbSdk.clearAllWebViewCache(this, true);

        CoreManager.getInstance().attach(this);
    }


    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity closes only when the player does
        // not consume it.
        if (!binding.player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shoucang:
                changeShoucang();
                break;
            case R.id.btn_preview:
                if (templateEntity != null) {
                    // Editing runs only after the CoreManager check completes; edit() then asks
                    // for login and permission.
                    CoreManager.getInstance().execute(TemplateDetailActivity.this, new CoreManager.Callback() {
                        @Override
                        public void onComplete() {
                            eventType = 0;
                            edit();
                        }
                    });
                }
                break;
            case R.id.iv_title_right://分享
                // Sharing needs storage permission first; ShareStoragePermissionCallback continues
                // the flow once permission is granted.
                PermissionUtils.requestPermissions(this, true, true, "", "当前功能需要使用存储权限,点击确定获取", true, VTBStringUtils.getPersmissionsPrompt(mContext), new ShareStoragePermissionCallback(this, v), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_template_detail);
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down, and paused and resumed with the
        // activity in the methods below.
        binding.player.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        binding.player.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.player.resume();
    }

    public void playVideoSuccess(String url) {
        // Any earlier playback is released before the new URL is set and started.
        binding.player.release();
        binding.player.setUrl(url);
        binding.player.start();
    }


    /**
     * 分享文件到其他APP
     */
    void shareFileToOtherAPP(TemplateEntity templateEntity) {
        String localPath = FileManager.getInstance(mContext).getWps_down_load_path() + templateEntity.getName();
        File file = new File(localPath);

        // The existence check uses the unadjusted path, while a download goes to the path adjusted
        // by getModeEndsWith.
        if (!file.exists()) {
            String fileLocalPath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.ppt.name(), localPath);
            showLoadingDialog();
            HttpRequestBase.download(templateEntity.getFile_url(), fileLocalPath, new HttpRequestBase.DownloadListener() {
                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadSuccess(String path) {
                    // Download callbacks are posted to the UI thread because they touch the dialog
                    // and start the share; they are skipped when mContext is null.
                    if (mContext != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                shareToOtherApp(path);
                            }
                        });
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (mContext != null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingDialog();
                                ToastUtils.showToast("下载模板失败！");
                            }
                        });
                    }
                }
            });
        } else {
            // An existing file is shared at once without showing the loading dialog.
            shareToOtherApp(localPath);
        }

    }

    public void showTemplateInfo(TemplateEntity templateEntity) {
        if (templateEntity == null) {
            return;
        }
        getTopicTitle().setText(templateEntity.getName());
        binding.tvName.setText(templateEntity.getName());

        String url = templateEntity.getImage_url();
        // When the image URL begins with the image host directly followed by another https prefix,
        // only the second full URL is kept.
        if (url.startsWith("https://image1.bangongziyuan.comhttps://")) {
            url = url.replace("https://image1.bangongziyuan.comhttps://", "https://");
        }
        Glide.with(this).load(HttpRequestBase.getUrl(url)).apply(new RequestOptions().placeholder(Utils.getRandomCover())).into(binding.ivImage);

        // The icon reads the collect flag of the field, not of the argument; the two are the same
        // object in both callers shown here.
        binding.ivShoucang.setImageResource(this.templateEntity.collect == 1 ? R.mipmap.aa_icon_shouchang_1 : R.mipmap.aa_icon_shouchang_01);
    }
}
