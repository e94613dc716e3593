/*
 * Shows the signed-in user's remote documents in a list that can switch to a two-column grid, and
 * handles opening, renaming, sharing and deleting each one. On every resume, loadWpsFile reads
 * cached records from the local database on an IO thread and, only when that cache is empty,
 * fetches the list from the server, tags each entry's file type from its download URL, shows it
 * and writes it back to the cache. showList keeps two lists: allList holds every record and pList
 * holds only entries whose type is "p", and only pList reaches the adapter. Deleting calls the
 * server first, then removes the database row, then drops the record from both lists and asks the
 * hosting MainActivity to refresh.
 */
package com.fenvidor.excel.ui.mime.main.fra;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.lxd.cybfdtgfrauyt.R;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.network.WpsApi;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.dradara.excel_lib_rary.upload.DownloadCallback;
import com.dradara.excel_lib_rary.upload.OssUploader;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.brarefen.basecore.AdManager;
import com.brarefen.common.base.BaseFragment;
import com.brarefen.common.base.BasePresenter;
import com.brarefen.common.utils.ShareUtils;
import com.brarefen.common.utils.ToastUtils;
import com.viterbibi.module_user.activity.login.LoginActivity;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.databinding.FraMainThreeBinding;
import com.fenvidor.excel.ui.adapter.FileItemAdapter;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.utils.FileManager;
import com.fenvidor.excel.utils.VTBStringUtils;
import com.fenvidor.excel.widget.dialog.ConfirmDialog;
import com.fenvidor.excel.widget.dialog.MoreDialog;
import com.fenvidor.excel.widget.dialog.RenameDialog;
import com.brarefen.common.widget.view.ItemDecorationPading;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreeMainFragment extends BaseFragment<FraMainThreeBinding, BasePresenter> {
    private WpsApi wpsService;
    /**
     * Written on an IO thread inside loadWpsFile and read afterwards on the main thread in onNext,
     * so it always holds the latest cache query result.
     */
    private List<WpsFileModel> list;
    private WpsFileModelDao wpsFileModelDao;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private FileItemAdapter fileAdapter;
    /**
     * false means the linear layout is active; this matches the initial setType(0) and
     * linearLayoutManager set in initView.
     */
    private boolean gridShown = false;
    private List<WpsFileModel> allList = new ArrayList<>();      // 所有数据
    private List<WpsFileModel> pList = new ArrayList<>();        // 本页显示的数据
    /**
     * Set by the row's more button and read later by the share and delete actions, so those
     * actions act on the last row whose menu was opened.
     */
    private WpsFileModel selectFileModel;

    public static ThreeMainFragment newInstance() {
        return new ThreeMainFragment();
    }

    @Override
    public void initView() {
        wpsService = WpsClient.getInstance().getApi();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();
        // Both layout managers are created once here and swapped in onClickCallback rather than
        // rebuilt on each toggle.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // 设置布局管理器
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileAdapter = new FileItemAdapter(getActivity(), new FileItemAdapter.Listener() {
            @Override
            public void onMoreClick(int position, WpsFileModel fileModel, View v) {
                selectFileModel = fileModel;
                showMoreDialog(selectFileModel);
            }

            @Override
            public void onItemClick(int position, WpsFileModel fileModel) {

                editRemoteFile(fileModel);
            }
        });
        // Type 0 pairs with the linear layout manager set just below; type 1 is used for the grid.
        fileAdapter.setType(0);
        binding.recycler.setAdapter( fileAdapter);
        binding.recycler.setLayoutManager(linearLayoutManager);
        AdManager.getInstance().showAd(getActivity(), binding.container);
    }

    /**
     * Runs on each resume; a non-empty cache is shown as is and the server is only contacted when
     * the cache has no rows.
     */
    public void loadWpsFile() {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        // Without user info, an empty list is shown, which clears both lists and makes the no-file
        // warning visible.
        if (userInfoEntity == null) {
            //没有获取用户信息不出来wps文件
            showWpsFileInfo(new ArrayList<>());
            return;
        }
        // Observable.just(1) is only a carrier that lets the DAO query run on Schedulers.io(); the
        // emitted value is ignored and the result lives in the list field.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                list = wpsFileModelDao.getAll();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        // A null or empty cache falls through to the server fetch, which also
                        // fills the cache on success.
                        if (list == null || list.size() <= 0) {
                            //从服务器加载wps文档
                            loadWpsFileFromServer();
                        } else {
                            showWpsFileInfo(list); //直接显示
                        }
                    }

                    // A failed cache query does nothing here, so the screen keeps whatever it
                    // showed before.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadWpsFileFromServer() {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        String appId = WpsClient.getConfig().getAppId();
        // The token comes from the stored user info and the app id from the shared WpsClient
        // config; the loading dialog opens on subscribe and is closed in both onNext and onError.
        wpsService.listFiles(userInfoEntity.getToken(), appId, 1, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<WpsFileModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(@NonNull Result<List<WpsFileModel>> result) {
                        hideLoadingDialog();
                        // Code 0 counts as success; any other code shows the server's message and
                        // leaves the current list untouched.
                        if (result.getCode() == 0) {
                            List<WpsFileModel> list = result.getData();
                            // Types are tagged before display so showList can split entries into
                            // pList, and the tagged models are the ones saved to the database.
                            list = filterFileWithType(list);
                            showWpsFileInfo(list);
                            saveModelToDB(list);
                        } else {
                            ToastUtils.showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showMessage(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //存到数据库
    private void saveModelToDB(final List<WpsFileModel> list) {
        // Same carrier pattern as loadWpsFile: insertAll runs on an IO thread and the outcome is
        // not observed.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.insertAll(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Integer i) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Keeps every entry and mutates each model in place, setting its type from download_url; for
     * example, three input models give three output models, each with fileType filled. The input
     * must not be null, since the for-each loop would throw.
     */
    private List<WpsFileModel> filterFileWithType(List<WpsFileModel> list) {
        List<WpsFileModel> returnList = new ArrayList<>();
        for (WpsFileModel wpsFileModel : list) {
            wpsFileModel.setFileType(VTBStringUtils.getModelType(wpsFileModel.download_url));

            returnList.add(wpsFileModel);
        }
        return returnList;
    }

    /** 判断删除数据 */
    private void deAdd(WpsFileModel model, boolean add){
        if ( "p".equals(model.getFileType()) ){
            if (add) {
                pList.add(model);
            } else {
                pList.remove(model);
            }
            refresh( pList );
        } else if ( "s".equals(model.getFileType()) ){
        }
        if (add) {
            allList.add(model);
        } else {
            allList.remove(model);
        }
    }

    /** 删除 */
    void deleteFile(WpsFileModel model) {
        // Returns silently when no user is signed in, so nothing is sent and no dialog opens.
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            return;
        }
        String appId = WpsClient.getConfig().getAppId();
        wpsService.deleteFile(userInfoEntity.getToken(), model.getId(), appId, 1, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ToastUtils.showToast(mContext, "正在删除文件");
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        hideLoadingDialog();
                        // The response's "code" field decides the outcome; only 0 leads to
                        // removing the local row, and the on-screen lists change only after that
                        // row is gone.
                        if (jsonObject.get("code").getAsInt() == 0) {
                            //删除成功,删除本地数据库的文件记录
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
     * onNext runs on the main thread after the DAO delete finishes, so deleteFileFromDBSuccess can
     * update the adapter safely from there.
     */
    private void deleteFileFromDB(final WpsFileModel fileModel) {
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.delete(fileModel);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        deleteFileFromDBSuccess(fileModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /** 展示wps文件的地方 */
    public void showWpsFileInfo(List<WpsFileModel> list) {
        showList(list);
    }

    /**
     * A missing user opens the login screen instead; otherwise the token is copied into the shared
     * WpsClient config before EditActivity opens the file by id and type.
     */
    private void editRemoteFile(WpsFileModel fileModel) {
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        String authToken = userInfoEntity.getToken();
        WpsClient.getConfig().setToken(authToken);
        EditActivity.editRemoteFile(getActivity(), fileModel.getId(), fileModel.getFileType());
    }

    /**
     * Casts mContext to MainActivity, so this fragment must be hosted by MainActivity or a
     * ClassCastException follows.
     */
    public void deleteFileFromDBSuccess(WpsFileModel model) {
        deAdd(model, false);
        ((MainActivity) mContext).reOne();
    }

    //分享文件到其他应用
    private void shareFileToOtherAPP(WpsFileModel model) {
        // A null or empty local path, or a path whose file no longer exists, triggers a download
        // first; otherwise the existing file is shared directly.
        if (model.local_file_path == null || model.local_file_path.isEmpty()) {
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

    public void shareFileToOtherApp(String filePath) {
        // The authority string and the file path are passed straight to ShareUtils.
        ShareUtils.shareFile(mContext, "com.lxd.cybfdtgfrauyt.fileProvider", filePath);
    }

    //下载文件
    private void downloadFileToShare(WpsFileModel model) {
        // The target path is the download directory joined with the model's name; the object name
        // for the download is derived from that path and the excel type.
        String local_file_path = FileManager.getInstance(mContext).getWps_down_load_path() + model.name;
        showLoadingDialog();
        String objName = VTBStringUtils.getModeEndsWith(WpsFileModel.WpsFileType.excel.name() , local_file_path);
        OssUploader.getInstance().downloadFromDefaultBucket(objName, model.download_url, new DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {

                // The callback's thread is not guaranteed, so dialog and share work is posted to
                // the UI thread with runOnUiThread.
                mContext.runOnUiThread(() -> {
                    hideLoadingDialog();
                    shareFileToOtherApp(filePath);
                });
            }

            @Override
            public void onFailure(Exception e) {
                mContext.runOnUiThread(() -> {
                    hideLoadingDialog();
                    ToastUtils.showMessage("加载文件失败");
                });
            }
        });
    }
    /** 刷新列表 */
    private void refresh(List<WpsFileModel>  pList){
        // Replaces the adapter data and toggles the empty warning from the same list, so both
        // always match.
        fileAdapter.setData(pList);
        showWarn(pList);
    }
    /** 分享文件到其他应用 */
    public void sharedFileToOtherApp() {
        if (selectFileModel != null) {
            shareFileToOtherAPP(selectFileModel);
        }
    }

    /** 删除 */
    private void delete() {
        // Asks for confirmation first, and reads selectFileModel only when the user confirms.
        ConfirmDialog dialog = new ConfirmDialog(requireContext() , new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (selectFileModel != null) {
                    deleteFile(selectFileModel);
                }
            }
        });
        dialog.show();
    }

    /** 重命名 */
    private void rename(WpsFileModel fileModel){
        // Renames only locally: the model's name changes in place, the DAO update runs on the
        // calling thread, unlike the other DAO calls here, and pList is re-rendered; the server is
        // not contacted.
        RenameDialog dialog = new RenameDialog(requireContext(), fileModel.getName(),  "", new RenameDialog.OnRenameListener() {
            @Override
            public void onNameConfirmed(String newName) {
                fileModel.setName(newName);
                wpsFileModelDao.update(fileModel);
                refresh(pList);
            }
        });
        dialog.show();
    }
    /** 显示无文件 */
    private void showWarn(List<WpsFileModel> list){
        // A null or empty list shows the warning and any other list hides it; the null checks on
        // tvWarn guard the binding field.
        if (list == null || list.size()<=0 ){
            if ( binding.tvWarn != null ) {
                binding.tvWarn.setVisibility(View.VISIBLE);
            }
        } else {
            if ( binding.tvWarn != null ) {
                binding.tvWarn.setVisibility(View.GONE);
            }
        }
    }
    /** 设置全部数据 */
    private void showList(List<WpsFileModel> list){
        // Both lists are cleared first so repeated calls never duplicate entries; for example,
        // input typed p, s, p gives allList three entries and pList two.
        allList.clear();
        pList.clear();
        if (list != null && list.size()>0){
            allList.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                WpsFileModel model = list.get(i);
                if ( "p".equals(model.getFileType()) ){
                    pList.add(model);
                } else if ( "s".equals(model.getFileType()) ){
                }
            }
        }
        refresh(pList);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fra_main_three;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so returning from the editor re-reads the cache.
        loadWpsFile();
    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()) {
            case R.id.iv_list:
                // Each tap flips between grid and linear; the icon, the adapter type and the
                // layout manager change together, and notifyDataSetChanged rebinds rows in the new
                // style.
                gridShown = !gridShown;
                if (gridShown) {
                    // 设置备用图标
                    binding.ivList.setImageResource(R.mipmap.ic_list_two);
                    fileAdapter.setType(1);
                    // The first decoration is removed before a new padding decoration is added, so
                    // repeated switches to grid never stack padding.
                    if (binding.recycler.getItemDecorationCount() > 0) {
                        binding.recycler.removeItemDecorationAt(0);
                    }
                    binding.recycler.addItemDecoration(new ItemDecorationPading(12));
                    binding.recycler.setLayoutManager(gridLayoutManager);
                    //重新设置数据源
                    fileAdapter.notifyDataSetChanged();
                } else {
                    binding.ivList.setImageResource(R.mipmap.ic_list_one);
                    fileAdapter.setType(0);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    binding.recycler.setLayoutManager(linearLayoutManager);

                    //重新设置数据源
                    fileAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void bindEvent() {
        binding.ivList.setOnClickListener(this);
    }

    /**
     * Share reads selectFileModel, and delete calls deleteFile directly without the confirm dialog
     * that delete() shows.
     */
    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.wps_file_more, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_shared:
                        //文件分享
                        sharedFileToOtherApp();
                        break;
                    case R.id.menu_delete_excel_file:
                        if (selectFileModel != null) {
                            deleteFile(selectFileModel);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /** 显示文件操作 */
    private void showMoreDialog(WpsFileModel fileModel){
        // Rename acts on the model passed in, while share and delete read selectFileModel;
        // onMoreClick sets both to the same model before this dialog opens.
        MoreDialog dialog = new MoreDialog(requireContext(), new MoreDialog.OnMoreListener() {
            @Override
            public void onRename() {
                rename(fileModel);
            }

            @Override
            public void onShare() {
                sharedFileToOtherApp();
            }

            @Override
            public void onDelete() {
                delete();
            }
        });
        dialog.show();
    }
}
