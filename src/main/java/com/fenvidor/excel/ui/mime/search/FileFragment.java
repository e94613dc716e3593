/*
 * Shows a vertical, newest-first list of remote file records and lets the user open, share or
 * delete one. A caller supplies records through setData, which sorts them, keeps them as fileList,
 * hands them to the adapter and toggles the empty-state view. Tapping an item opens it for editing
 * with the stored user token. The more button stores the record in selectFileModel and opens a
 * popup whose actions read that field. Deletion calls the server first and, only on a zero code,
 * removes the row from the local database and then from the list; sharing uses an existing local
 * copy or downloads one first.
 */
package com.fenvidor.excel.ui.mime.search;

import android.content.Intent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.lxd.cybfdtgfrauyt.R;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.network.WpsApi;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.dradara.excel_lib_rary.upload.DownloadCallback;
import com.dradara.excel_lib_rary.upload.OssUploader;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.brarefen.common.base.BaseFragment;
import com.brarefen.common.base.BasePresenter;
import com.brarefen.common.utils.ShareUtils;
import com.brarefen.common.utils.ToastUtils;
import com.viterbibi.module_user.activity.login.LoginActivity;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.databinding.FraSearchFileBinding;
import com.fenvidor.excel.ui.adapter.FileItemAdapter;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.VTBStringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileFragment extends BaseFragment<FraSearchFileBinding, BasePresenter> {

    /**
     * Holds the list last passed to setData, the same object the adapter received; deAdd changes
     * it in place and then sorts it again. It starts empty in initView.
     */
    private List<WpsFileModel> fileList;
    private FileItemAdapter fileAdapter;
    private LinearLayoutManager linearLayoutManager;
    private WpsApi wpsService;
    private WpsFileModelDao wpsFileModelDao;
    /**
     * Set by onMoreClick just before the popup opens, and read by both menu actions. It is never
     * cleared, so it always names the last record whose more button was tapped.
     */
    private WpsFileModel selectFileModel;

    /**
     * Adds or removes the model, then calls setData again so the list is sorted, the adapter
     * refreshed and the empty-state view updated. Removal uses WpsFileModel equality; if nothing
     * matches, the list stays the same but is still refreshed.
     */
    void deAdd(WpsFileModel model, boolean isAdd) {
        if (isAdd) {
            fileList.add(model);
        } else {
            fileList.remove(model);
        }
        setData(fileList);
    }

    private void deleteFileFromDB(WpsFileModel model) {
        // The value 1 is only a carrier, so the DAO delete can run in doOnNext on an io thread
        // while onNext runs on the main thread. If the delete throws, onNext is skipped and the
        // empty onError leaves the row in the list.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        wpsFileModelDao.delete(model);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        // Reached only after the DAO delete returned without an exception.
                        deleteFileFromDBSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void downloadFileToShare(WpsFileModel model) {
        // The target path starts as the download directory plus the record name; the type check
        // below then passes it through getModeEndsWith.
        String downLoadPath = FileManager.getInstance(mContext).getWps_down_load_path() + model.name;

        showLoadingDialog();
        String extendsName = "";
        // The type codes "w", "s" and "p" map to the word, excel and ppt constant names; any other
        // code, including null, falls back to word.
        String type =  model.getFileType();
        if ("w".equals(type)) {
            extendsName = WpsFileModel.WpsFileType.word.name();
            downLoadPath = VTBStringUtils.getModeEndsWith(extendsName, downLoadPath);
        } else if ("s".equals(type)) {
            extendsName = WpsFileModel.WpsFileType.excel.name();
            downLoadPath = VTBStringUtils.getModeEndsWith(extendsName, downLoadPath);
        } else if ("p".equals(type)) {
            extendsName = WpsFileModel.WpsFileType.ppt.name();
            downLoadPath = VTBStringUtils.getModeEndsWith(extendsName, downLoadPath);
        } else {
            downLoadPath = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.word.name(), downLoadPath);
        }

        // Both callbacks post to the UI thread before hiding the loading dialog, because they
        // touch views and show a toast.
        OssUploader.getInstance().downloadFromDefaultBucket(downLoadPath, model.download_url, new DownloadCallback() {
            @Override
            public void onSuccess(String savedPath) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // Shares the path reported by the callback, not the locally built
                        // downLoadPath.
                        shareFileToOtherApp(savedPath);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        ToastUtils.showShort("加载文件失败");
                    }
                });
            }
        });
    }

    private void editRemoteFile(WpsFileModel model) {
        UserInfoEntity entity = UserInfoUtils.getInstance().getUserInfoEntity();
        // With no stored user, this opens login and does not open the file; the user has to tap
        // the item again after signing in.
        if (entity == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            // The token goes into the shared WpsClient config before EditActivity is launched with
            // the id and type code.
            WpsClient.getConfig().setToken(entity.getToken());
            EditActivity.editRemoteFile(getActivity(), model.getId(), model.getFileType());
        }
    }


    public static FileFragment newInstance() {
        return new FileFragment();
    }


    /**
     * Uses the local copy only if the path is non-empty and the file still exists; a null path, an
     * empty path or a missing file all lead to a download.
     */
    private void shareFileToOtherAPP(WpsFileModel model) {
        String path = model.local_file_path;
        if (path == null || path.isEmpty()) {
            downloadFileToShare(model);
        } else {
            File file = new File(model.local_file_path);
            if (file.exists()) {
                shareFileToOtherApp(model.local_file_path);
            } else {
                downloadFileToShare(model);
            }
        }

    }


    /**
     * The popup is anchored to the tapped view, but both actions work on selectFileModel rather
     * than the view. The listener returns true for every item, so every click counts as handled.
     */
    private void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.wps_file_more, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // 处理菜单项的点击事件
                switch (item.getItemId()) {
                    case R.id.menu_delete_excel_file:
                        if (selectFileModel != null) {
                            deleteFile(selectFileModel);
                        }
                        break;
                    case R.id.menu_shared:
                        sharedFileToOtherApp();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * The warning is shown when the list is null or empty and hidden otherwise, for example hidden
     * for one record and shown for zero.
     */
    private void showWarn(List<WpsFileModel> list) {
        if (list != null && list.size() > 0) {
            if (binding.tvWarn != null) {
                binding.tvWarn.setVisibility(View.GONE);
            }
        } else {
            if (binding.tvWarn != null) {
                binding.tvWarn.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void onClickCallback(View v) {
    }

    /**
     * Returns without feedback when no user is stored. The request sends the token, the record id,
     * the app id and the fixed values 1 and 2.
     */
    void deleteFile(WpsFileModel model) {
        UserInfoEntity entity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (entity == null) {
            return;
        }
        //删除服务器上的文件
        wpsService.deleteFile(entity.getToken(), model.getId(), WpsClient.getConfig().getAppId(), 1, 2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ToastUtils.showToast(mContext, "正在删除文件");
                        // onSubscribe runs before the request goes out, so the dialog is visible
                        // for the whole network call.
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        hideLoadingDialog();
                        int code = jsonObject.get("code").getAsInt();
                        // Only code 0 moves on to the local delete; any other code, or an error,
                        // leaves both the database row and the list unchanged.
                        if (code == 0) {
                            deleteFileFromDB(model);
                        } else {
                            ToastUtils.showToast(mContext, "正在删除文件");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showToast(mContext, "正在删除文件");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs on the main thread after the DAO delete succeeds, and only removes the record from the
     * displayed list.
     */
    public void deleteFileFromDBSuccess(WpsFileModel model) {
        deAdd(model, false);
    }

    @Override
    public void initView() {
        // initView must run before setData or deAdd, because it creates fileList and fileAdapter.
        fileList = new ArrayList<>();
        wpsService = WpsClient.getInstance().getApi();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileAdapter = new FileItemAdapter(getActivity(), new FileItemAdapter.Listener() {
            @Override
            public void onMoreClick(int position, WpsFileModel fileModel, View v) {
                selectFileModel = fileModel;
                showPopupMenu(v);
            }

            @Override
            public void onItemClick(int position, WpsFileModel fileModel) {
                editRemoteFile(fileModel);
            }
        });
        fileAdapter.setType(0);

        binding.recycler.setAdapter(fileAdapter);
        binding.recycler.setLayoutManager(linearLayoutManager);
    }

    public void setData(List<WpsFileModel> fileModels) {
        // Sorts the caller's list in place by create_time, newest first; for example, times 5, 9
        // and 7 end up in the order 9, 7, 5. The list passed in becomes fileList itself, so later
        // deAdd calls also change the caller's list.
        Collections.sort(fileModels, new Comparator<WpsFileModel>() {
            @Override
            public int compare(WpsFileModel o1, WpsFileModel o2) {
                return o2.create_time.compareTo(o1.create_time);
            }
        });
        fileList = fileModels;
        fileAdapter.setData(fileModels);
        showWarn(fileModels);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_search_file;
    }

    public void shareFileToOtherApp(String filePath) {
        ShareUtils.shareFile(mContext, "com.lxd.cybfdtgfrauyt.fileProvider", filePath);
    }


    /**
     * The popup's share action; it does nothing when no record has been selected.
     */
    public void sharedFileToOtherApp() {
        if (selectFileModel != null) {
            shareFileToOtherAPP(selectFileModel);

        }
    }
}
