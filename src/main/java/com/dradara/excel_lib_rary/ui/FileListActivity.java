/*
 * Shows the user's remote files in a list, in reverse of the order the service returns them, and
 * lets each row be opened for editing, deleted after confirmation, or downloaded. The list is
 * fetched once in onCreate through WpsRemoteService and written into the adapter. A row tap hands
 * the file id, and a name taken from its download URL, to EditActivity. Downloads go through the
 * OssUploader singleton, whose callbacks move back to the UI thread to toast and hide the shared
 * loading dialog. A delete calls the API on an IO thread and drops the row only when the server
 * replies.
 */
package com.dradara.excel_lib_rary.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.adapter.RemoteFileAdapter;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.config.SessionInfo;
import com.dradara.excel_lib_rary.callback.ResultCallback;
import com.dradara.excel_lib_rary.network.WpsRemoteService;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.dradara.excel_lib_rary.navigation.FileNavigator;
import com.dradara.excel_lib_rary.navigation.FileUtils;
import com.dradara.excel_lib_rary.upload.DownloadCallback;
import com.dradara.excel_lib_rary.upload.OssUploader;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示远程文件列表
 */
public class FileListActivity extends AppCompatActivity {

    private static final String TAG = FileListActivity.class.getSimpleName();
    RecyclerView rvFile;
    RemoteFileAdapter remoteFileAdapter;
    QMUITipDialog loadingDialog;


    /**
     * Static entry point that starts this screen with a plain intent carrying no extras, so the
     * screen needs no input from the caller.
     */
    public static void showFile(Context context) {
        Intent intent = new Intent(context, FileListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_activity_file_list);
        // The dialog is built before any download can call showLoadDialog, and destroyDialog
        // relies on it being non-null.
        initDialog();
        findViewById(R.id.iv_back).setOnClickListener(view->{
            onBackPressed();
        });
        rvFile = findViewById(R.id.rv_file);
        // The adapter must exist before getRemoteFile runs, because that method's success callback
        // writes straight into remoteFileAdapter.
        initRvFileAdapter();
        getRemoteFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyDialog();
    }

    /**
     * Called from onDestroy and leaves loadingDialog null, which is why hideLoadDialog checks for
     * null and showLoadDialog does not.
     */
    private void destroyDialog() {
        loadingDialog.cancel();
        loadingDialog = null;
    }

    private void initDialog() {
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    private void initRvFileAdapter() {
        remoteFileAdapter = new RemoteFileAdapter(R.layout.wps_item_remote_file);
        rvFile.setLayoutManager(new LinearLayoutManager(this));
        rvFile.setAdapter(remoteFileAdapter);
        // The name passed on comes from the download URL, not from the model's name field. Any
        // exception while building the arguments is caught and shown as a toast rather than
        // crashing the tap.
        remoteFileAdapter.setOnItemClickListener((adapter, view, position) -> {
            WpsFileModel wpsFileModel = remoteFileAdapter.getItem(position);
            try {
                EditActivity.editRemoteFile(FileListActivity.this, wpsFileModel.getId().toString(), FileUtils.getFileNameFromUrl(wpsFileModel.getDownload_url()));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "文件名字异常", Toast.LENGTH_SHORT).show();
            }
        });
        // Returning true consumes the long press, so the ordinary click listener does not also
        // fire.
        remoteFileAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showDeleteDialog(position);
            return true;
        });


        // Registering the download button sends its taps to the child click listener below instead
        // of the row click listener.
        remoteFileAdapter.addChildClickViewIds(R.id.btn_download);
        remoteFileAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // Downloads are blocked only when a current user exists and is not a VIP. With no
            // current user the tap goes through.
            if (FileNavigator.getCurrentUser() != null && !FileNavigator.getCurrentUser().isVip()) {
                return;
            }
            int id = view.getId();
            WpsFileModel wpsFileModel = remoteFileAdapter.getItem(position);
            if (id == R.id.btn_download) {
                download(wpsFileModel.getDownload_url(), wpsFileModel.getName());

            }
        });
    }

    /**
     * The position is captured here and only read again, inside deleteRemoteFile, once the user
     * confirms.
     */
    private void showDeleteDialog(int position) {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定要删除文件吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    deleteRemoteFile(position);
                })
                .show();
    }

    private void showLoadDialog() {
        loadingDialog.show();
    }

    private void hideLoadDialog() {
        // the dialog is already released once the activity is destroyed
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is shown first and hidden only by the success or failure path below. The local
     * target file is built from both the name and the remote path.
     */
    private void download(String ossFileSrc, String name) {
        showLoadDialog();
        File file = FileUtils.getDownloadFile(name, ossFileSrc);
        OssUploader.getInstance().downloadFile(file.getAbsolutePath(), ossFileSrc, new DownloadCallback() {
            @Override
            public void onSuccess(String srcPath) {
                Log.i(TAG, "download success");
                FileUtils.handleDownloadedFile(srcPath, FileListActivity.this);
                // Download callbacks are treated as off the main thread, so toast and dialog work
                // are posted with runOnUiThread. handleDownloadedFile runs on the callback's own
                // thread.
                runOnUiThread(()->showAlreadyDownloaded());
            }

            @Override
            public void onFailure(Exception exception) {
                Log.i(TAG, "download failure " + exception.getMessage());

                runOnUiThread(()->showDownloadFailure());
            }
        });
    }

    private void showDownloadFailure() {
        hideLoadDialog();
        Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
    }

    private void showAlreadyDownloaded() {
        Toast.makeText(this, "已经下载到本地", Toast.LENGTH_SHORT).show();
        hideLoadDialog();
    }

    private void getRemoteFile() {
        WpsRemoteService.getRemoteFiles(new ResultCallback<List<WpsFileModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<WpsFileModel> result) {
                // Each item is inserted at index 0, which reverses the list: a result of [a, b, c]
                // becomes [c, b, a]. A null result returns early and leaves the rows already shown
                // untouched.
                List<WpsFileModel> data = new ArrayList<>();
                if (result == null) {
                    return;
                }
                for (int i = 0; i < result.size(); i++) {
                    data.add(0, result.get(i));
                }
                remoteFileAdapter.setNewInstance(data);
            }

            // A failed fetch only shows a toast; the list keeps whatever it held before.
            @Override
            public void onError(String message) {
                Toast.makeText(FileListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The file is read by position before the request, so the callback keeps a reference to it.
     * Each delete request sends the token, app id, env and platform from the shared SessionInfo
     * along with the id.
     */
    private void deleteRemoteFile(int position) {
        WpsFileModel file = remoteFileAdapter.getItem(position);
        String id = file.getId().toString();
        SessionInfo config = WpsClient.getConfig();
        // The network call runs on the IO scheduler and results arrive on the main thread, which
        // onNext needs because it changes the adapter.
        WpsClient.getInstance()
                .getApi().deleteFile(config.getToken(), id, config.getAppId(), config.getEnv(), config.getPlatform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The row is removed only after the server answers. On error it stays. Its
                        // position may have moved since, so it is removed by the file itself.
                        remoteFileAdapter.remove(file);
                    }

                    // A failed delete shows no message, and the row stays in the list.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
