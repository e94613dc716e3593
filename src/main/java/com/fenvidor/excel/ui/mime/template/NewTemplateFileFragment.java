/*
 * Shows a two-column grid of templates and lets the user open a detail page, share a template file
 * or edit it, each only after storage permission is granted. A template is downloaded into the WPS
 * download folder the first time it is needed; sharing downloads with its own inline callback,
 * while preview and edit go through downloadFile and TemplateDownloadListener. Editing needs a
 * logged-in user, whose token is put into the WpsClient config before EditActivity is launched
 * through launcher. The edit result either updates the host activity's model or clears the stored
 * user. type and type2 are saved in the arguments so initView can read them back after the
 * fragment is recreated.
 */
package com.fenvidor.excel.ui.mime.template;

import android.Manifest;
import android.app.Activity;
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
import com.lxd.cybfdtgfrauyt.R;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.tencent.smtt.sdk.TbsReaderView;
import com.brarefen.common.base.BaseFragment;
import com.brarefen.common.base.BasePresenter;
import com.brarefen.common.baseUi.baseAdapter.OnItemClickListener;
import com.brarefen.common.utils.ShareUtils;
import com.brarefen.common.utils.LogUtils;
import com.brarefen.common.utils.PermissionUtils;
import com.brarefen.common.utils.ToastUtils;
import com.viterbibi.module_user.activity.login.LoginActivity;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.common.App;
import com.fenvidor.excel.databinding.FraTemplateBinding;
import com.fenvidor.excel.entitys.TemplateEntity;
import com.fenvidor.excel.ui.adapter.NewTemplateAdapter;
import com.fenvidor.excel.ui.mime.search.NewSearchActivity;
import com.fenvidor.excel.ui.mime.yulan.YulanActivity;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.HttpRequestBase;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.fenvidor.excel.widget.dialog.FileNameInputDialog;
import com.fenvidor.excel.widget.view.GridSpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewTemplateFileFragment extends BaseFragment<FraTemplateBinding, BasePresenter> implements OnItemClickListener {

    /**
     * Passed to VTBStringUtils.getModeEndsWith to derive every local template path, and forwarded
     * to YulanActivity.
     */
    private String type;
    private NewTemplateAdapter adapter;
    /**
     * Forwarded to TemplateDetailActivity; it defaults to 1 but is overwritten from the arguments
     * in initView.
     */
    private int type2 = 1;
    /**
     * Set to 1 when the image opens the detail page and to 0 when the edit action is chosen;
     * sharing leaves it unchanged.
     */
    int eventType = 1;
    /**
     * Backing list handed to the adapter in initView; it is not stored in the arguments, so it is
     * null after recreation until initView replaces it with an empty list.
     */
    private List<TemplateEntity> listAda;


    //获取文件扩展名
    private String getFileType(String filePath) {
        // Takes the text after the last dot, so "report.xlsx" gives "xlsx", "a.b.c" gives "c", and
        // "name." or a path without a dot gives "".
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int index = filePath.lastIndexOf('.');
        if (index > -1) {
            return filePath.substring(index + 1);
        }
        return "";
    }

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created.
     */
    private ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                // A missing "code" extra reads as -1, so it takes the else branch below just like
                // any other non-zero code.
                int code = result.getData().getIntExtra("code", -1);
                if (code == 0) {
                    //正常返回
                    WpsFileModel wpsFileModel = (WpsFileModel) result.getData().getSerializableExtra("wpsFileModel");
                    if (null != wpsFileModel) {
                        // The edited model is forwarded only to the two known host activities;
                        // under any other host it is dropped.
                        if (mContext instanceof TemplateActivity)
                            ((TemplateActivity) mContext).updateModelInfo(wpsFileModel);
                        else if (mContext instanceof NewSearchActivity)
                            ((NewSearchActivity) mContext).updateModelInfo(wpsFileModel);
                    }
                } else {
                    // Any non-zero code clears the stored user, so the next edit attempt sends the
                    // user to LoginActivity.
                    UserInfoUtils.getInstance().setUserInfoEntity(null);
                }
            }
        }
    });

    public static NewTemplateFileFragment newInstance(String type, List<TemplateEntity> listAda, int type2) {
        return new NewTemplateFileFragment(type, type2, listAda);
    }

    /** The system recreates the fragment through this one; type and type2 come back as arguments. */
    public NewTemplateFileFragment() {
    }

    /**
     * Besides setting the fields, copies type and type2 into the arguments so they survive
     * recreation through the no-argument constructor.
     */
    public NewTemplateFileFragment(String type, int type2, List<TemplateEntity> listAda) {
        this.type = type;
        this.type2 = type2;
        this.listAda = listAda;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("type2", type2);
        setArguments(args);
    }

    private void previewExcelTemplate(TemplateEntity entity) {
        String filePath = FileManager.getInstance(getContext()).getWps_down_load_path() + entity.getName();
        String localPath = VTBStringUtils.getModeEndsWith(type, filePath);
        File file = new File(localPath);
        // The URL is checked before the local file, so an entry without a URL is rejected even
        // when a copy is already on disk.
        if (TextUtils.isEmpty(entity.getFile_url())) {
            ToastUtils.showLong("文件不存在");
            return;
        }
        if (!file.exists()) {
            downloadFile(localPath, entity.getFile_url());
        } else {
            previewExcelTemplateAfterDownload(localPath);
        }
    }

    /**
     * Needs an attached fragment, since getActivity() is dereferenced; the preview itself is shown
     * by YulanActivity with the local path and type.
     */
    final void previewExcelTemplateAfterDownload(String localPath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", localPath);
        bundle.putString("tempPath", getActivity().getExternalCacheDir().getPath());
        //预览excel文件
        TbsReaderView.ReaderCallback tbsReaderCallback = new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        };
        TbsReaderView mTbsReaderView = new TbsReaderView(getActivity(), tbsReaderCallback);
        Intent intent = new Intent(getActivity(), YulanActivity.class);
        intent.putExtra("localPath", localPath);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Sharing runs through shareFileWithAd and shareTemplateFileToOtherApp into
     * shareFileToOtherAPP, which does the actual work; the view argument is not used.
     */
    private void shareFileWithAd(TemplateEntity templateEntity) {
        shareTemplateFileToOtherApp(templateEntity);
    }

    private void shareTemplateFile(View view, TemplateEntity templateEntity) {
        shareFileWithAd(templateEntity);
    }

    private void shareTemplateFileToOtherApp(TemplateEntity templateEntity) {
        shareFileToOtherAPP(templateEntity);
    }

    private void shareToOtherApp(String localPath) {
        // The authority string must match the FileProvider declared for the app, or the share
        // fails to build a content URI for the file.
        ShareUtils.shareFile(mContext, "com.lxd.cybfdtgfrauyt.fileProvider", localPath);
    }

    private void showDialogForEdit(TemplateEntity entity) {
        UserInfoEntity infoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // Without a logged-in user the edit stops here and only the login screen is opened.
        if (infoEntity == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        //设置Token
        WpsClient.getConfig().setToken(infoEntity.getToken());
        startEditTemplateFile(entity);
    }

    /**
     * Same path derivation as previewExcelTemplate, but without the empty-URL check; a missing
     * file is downloaded, an existing one goes straight to the name dialog.
     */
    private void startEditTemplateFile(TemplateEntity entity) {
        String filePath = FileManager.getInstance(getContext()).getWps_down_load_path() + entity.getName();
        String localPath = VTBStringUtils.getModeEndsWith(type, filePath);
        File file = new File(localPath);
        if (!file.exists()) {
            downloadFile(localPath, entity.getFile_url());
        } else {
            editLocalTemplateFile(localPath);
        }
    }

    @Override
    public void baseOnClick(View v, int position, Object entity) {
        // All three actions first request both storage permissions and, once granted, initialize
        // the WPS folders and the TBS engine before doing their own work; a denial does nothing.
        switch (v.getId()) {
            case R.id.iv_image:
                PermissionUtils.requestPermissions(this, true, true, "", "当前功能需要使用存储权限,点击确定获取", true, VTBStringUtils.getPersmissionsPrompt(mContext), new PermissionUtils.OnPermissionResultListener() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            FileManager.getInstance(mContext).initWpsInfo(mContext);
                            App.getInstance().initTbs();
                            eventType = 1;
                            TemplateDetailActivity.start(mContext, (TemplateEntity) entity, ((TemplateEntity) entity).getId(), type2);
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.layout_share:
                PermissionUtils.requestPermissions(this, true, true, "", "当前功能需要使用存储权限,点击确定获取", true, VTBStringUtils.getPersmissionsPrompt(mContext), new PermissionUtils.OnPermissionResultListener() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            FileManager.getInstance(mContext).initWpsInfo(mContext);
                            App.getInstance().initTbs();
                            shareTemplateFile(v, (TemplateEntity) entity);
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.layout_edit:
                PermissionUtils.requestPermissions(this, true, true, "", "当前功能需要使用存储权限,点击确定获取", true, VTBStringUtils.getPersmissionsPrompt(mContext), new PermissionUtils.OnPermissionResultListener() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            FileManager.getInstance(mContext).initWpsInfo(mContext);
                            App.getInstance().initTbs();
                            eventType = 0;
                            showDialogForEdit((TemplateEntity) entity);
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            default:
                break;
        }
    }

    void downloadFile(String localPath, String url) {
        // getModeEndsWith is applied once more to the path the callers already derived, and that
        // result is both the download target and the path handed to the listener.
        String localFilePath = VTBStringUtils.getModeEndsWith(type, localPath);
        LogUtils.log(NewTemplateFileFragment.class.getSimpleName(), localFilePath);
        // The dialog stays up until a listener callback hides it; DownloadFailedRunnable, built
        // from such a listener, is one place that does.
        showLoadingDialog();
        HttpRequestBase.download(
                url,
                localFilePath,
                new TemplateDownloadListener(this, localFilePath));
    }

    void editLocalTemplateFile(String path) {
        // Cancelling the name dialog does nothing, leaving the downloaded file in place;
        // confirming launches EditActivity through launcher, so its result returns to the launcher
        // callback.
        new FileNameInputDialog(mContext, new FileNameInputDialog.OnInputListener() {
            @Override
            public void onConfirm(String fileName) {
                Intent intent = new Intent(mContext, EditActivity.class);
                intent.putExtra("filePath", path);
                intent.putExtra("mode", EditActivity.EDIT_LOCAL_FILE);
                intent.putExtra("fileName", fileName);
                intent.putExtra("fileType", VTBStringUtils.getModelType(path));
                launcher.launch(intent);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    @Override
    public void initView() {
        // requireArguments throws if no arguments were set, so the fragment must be built through
        // the argument-setting constructor or newInstance.
        type = requireArguments().getString("type");
        type2 = requireArguments().getInt("type2");
        if (listAda == null)
            listAda = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        binding.recycler.setLayoutManager(mLayoutManager);
        // Two columns with 10dp spacing, matching the span count of the layout manager above.
        binding.recycler.addItemDecoration(new GridSpacesItemDecoration(2, SizeUtils.dp2px(10), true));
        adapter = new NewTemplateAdapter(mContext, listAda, R.layout.item_template_new, this);
        binding.recycler.setAdapter(adapter);
    }

    /**
     * Must run after initView, which creates adapter; the new items replace the old contents of
     * listAda before being pushed into the adapter.
     */
    public void setData(List<TemplateEntity> listAd) {
        listAda.clear();
        listAda.addAll(listAd);
        adapter.addAllAndClear(listAda);

        // The warning text is shown only when the new list is empty, and hidden as soon as it has
        // items.
        if (listAd != null && listAd.size() > 0) {
            if (binding.tvWarn != null)
                binding.tvWarn.setVisibility(View.GONE);
        } else {
            if (binding.tvWarn != null)
                binding.tvWarn.setVisibility(View.VISIBLE);
        }
    }

    void shareFileToOtherAPP(TemplateEntity entity) {
        String filePath = FileManager.getInstance(mContext).getWps_down_load_path() + entity.getName();
        File file = new File(filePath);
        // Existence is checked on the plain download path, while a missing file is downloaded to
        // the path derived through getModeEndsWith, and that downloaded path is what gets shared.
        if (!file.exists()) {
            String localPath = VTBStringUtils.getModeEndsWith(type, filePath);
            showLoadingDialog();
            String url = entity.getFile_url();
            HttpRequestBase.download(
                    url,
                    localPath,

                    new HttpRequestBase.DownloadListener() {
                        @Override
                        public void onDownloadSuccess(final String filePath) {
                            // Download callbacks are switched back to the UI thread through the
                            // host activity; if mContext is null the result is dropped and the
                            // dialog is not hidden.
                            if (mContext != null) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        shareToOtherApp(filePath);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed() {
                            if (mContext != null) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        ToastUtils.showShort("下载模板失败！");
                                    }
                                });
                            }
                        }
                    });
        } else {
            shareToOtherApp(filePath);
        }
    }

    @Override
    public int onSetLayoutId() {
        // Inflated layout must provide the recycler and tvWarn views used through binding.
        return R.layout.fra_template;
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void onClickCallback(View view) {

    }
}
