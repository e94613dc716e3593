/*
 * Hosts a web-based document editor in a WebView, opened in one of four modes read from the
 * launching intent: create a named file on the server, upload a local file and register it, open
 * an existing server file, or preview a template. Each mode ends in startWebView with a preview
 * URL from the server, and the server id is kept in fileId for a later export or template edit.
 * Server calls run on the io scheduler and are observed on the main thread; each is added to calls
 * so onDestroy can dispose it. The top-bar button either turns a previewed template into an
 * editable file or exports the current file, and the back dialog returns fileModel to the caller.
 */
package com.dradara.excel_lib_rary.ui;

import storage.oss.sdk.android.client.model.UploadRequest;
import storage.oss.sdk.android.client.model.UploadResult;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.data.entity.WpsCommon;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.config.SessionInfo;
import com.dradara.excel_lib_rary.network.WpsRemoteService;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.dradara.excel_lib_rary.callback.ResultCallback;
import com.dradara.excel_lib_rary.navigation.FileNavigator;
import com.dradara.excel_lib_rary.navigation.FileUtils;
import com.dradara.excel_lib_rary.upload.DownloadCallback;
import com.dradara.excel_lib_rary.upload.OssUploader;
import com.dradara.excel_lib_rary.upload.UploadListener;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends AppCompatActivity  {
    private static final String TAG = EditActivity.class.getSimpleName()  ;


    public static int WPS_FILE_CREATE_REQUEST = 30000;
    public static int EDIT_WPS_FILE_TYPE_REQUEST = 30001;

    WebView webView;

    /**
     * Part of the WebView file-chooser handshake: a pending callback is held here until
     * onActivityResult or onResume answers it with a value or null.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Set in onShowFileChooser and answered once, by onActivityResultAboveL or by onResume, then
     * cleared. Android delivers onActivityResult before onResume, so a real result reaches the
     * page before onResume's null fallback can run.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that ties openImageChooserActivity to its result in onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Created in initDialog before any showLoadDialog call and set to null by destroyDialog, which
     * is why hideLoadDialog checks for null.
     */
    QMUITipDialog loadingDialog ;

    /**
     * Values of mode, passed in the "mode" extra by the four static launchers; NEW_FILE is also
     * the default when the extra is missing.
     */
    public static final int NEW_FILE = 35;//新建文件
    public static final int EDIT_LOCAL_FILE = 36;//进入编辑页面起始编辑本地文件
    public static final int EDIT_REMOTE_FILE = 37;//进入编辑页面起始编辑已经打开的文件
    public static final int PREVIEW_REMOTE_TEMPLATE = 38;//进入编辑页面预览远程模板

    TextView mTvRight ;
    ImageView ivBack ;

    /**
     * Chosen in onCreate from the intent; editTemplate later changes it to EDIT_REMOTE_FILE, which
     * flips the top-bar button from edit to export.
     */
    private int mode = NEW_FILE;

    /**
     * Replaced by getExcelIntentData, so it is null in the modes whose launcher puts no
     * "filePath"; uploadFileToOss tests it with TextUtils.isEmpty, which covers both null and "".
     */
    private String filePath = "";

    /**
     * Starts as the "fileId" extra and is replaced by the server id after file creation, upload,
     * template preview and template fetch; downloadCurrentFile refuses to export while it is
     * empty.
     */
    private String fileId;

    private String templateId = "" ;

    /**
     * Read from a "fileName" extra that none of the four static launchers put, so it stays null
     * unless the caller adds it, and uploadFileToOss then falls back to the local file's name.
     */
    private String fileName = "" ;

    private String fileType; //指定打开的文件类型

    /**
     * Built once, on the first successful create or upload, and returned to the caller under
     * "wpsFileModel" on back. The remote and template paths do not set it, so leaving those
     * screens returns code -1.
     */
    private WpsFileModel fileModel ;

    /**
     * Read once when the activity object is built; most methods fetch WpsClient.getConfig() again
     * into a local.
     */
    SessionInfo config = WpsClient.getConfig();

    /** The server calls in flight, dropped when the screen is destroyed. */
    private final CompositeDisposable calls = new CompositeDisposable();

    /**
     * Starts the editor on a local file, which onCreate uploads before loading the editor.
     */
    public static void editLocalFile(Context context,String filePath,String fileType){
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("filePath",filePath);
        intent.putExtra("mode",EDIT_LOCAL_FILE);
        intent.putExtra("fileType", fileType);
        context.startActivity(intent);
    }

    /**
     * Starts the editor on a server file, whose id is sent to the preview endpoint.
     */
    public static void editRemoteFile(Context context,String fileId,String fileType){
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("fileId",fileId);
        intent.putExtra("mode",EDIT_REMOTE_FILE);
        intent.putExtra("fileType", fileType);
        context.startActivity(intent);
    }

    /**
     * Starts a read-only template preview; the top-bar button then offers to edit it.
     */
    public static void previewTemplateFile(Context context,String templateId,String fileType){
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("templateId",templateId);
        intent.putExtra("mode",PREVIEW_REMOTE_TEMPLATE);
        intent.putExtra("fileType", fileType);
        context.startActivity(intent);
    }

    /**
     * Starts the create flow, which first asks the user for a file name.
     */
    public static void createFile(Context context,String fileType){
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("fileType", fileType);
        intent.putExtra("mode",NEW_FILE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views are looked up before initDialog and initTopBar, and the intent is read before
        // setMode, because both of those use the fields set here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_activity_new_excel);
        webView = findViewById(R.id.web_view);
        mTvRight = findViewById(R.id.tv_right);
        ivBack = findViewById(R.id.iv_back);

        initDialog();
        initTopBar();
        getExcelIntentData();

        // Labels the top-bar button for the mode just read from the intent.
        setMode(mode);

        Log.d(TAG, " onCreate file mode:" + mode + " filePath：" + filePath);

        if (mode == NEW_FILE){
            inputFileNameDialog();
        }else if (mode == EDIT_LOCAL_FILE){//打开本地文件进行编辑
            openFile();
        }else if (mode == EDIT_REMOTE_FILE){//打开远程文件进行编辑
            prepareRemoteFile();
        }else if (mode == PREVIEW_REMOTE_TEMPLATE){//打开模板文件进行预览
            // The preview's id replaces fileId, which the intent left null in this mode, so a
            // later editTemplate sends that id to fetchTemplate. Errors are only logged and no
            // loading dialog is shown here.
            WpsRemoteService.previewTemplate(templateId,fileType, new ResultCallback<WpsCommon>() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(WpsCommon data) {
                    fileId = data.getId();
                    startWebView(data.getPreview_url());
                }

                @Override
                public void onError(String code) {
                    Log.e(TAG,"previewTemplate:"+code);
                }
            });
        }
    }


    /**
     * Returns without a word when a current user exists and has not saved a version; with no
     * current user the export confirmation is always shown.
     */
    private void exportFile() {
        if (FileNavigator.getCurrentUser() != null && !FileNavigator.getCurrentUser().isVersionSaved()) {
            return;
        }
        showDownloadTipDialog();
    }

    /**
     * Turns the previewed template into an editable file: the returned id and URL replace the
     * preview's, and switching to EDIT_REMOTE_FILE makes the next button tap export instead.
     * Errors show the returned code as a toast.
     */
    private void editTemplate() {
        WpsRemoteService.fetchTemplate(fileId, fileType, new ResultCallback<WpsCommon>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(WpsCommon data) {
                fileId = data.getId();
                startWebView(data.getPreview_url());
                setMode(EDIT_REMOTE_FILE);
            }

            @Override
            public void onError(String code) {
                Toast.makeText(EditActivity.this, code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 新建文件（编辑状态）
     */
    private void newFile(String fileName) {
        // Expects the full name with the type suffix already added by inputFileNameDialog.
        showLoadDialog();
        SessionInfo config = WpsClient.getConfig();
        Log.i(TAG," newFile:"+config.getToken());
        Observable<JsonObject> fileInfo = WpsClient.getInstance().getApi().createFile(config.getToken(), config.getAppId(), config.getEnv(), fileType,config.getPlatform(),fileName);
        fileInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        calls.add(d);
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        // The loading dialog is hidden before parsing, so a parse failure in the
                        // catch below leaves no spinner but also loads no page.
                        hideLoadDialog();
                        Log.i(TAG,"onNext:"+jsonObject.toString());
                        try {
                            int code = jsonObject.get("code").getAsInt();
                            // Only code 0 loads the editor; any other code shows an exit dialog
                            // whose confirm ends the screen through confirmExitDialog and whose
                            // cancel keeps the screen open with nothing loaded.
                            if (code == 0) {
                                String url = jsonObject.getAsJsonObject("data").get("redirect_url").getAsString();

                                // The id arrives as a number and is stored as text, so 123 becomes
                                // "123".
                                fileId = "" + jsonObject.getAsJsonObject("data").get("id").getAsInt();

                                Log.i(TAG, "================" + jsonObject.toString());
                                // fileModel is filled only on first success, so a later success
                                // does not replace the model that back returns.
                                if (null == fileModel) {
                                    fileModel = new WpsFileModel();
                                    fileModel.id = fileId;
                                    fileModel.preview_url = url;
                                }
                                startWebView(url);
                            } else {
                                //报错，
                                new QMUIDialog.MessageDialogBuilder(EditActivity.this)
                                        .setTitle("提示")
                                        .setMessage("确定要退出编辑吗？")
                                        .addAction("取消",(dialog, index) -> dialog.dismiss())
                                        .addAction("确定", (dialog, index) -> confirmExitDialog(dialog,index))
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Hands the caller code -1 with RESULT_OK and closes the screen.
                    private void confirmExitDialog(QMUIDialog dialog ,int index) {
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("code", -1);
                        // The caller receives an OK result and finds the failure only in the
                        // "code" extra.
                        setResult(RESULT_OK, intent);
                        EditActivity.this.finish();
                    }

                    // Hides the spinner only; the screen stays open with no page.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        Log.i(TAG,"onError:"+e.toString());
                        hideLoadDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sends the fileId taken from the intent to the preview endpoint together with the session
     * fields.
     */
    private void prepareRemoteFile() {
        SessionInfo config = WpsClient.getConfig();
        showLoadDialog();
        Observable<JsonObject> previewInfo = WpsClient.getInstance().getApi().getPreview(config.getToken(), fileId, config.getAppId(), config.getEnv(),fileType,config.getPlatform());
        previewInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        calls.add(d);
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        Log.i(TAG, "prepareRemoteFile jsonObject " + jsonObject.toString());
                        // Any response without data.preview_url throws here, and is handed to
                        // onError below.
                        try {
                            String data = jsonObject.get("data").getAsJsonObject().get("preview_url").getAsString();

                            startWebView(data);
                            // The spinner is dismissed only after the load has been started;
                            // failures reach onError, which dismisses it there.
                            hideLoadDialog();
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        Log.e(TAG, "prepareRemoteFile onError" + e.getMessage());
                        hideLoadDialog();
                        showTipDialog("登录信息过期，需要重新登录",2000L);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //本地文件初始化
    private void openFile() {
        // Local files are opened by uploading them first; the editor then works on the registered
        // server copy.
        uploadFileToOss();
    }

    private void uploadFileToOss() {
        SessionInfo config = WpsClient.getConfig();

        // A missing path or file returns before the spinner appears, leaving the screen blank.
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (!file.exists()) return;

        String suffix = FileUtils.getExtension(file.getName());
        // A random UUID loses its four dashes, so its 36 characters become 32 hex digits, and the
        // local file's extension from FileUtils.getExtension is appended to form the upload name.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        //上传到oss的文件名称
        String name = uuid + suffix;

        showLoadDialog();
        // The spinner is dismissed through handler.post because the upload listener is not known
        // to call back on the main thread; handler was built on the main thread with the activity.
        OssUploader.getInstance().uploadWpsFile(file.getAbsolutePath(), name, config.getAppId(),config.getUserId(),
                config.getTenantId(),new UploadListener() {
                    @Override
                    public void onSuccess(UploadRequest uploadFileRequest, UploadResult uploadFileResult) {
                        Log.i(TAG,"OssUploadSuccess:"+uploadFileRequest.toString());
                        // Uses the fileName extra when present and non-empty, otherwise the local
                        // file's own name, e.g. "budget.xlsx".
                        String fileName = EditActivity.this.fileName;
                        if (null == EditActivity.this.fileName || EditActivity.this.fileName.length()<=0)
                            fileName = file.getName();
                        // The uploaded copy's download URL is registered with the server, which
                        // answers with the id and preview URL used by the editor.
                        uploadInfoToServer(uploadFileRequest.getDownloadUrl(),fileName);
                        handler.post(()->hideLoadDialog());
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.i(TAG,"OssUploadProgress:"+progress);
                    }

                    @Override
                    public void onFailure() {
                        Log.e(TAG,"OssUploadFailure:");
                        handler.post(()->hideLoadDialog());
                    }
                });
    }

    /**
     * Builds a JSON body from the download URL, display name, session fields and file type, posts
     * it with the token, then loads the returned preview URL.
     */
    private void uploadInfoToServer(String downloadUrl, String name) {

        Log.d(TAG, "uploadInfoToServer downloadUrl:" + downloadUrl + " name:" + name);

        SessionInfo config = WpsClient.getConfig();


        String file = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("download_url", downloadUrl);
            jsonObject.put("name", name);
            jsonObject.put("_w_app_id", config.getAppId());
            jsonObject.put("_w_env", config.getEnv());
            jsonObject.put("_w_platform", config.getPlatform());
            jsonObject.put("file_type",fileType);

            // If building the JSON throws, file stays "" and an empty body is still sent.
            file = jsonObject.toString();
            Log.d(TAG, file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), file);

        Observable<JsonObject> fileInfo = WpsClient.getInstance().getApi().saveUploadedFile(config.getToken(), requestBody);
        fileInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        calls.add(d);
                    }

                    @Override
                    public void onNext(@NonNull JsonObject jsonObject) {
                        Log.i(TAG,"uploadInfoToServer onNext"+jsonObject.toString());
                        try {

                            // Unlike newFile, the id is read as a string here; a missing data,
                            // preview_url or id field throws into the catch below.
                            String data = jsonObject.get("data").getAsJsonObject().get("preview_url").getAsString();
                            fileId = jsonObject.get("data").getAsJsonObject().get("id").getAsString();

                            if (null == fileModel) {
                                fileModel = new WpsFileModel();
                                fileModel.id = fileId;
                                fileModel.preview_url = data;
                            }

                            startWebView(data);

                        } catch (Exception e) {
                            // A bad response and a failed call both show the same 3-second failure
                            // tip.
                            e.printStackTrace();
                            showTipDialog("编辑本地文件失败",3000L);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        e.printStackTrace();
                        Log.e(TAG,"onError"+e.toString());
                        showTipDialog("编辑本地文件失败",3000L);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * One button serves two modes: in template preview it calls editTemplate, in every other mode
     * exportFile, so setMode's label and this choice both follow mode.
     */
    private void initTopBar() {
        mTvRight.setOnClickListener(v -> {
            if (mode == PREVIEW_REMOTE_TEMPLATE) {
                editTemplate();
            } else {
                exportFile();
            }
        });
        ivBack.setOnClickListener(v -> onBackPressed());
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so only its two buttons close it:
     * cancel finishes the activity, confirm with text calls newFile, and confirm while empty shows
     * a toast and keeps the dialog open. For example "report" becomes "report" plus the suffix
     * FileUtils.getSuffixForType gives for fileType.
     */
    private void inputFileNameDialog() {

        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        //建立输入框对应的Qmuidialog
        builder.setTitle("提示")

                .setPlaceholder("在此输入您的文件名")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                    finish();
                })
                .addAction("确定", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    if (text != null && text.length() > 0) {
                        String fileName = text.toString();
                        String name = fileName + FileUtils.getSuffixForType(fileType);
                        newFile(name);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(this, "请输入文件名", Toast.LENGTH_SHORT).show();
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false).show();
    }


    private void startWebView(String url) {
        // Each call reconfigures the settings and replaces both clients; the template path calls
        // this twice, once for the preview and once for the editable file.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBlockNetworkImage(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);//设置webView推荐使用的窗口
        webSettings.setSupportMultipleWindows(true);//允许多窗口
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
//        设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The session object is captured once, but getToken is called at each injection, so it
        // sends the token held at that moment.
        SessionInfo session = WpsClient.getConfig();
        // Only pages of the editor's own site are given the token.
        String editorSite = Uri.parse(url).getAuthority();

        webView.setWebViewClient(new WebViewClient() {

            // hideToolBarItem runs on each of these WebView events; since it always targets a
            // fixed index, repeated runs keep the same item hidden.
            @Override
            public void onLoadResource(WebView view, String url) {
                hideToolBarItem(view, null);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Defines a global WPS_GetToken that returns the current session token to the
                // editor's page scripts. It is injected again on each progress change below,
                // because a navigation can drop functions defined earlier.
                if (onSite(editorSite, url))
                    view.loadUrl(String.format("javascript:function WPS_GetToken(){return {token : '%s'} }", session.getToken()));
                hideToolBarItem(view, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideToolBarItem(view, null);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                hideToolBarItem(view, null);
                // Returning the superclass's value leaves the WebView's default handling of the
                // navigation in place.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to Logcat with its line and source, and returning true
                // marks the message as handled here.
                Log.d(TAG, "onConsoleMessage " + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Injects the token function again whenever the current page is on the editor's
                // site; pages on other authorities get nothing.
                super.onProgressChanged(view, newProgress);
                if (onSite(editorSite, view.getUrl()))
                    view.loadUrl(String.format("javascript:function WPS_GetToken(){return {token : '%s'} }", session.getToken()));
                hideToolBarItem(view, null);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });

        webView.loadUrl(url);
    }

    private static boolean onSite(String site, String pageUrl) {
        return site != null && pageUrl != null && site.equals(Uri.parse(pageUrl).getAuthority());
    }

    /**
     * Defines hideOther in the page and calls it straight away, which hides one toolbar item by
     * index, the same one however often it runs. File types starting with "p" hide the third item,
     * and all others hide the second. The canvasUrl argument is not read.
     */
    private void hideToolBarItem(WebView view, String canvasUrl) {

        String toolBarFun;
        // A fileType starting with "p" selects item index 2, any other selects index 1.
        if (fileType.startsWith("p")){
            toolBarFun = "javascript:function hideOther() {document.getElementsByClassName('tool-bar-item')[2].style.display='none';}";
        }else {
            toolBarFun = "javascript:function hideOther() {document.getElementsByClassName('tool-bar-item')[1].style.display='none';}";
        }
        // The first load defines hideOther and the second calls it, so the order matters. If the
        // page has fewer items than the index, the script fails inside the page, not in Java.
        view.loadUrl(toolBarFun);

        view.loadUrl("javascript:hideOther();");
    }

    /**
     * Must run before any showLoadDialog; onCreate calls it first.
     */
    private void initDialog() {

        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    private void showLoadDialog() {
        loadingDialog.show();
    }

    /**
     * The null check covers calls after destroyDialog has cleared the field, such as a post queued
     * by the upload listener.
     */
    private void hideLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Leaves loadingDialog null, so showLoadDialog must not run after this.
     */
    private void destroyDialog() {
        loadingDialog.cancel();
        loadingDialog = null;
    }

    private void getExcelIntentData() {
        // Missing extras come back as null and replace the field initializers, except mode, which
        // defaults to NEW_FILE.
        fileType = getIntent().getStringExtra("fileType");
        mode = getIntent().getIntExtra("mode", NEW_FILE);
        filePath = getIntent().getStringExtra("filePath");
        fileId = getIntent().getStringExtra("fileId");
        templateId = getIntent().getStringExtra("templateId");
        fileName = getIntent().getStringExtra("fileName");
    }

    /**
     * Stores the mode and labels the button: "编辑" for template preview, "导出" for every other mode.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (this.mode == PREVIEW_REMOTE_TEMPLATE) {
            mTvRight.setText("编辑");
        } else {
            mTvRight.setText("导出");
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming returns RESULT_OK with code 0 and the model, or with code -1 when fileModel
        // is still null, since the second putExtra replaces the 0.
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定要退出编辑吗？")
                .addAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    Log.i(TAG, "onBackPressed");
                    Intent intent = new Intent();
                    intent.putExtra("code", 0);
                    if (fileModel != null)
                        intent.putExtra("wpsFileModel", fileModel);
                    else
                        intent.putExtra("code", -1);

                    setResult(RESULT_OK, intent);
                    finish();
                })
                .show();
    }

    /**
     * Created on the main thread with the activity, so posted dialog work runs there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops the server observers before destroyDialog clears loadingDialog.
        calls.dispose();
        destroyDialog();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no pending callback the result is dropped; otherwise the array callback takes
        // precedence over the single-Uri one.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered once and then cleared, so onResume does not answer it again
        // with null.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onResume() {
        // Answers a chooser that closed without reaching onActivityResult with null, so the page
        // is not left waiting.
        super.onResume();
        if (null != uploadMessage) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (null != uploadMessageAboveL) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    private void openImageChooserActivity() {
        // Offers only openable content of image MIME types, under the title "Image Chooser".
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void showDownloadTipDialog() {

        // Asks the user to save a version in the editor first; only the confirm button starts
        // downloadCurrentFile.
        new QMUIDialog.MessageDialogBuilder(this).setTitle("提示")
                .setMessage("为确保您保存为最新版本，请先点击页面右上角“设置”按钮中的“保存版本”，再进行导出")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    downloadCurrentFile();
                })
                .show();

    }
    private void showTipDialog(String tip,long showDuration) {
        // Each call builds its own dialog and dismisses it after showDuration milliseconds through
        // handler, e.g. 2000L for two seconds.
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        handler.postDelayed(()-> tipDialog.dismiss(),showDuration);

    }
    /**
     * Asks the server for the file's name and download URL, downloads it into a file from
     * FileUtils.createDownloadFile, copies it into the device's downloads, then reports success.
     * An empty fileId stops before any call with a 2-second tip.
     */
    private void downloadCurrentFile() {
        SessionInfo session = WpsClient.getConfig();
        String token = session.getToken();
        if (TextUtils.isEmpty(fileId)){
            showTipDialog("获取文件id异常，保存失败",2000L);
            return ;
        }
        showLoadDialog();
        WpsClient.getInstance().getApi().getFile(token,fileId,session.getAppId(),session.getEnv(),session.getPlatform())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(data ->data.getData())
                .flatMap(data->{ //1.请求返回文件下载链接 》2.下载返回流
                    return Observable.create(emitter -> {
                        File file = FileUtils.createDownloadFile(data.getName(),data.getDownload_url());
                        OssUploader.getInstance().downloadFromDefaultBucket(file.getAbsolutePath(), data.getDownload_url(), new DownloadCallback() {
                            @Override
                            public void onSuccess(String localFilePath) {
                                // The copy into downloads runs before the file is emitted, so the
                                // success tip follows the copy.
                                FileUtils.saveToDownloads(localFilePath,EditActivity.this);
                                emitter.onNext(file);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                emitter.onError(new Exception("上传异常"+e.getMessage()));
                            }
                        });
                    });
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        calls.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull Object data) {
                        //返回到主线程
                        hideLoadDialog();
                        showTipDialog("导出本地成功",2000L);
                        showTipDialog("路径：文件管理->excel_download",2000L);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                        // Reached when getFile, the mapping or the download fails; the failure tip
                        // is shown and the spinner hidden.
                        showTipDialog("导出本地失败",2000L);
                        Log.d(TAG,"downloadCurrentFile onError:"+throwable.getMessage());
                        hideLoadDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
