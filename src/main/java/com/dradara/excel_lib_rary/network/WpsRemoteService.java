/*
 * Runs every library server call along one path. Each public method builds an Observable from the
 * Retrofit API, some adding the session's token, app id, env or platform, and passes it to call.
 * call signals onStart, runs the request on the IO scheduler and answers the callback on the main
 * thread. getTemplates reshapes its reply so the callback gets only the list of son files. The API
 * is fetched again for each request, so a base URL changed in the session takes effect on the next
 * call.
 */
package com.dradara.excel_lib_rary.network;

import com.dradara.excel_lib_rary.callback.ResultCallback;
import com.dradara.excel_lib_rary.config.SessionInfo;
import com.dradara.excel_lib_rary.data.entity.Kind;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.Template;
import com.dradara.excel_lib_rary.data.entity.WpsCommon;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.network.client.WpsClient;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The library's server calls that answer a ResultCallback on the main thread: code 0 hands the
 * data on, any other code or a failed call hands the message to onError.
 */
public class WpsRemoteService {

    public static void getAllKinds(ResultCallback<List<Kind>> callback) {
        call(WpsClient.getInstance().getApi().getAllKinds(), callback);
    }

    public static void getTemplates(String kindId, ResultCallback<List<Template.SonFilesBean>> callback) {
        // The map keeps the code and message but swaps the data for its son_files list. A null
        // data stays null, so a code-0 reply with no data reaches onSuccess with null.
        call(WpsClient.getInstance().getApi().getTemplates(kindId).map(result -> {
            Result<List<Template.SonFilesBean>> files = new Result<>();
            files.setCode(result.getCode());
            files.setMessage(result.getMessage());
            files.setData(result.getData() == null ? null : result.getData().getSon_files());
            return files;
        }), callback);
    }

    public static void getRemoteFiles(ResultCallback<List<WpsFileModel>> callback) {
        SessionInfo config = WpsClient.getConfig();
        // The session values are read when the request is built, so a token set after this point
        // does not reach this request.
        call(WpsClient.getInstance().getApi().listFiles(config.getToken(), config.getAppId(), config.getEnv(), config.getPlatform()), callback);
    }

    public static void previewTemplate(String templateId, String fileType, ResultCallback<WpsCommon> callback) {
        call(WpsClient.getInstance().getApi().previewTemplate(templateId, fileType), callback);
    }

    public static void fetchTemplate(String fileId, String fileType, ResultCallback<WpsCommon> callback) {
        SessionInfo config = WpsClient.getConfig();
        call(WpsClient.getInstance().getApi().fetchTemplate(config.getToken(), fileId, config.getAppId(), fileType), callback);
    }

    private static <T> void call(Observable<Result<T>> observable, ResultCallback<T> callback) {
        // onStart runs synchronously on the caller's thread before subscription, not on the main
        // thread.
        callback.onStart();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null code counts as failure, so a reply without a code goes to onError
                    // with its message.
                    if (result.getCode() != null && result.getCode() == 0) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onError(result.getMessage());
                    }
                }, e -> callback.onError(e.getMessage()));
    }
}
