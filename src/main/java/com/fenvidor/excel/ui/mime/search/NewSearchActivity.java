/*
 * Lets the user search both their own documents and templates by a typed keyword, with the matches
 * shown on two tabs. At start-up, initView builds the two tab pages and asks the template
 * presenter for templates, which getMenuSuccess collects in allTemplate. It also loads documents
 * from the local database, falling back to the server when the database is empty; each loaded list
 * passes through showList into allFileList. search filters both collected lists on an IO thread
 * and hands the matches to the two fragments on the main thread. Database writes and network calls
 * run on RxJava IO schedulers and deliver their results on the main thread.
 */
package com.fenvidor.excel.ui.mime.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lxd.cybfdtgfrauyt.R;
import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.network.WpsApi;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.brarefen.basecore.CoreManager;
import com.brarefen.common.base.BaseActivity;
import com.brarefen.common.baseUi.baseAdapter.ViewPager2Adapter;
import com.brarefen.common.utils.ToastUtils;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;
import com.fenvidor.excel.databinding.ActivitySearchNewBinding;
import com.fenvidor.excel.entitys.TemplateEntity;
import com.fenvidor.excel.ui.mime.template.NewTemplateFileFragment;
import com.fenvidor.excel.ui.mime.template.TemplatePresenter;
import com.fenvidor.excel.ui.mime.template.TemplatePresenterImpl;
import com.fenvidor.excel.ui.mime.template.TemplateView;
import com.fenvidor.excel.utils.VTBStringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版搜索
 * 搜索功能(包含我的文档和模版)
 */
public class NewSearchActivity extends BaseActivity<ActivitySearchNewBinding, TemplatePresenter> implements TemplateView {
    /**
     * Page for matching documents; search fills it, and updateWpsFile passes single updated files
     * to it.
     */
    private FileFragment fileFra;
    private NewTemplateFileFragment templateFra;
    /**
     * Searchable documents built up by showList; it keeps only entries whose file type is "s".
     */
    private List<WpsFileModel> allFileList;
    /**
     * Templates gathered from each getMenuSuccess call; nothing here clears this list.
     */
    private List<TemplateEntity> allTemplate;
    /**
     * Read from the launching intent's "type" extra and turned into the template query in
     * initView.
     */
    private String type;
    private WpsFileModelDao wpsFileModelDao;

    private WpsApi wpsService;
    /**
     * Filled by the database read in loadWpsFile on an IO thread, then read back in onNext on the
     * main thread.
     */
    private List<WpsFileModel> list;

    /**
     * Created once by initTabs; a non-null adapter means the view pager and the tab listener are
     * already set up.
     */
    private ViewPager2Adapter v2Adapter;
    /**
     * Kept so that a later initTabs call can detach the old mediator before attaching a new one.
     */
    private TabLayoutMediator mMediator;


    /**
     * 为每个文件设置类型
     */
    private List<WpsFileModel> filterFileWithType(List<WpsFileModel> list) {
        // Sets the file type on each model itself, so the returned list holds the same objects in
        // the same order as the input; an empty input gives an empty list.
        List<WpsFileModel> fileList = new ArrayList<>();
        for (WpsFileModel model : list) {
            String type = VTBStringUtils.getModelType(model.download_url);
            model.setFileType(type);
            fileList.add(model);
        }
        return fileList;
    }

    //初始化tab
    private void initTabs() {
        // One-time setup: later calls skip creating the adapter and the listener, so the listener
        // is never added twice.
        if (v2Adapter == null) {
            v2Adapter = new ViewPager2Adapter(this);
            // Keeps up to three pages on each side of the current one alive, so both pages here
            // stay created while the user switches tabs.
            binding.viewpager.setOffscreenPageLimit(3);
            // Set up the tab layout
            binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The custom view is the TextView that onConfigureTab attaches, so the cast
                    // holds for tabs built by the mediator; a selected tab turns green and an
                    // unselected one turns black.
                    TextView view = (TextView) tab.getCustomView();
                    view.setTextColor(getResources().getColor(R.color.colorGreen00C, null));
                    view.setGravity(Gravity.CENTER);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView view = (TextView) tab.getCustomView();
                    view.setTextColor(getResources().getColor(R.color.black, null));
                    view.setGravity(Gravity.CENTER);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            binding.viewpager.setAdapter(v2Adapter);
        }
        // Drops earlier pages so that a repeated call does not add the two fragments a second
        // time.
        v2Adapter.clearAllFragment();
        // Titles are read by page position: 0 is documents and 1 is templates, matching the order
        // of the addFragment calls below.
        List<String> titles = new ArrayList<>();
        titles.add("文档");
        titles.add("模板");
        // search() writes results into fileFra and templateFra, so both must be assigned here
        // before any search can finish.
        fileFra = FileFragment.newInstance();
        templateFra = NewTemplateFileFragment.newInstance(WpsFileModel.WpsFileType.ppt.name(), new ArrayList<>(), 3);
        // Once the system has recreated the screen, the pages it shows are the fragments it restored.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof FileFragment) fileFra = (FileFragment) restored;
            else if (restored instanceof NewTemplateFileFragment) templateFra = (NewTemplateFileFragment) restored;
        }
        v2Adapter.addFragment(fileFra);
        v2Adapter.addFragment(templateFra);
        // A mediator from an earlier call is detached first, so only one mediator keeps these tabs
        // in sync.
        if (mMediator != null) {
            mMediator.detach();
        }
        mMediator = new TabLayoutMediator(binding.tabLayout, binding.viewpager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                String title = titles.get(position);
                TextView textView = new TextView(mContext);
                textView.setText(title);
                textView.setTextColor(getResources().getColor(R.color.black, null));
                textView.setGravity(Gravity.CENTER);
                tab.setCustomView(textView);
            }
        });
        mMediator.attach();
        v2Adapter.notifyDataSetChanged();
        // Opens on position 1, the template page.
        binding.viewpager.setCurrentItem(1);
    }


    /**
     * 从服务器读取文件
     */
    private void loadWpsFileFromServer() {
        // Relies on a logged-in user: loadWpsFile calls this only after finding a non-null user
        // entity.
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        wpsService.listFiles(userInfoEntity.getToken(), WpsClient.getConfig().getAppId(), 1, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<WpsFileModel>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading dialog is shown on subscription and hidden in both onNext
                        // and onError, so either outcome closes it.
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(@NonNull Result<List<WpsFileModel>> result) {
                        hideLoadingDialog();
                        // Code 0 counts as success: the typed list is shown first, then stored, so
                        // the next loadWpsFile reads it from the database instead of the server.
                        if (result.getCode() == 0) {
                            List<WpsFileModel> nList = result.getData();
                            nList = filterFileWithType(nList);
                            showWpsFileInfo(nList);
                            saveModelToDB(nList);
                        } else {
                            // Any other code shows the server's message and leaves the lists
                            // unchanged.
                            ToastUtils.showShort(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 保存文件到本地
     */
    private void saveModelToDB(List<WpsFileModel> nList) {
        // Observable.just(1) serves only as a trigger so the insert runs on the IO thread; the
        // observer ignores the outcome, including errors.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.insertAll(nList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {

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
     * Appends to allFileList without clearing it, so repeated calls build up the searchable list;
     * a null or empty input adds nothing. It keeps only files whose type equals "s", the type
     * having been taken from the download URL.
     */
    private void showList(List<WpsFileModel> result) {
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                WpsFileModel kingsoftEntity = result.get(i);
                if ("s".equals(kingsoftEntity.getFileType())) {
                    allFileList.add(kingsoftEntity);
                }
            }
        }
    }

    /**
     * 更新文件到本地
     */
    private void updateFileToDB(WpsFileModel model) {
        // Same IO-thread pattern as saveModelToDB, but it writes one model wrapped in a
        // one-element list.
        Observable.just(1).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                wpsFileModelDao.insertAll(Collections.singletonList(model));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void bindEvent() {
        binding.tvCancle.setOnClickListener(this);
        // Search runs on the keyboard's search or done action; returning false leaves the event
        // unconsumed, so the editor's default handling still happens.
        binding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    // The keyboard closes after search is called, including when search returns
                    // early on an empty keyword.
                    VTBStringUtils.closeSoftKeyboard(mContext);
                }
                return false;
            }
        });
    }

    /**
     * Adds the presenter's templates to allTemplate, which search reads; a null result adds
     * nothing.
     */
    @Override
    public void getMenuSuccess(List<? extends TemplateEntity> object) {
        if (object != null) {
            allTemplate.addAll(object);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void initView() {
        // The service and the DAO must exist before any load below runs.
        wpsService = WpsClient.getInstance().getApi();
        wpsFileModelDao = WpsFileModelDatabase.getInstance(mContext).wpsFileModelDao();
        // Both lists are created before initTabs and before any load starts, since getMenuSuccess
        // and showList append to them rather than replacing them.
        allTemplate = new ArrayList<>();
        allFileList = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        initTabs();
        // The presenter must be created before loadTemplates is called on it; the query is derived
        // from the intent's type.
        createPresenter(new TemplatePresenterImpl(this));
        presenter.loadTemplates(VTBStringUtils.getFileNameWithType(type), 4);
        loadWpsFile();
        CoreManager.getInstance().showInContainer(this, binding.container);
    }

    /**
     * 加载wps文件
     */
    public void loadWpsFile() {
        // Without a logged-in user, nothing is read or requested, and the empty list passed on
        // leaves allFileList unchanged.
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            showWpsFileInfo(new ArrayList<>());
            return;
        }
        // The DAO read runs on the IO thread and stores its result in the list field, which onNext
        // then reads on the main thread.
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
                        // A missing or empty local copy starts the server request, whose result is
                        // then saved; otherwise the stored files are used directly.
                        if (null == list || list.size() <= 0) {
                            loadWpsFileFromServer();
                        } else {
                            showWpsFileInfo(list);
                        }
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
     * Handles only the cancel view, registered in bindEvent, which closes the screen.
     */
    @Override
    public void onClickCallback(View view) {
        if (view.getId() == R.id.tv_cancle) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_search_new);
    }

    /**
     * Matching is a plain, case-sensitive substring test: documents match on name, and templates
     * on name or type. For the keyword "报表", a file named "月度报表" is kept, and so is a template
     * whose type contains "报表" even if its name does not.
     */
    public void search() {
        // Leading and trailing spaces are removed, so "  a " searches for "a", and a keyword of
        // only spaces counts as empty.
        String keyword = binding.etSearch.getText().toString().trim();
        // An empty keyword shows a prompt and returns before the loading dialog appears.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort("请先输入内容");
            return;
        }
        showLoadingDialog();
        Observable.create(new ObservableOnSubscribe<Map<String, List>>() {

            @Override
            public void subscribe(ObservableEmitter<Map<String, List>> e) throws Exception {
                // Results travel to the main thread in a map keyed "file" and "template", the same
                // keys that accept reads back below.
                Map<String, List> map = new HashMap<>();
                List<WpsFileModel> fileList = new ArrayList<>();
                if (allFileList != null && allFileList.size() > 0) {
                    for (int i = 0; i < allFileList.size(); i++) {
                        if (allFileList.get(i).getName().contains(keyword)) {
                            fileList.add(allFileList.get(i));
                        }
                    }
                }
                List<TemplateEntity> templateList = new ArrayList<>();
                if (allTemplate != null && allTemplate.size() > 0) {
                    for (int i = 0; i < allTemplate.size(); i++) {
                        if (allTemplate.get(i).getName().contains(keyword)
                                || allTemplate.get(i).getType().contains(keyword)) {
                            templateList.add(allTemplate.get(i));
                        }
                    }
                }
                map.put("file", fileList);
                map.put("template", templateList);
                e.onNext(map);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, List>>() {
                    @Override
                    public void accept(Map<String, List> listMap) throws Exception {
                        // Runs on the main thread: it hides the dialog and replaces each page's
                        // data with its matches, which may be empty lists.
                        hideLoadingDialog();
                        fileFra.setData(listMap.get("file"));
                        templateFra.setData(listMap.get("template"));
                    }
                });
    }

    /**
     * wps模型列表
     */
    public void showWpsFileInfo(List<WpsFileModel> list) {
        // Every document list, whether from the database, the server or a single update, arrives
        // here and only feeds showList.
        showList(list);
    }

    /**
     * 更新模型信息
     *
     * @param model 模型
     */
    public void updateModelInfo(WpsFileModel model) {
        // Returns without a request when the model is null or no user is logged in.
        if (model == null) {
            return;
        }
        UserInfoEntity userInfoEntity = UserInfoUtils.getInstance().getUserInfoEntity();
        if (userInfoEntity == null) {
            return;
        }
        // Fetches the latest copy of the model by its id; failures and non-zero codes are ignored.
        wpsService.getNewFile(userInfoEntity.getToken(), model.getId(),
                        WpsClient.getConfig().getAppId(), 1, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<WpsFileModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Result<WpsFileModel> result) {
                        if (result.getCode() == 0) {
                            WpsFileModel nFile = result.getData();
                            // The type is derived from the download URL, as in filterFileWithType,
                            // before the file is stored and shown.
                            String type = VTBStringUtils.getModelType(nFile.download_url);
                            nFile.setFileType(type);
                            updateFileToDB(nFile);
                            updateWpsFile(nFile);
                        }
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
     * 更新文件
     */
    public void updateWpsFile(WpsFileModel nFile) {
        // The updated file joins the searchable list if its type qualifies, and is then passed to
        // the document page through deAdd.
        showWpsFileInfo(Collections.singletonList(nFile));
        fileFra.deAdd(nFile, true);
    }
}
