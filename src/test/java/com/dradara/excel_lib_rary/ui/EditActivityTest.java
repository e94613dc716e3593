/*
 * Drives EditActivity against the local server: creating, uploading, opening and exporting files,
 * template preview and copy, token handling in the WebView, calls dropped after close, and the
 * file chooser. Each screen is launched through its public starter method. Most tests wait until
 * the WebView has loaded a URL, which marks that the server round trip has finished.
 */
package com.dradara.excel_lib_rary.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.ServerTestBase;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.network.client.WpsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest extends ServerTestBase {

    private static String loaded(Activity editor) {
        // The WebView shadow's last loaded URL, null until the editor has loaded anything.
        return shadowOf((WebView) editor.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static EditActivity open(String templateId) throws Exception {
        // Templates are previewed as sheets ("s"), and waiting for a load means the template call
        // has returned.
        EditActivity editor = launch(EditActivity.class, c -> EditActivity.previewTemplateFile(c, templateId, "s"));
        idleUntil(() -> loaded(editor) != null);
        return editor;
    }

    @Test
    public void newFileAsksANameCreatesItOpensTheEditorAndReturnsTheModel() throws Exception {
        EditActivity editor = launch(EditActivity.class, c -> EditActivity.createFile(c, "s"));
        // Confirming with the name field empty must keep the dialog open and show a toast.
        clickInDialog("确定");
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("预算");
        clickInDialog("确定");
        idleUntil(() -> loaded(editor) != null);
        WpsFileModel created = serverFiles().get(0);
        // Type "s" gives the new file the .xlsx suffix, and the editor then loads that file's
        // preview URL.
        assertEquals("预算.xlsx", created.name);
        assertEquals(created.preview_url, loaded(editor));

        // Leaving asks for confirmation, and afterwards the result carries RESULT_OK, code 0 and
        // the created model.
        editor.onBackPressed();
        clickInDialog("确定");
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(0, result.getIntExtra("code", -1));
        assertEquals(created.id, ((WpsFileModel) result.getSerializableExtra("wpsFileModel")).id);
    }

    @Test
    public void localFileIsUploadedRegisteredAndPreviewed() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.xlsx");
        // The five bytes "a,b,c" are what the registered size of 5 checks.
        Files.write(local.toPath(), "a,b,c".getBytes(StandardCharsets.UTF_8));
        EditActivity editor = launch(EditActivity.class, c -> EditActivity.editLocalFile(c, local.getPath(), "s"));
        idleUntil(() -> loaded(editor) != null);
        WpsFileModel registered = serverFiles().get(0);
        assertEquals("local.xlsx", registered.name);
        assertEquals(5, registered.size);
        assertEquals(registered.preview_url, loaded(editor));
    }

    @Test
    public void cloudFileOpensItsPreview_orTellsToSignInAgainWhenTheCallFails() throws Exception {
        String id = api().createFile("local-token", "excel", 1, "w", 2, "memo.docx").blockingFirst()
                .getAsJsonObject("data").get("id").getAsString();
        EditActivity editor = launch(EditActivity.class, c -> EditActivity.editRemoteFile(c, id, "w"));
        idleUntil(() -> loaded(editor) != null);
        assertEquals(serverFiles().get(0).preview_url, loaded(editor));

        // Without a token the server call fails, and the editor shows the sign-in-again message
        // instead of loading anything.
        WpsClient.getConfig().setToken(null);
        EditActivity refused = launch(EditActivity.class, c -> EditActivity.editRemoteFile(c, id, "w"));
        idleUntil(() -> dialogText().contains("登录信息过期，需要重新登录"));
        assertNull(loaded(refused));
    }

    @Test
    public void aCallStillRunningWhenTheEditorCloses_isDropped() throws Exception {
        String id = api().createFile("local-token", "excel", 1, "w", 2, "memo.docx").blockingFirst()
                .getAsJsonObject("data").get("id").getAsString();
        // Io work is held before the editor starts, so its server call is still pending when the
        // activity is destroyed.
        List<Runnable> calls = holdIoCalls();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditActivity.editRemoteFile(host, id, "w");
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        editor.pause().stop().destroy();
        // Running the held calls only after destroy, then draining the main looper, shows that the
        // late result is never loaded.
        calls.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(loaded(editor.get()));
    }

    /** How many of the page's loads hand it the token, as the editor's WebView clients run for it. */
    private static long tokenLoads(WebView web, String page) {
        List<String> loads = new ArrayList<>();
        // A throwaway WebView that records every loadUrl and reports page as its current URL, so
        // the clients' checks see the page under test.
        WebView view = new WebView(web.getContext()) {
            @Override
            public void loadUrl(String url) {
                loads.add(url);
            }

            @Override
            public String getUrl() {
                return page;
            }
        };
        shadowOf(web).getWebViewClient().onPageStarted(view, page, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(view, 100);
        // Only loads whose URL contains the token string are counted.
        return loads.stream().filter(url -> url.contains("local-token")).count();
    }

    @Test
    public void onlyTheEditorsOwnPagesAreGivenTheToken() throws Exception {
        EditActivity editor = open("1");
        WebView web = editor.findViewById(R.id.web_view);
        // On the editor's own page both the page-start and the full-progress hooks load the token,
        // giving 2; a foreign host gets none.
        assertEquals(2, tokenLoads(web, loaded(editor)));
        assertEquals(0, tokenLoads(web, "https://elsewhere.example/page"));
    }

    @Test
    public void templatePreviewThenEditCopiesItIntoTheUsersFiles() throws Exception {
        EditActivity editor = open("1");
        // A template preview loads the server's template page for the id rather than a user file.
        assertEquals(server.baseUrl() + "office/templates/1", loaded(editor));
        TextView right = editor.findViewById(R.id.tv_right);
        assertEquals("编辑", right.getText().toString());

        // Edit copies the template into the user's files, and the button turning to 导出 marks that
        // the copy is open.
        right.performClick();
        idleUntil(() -> "导出".contentEquals(right.getText()));
        WpsFileModel copy = serverFiles().get(0);
        assertEquals("月度预算.xlsx", copy.name);
        assertEquals(copy.preview_url, loaded(editor));
    }

    @Test
    public void exportCopiesTheCloudFileToDownloads_butNotWithoutAFileId() throws Exception {
        // The fetched template supplies a cloud file id for export.
        String id = api().fetchTemplate("local-token", "2", "excel", "s").blockingFirst().getData().getId();
        EditActivity editor = launch(EditActivity.class, c -> EditActivity.editRemoteFile(c, id, "s"));
        idleUntil(() -> loaded(editor) != null);
        editor.findViewById(R.id.tv_right).performClick();
        clickInDialog("确定");
        idleUntil(() -> dialogText().contains("路径：文件管理->excel_download"));
        // The exported file under Downloads/excel_download holds exactly the template's content.
        assertEquals("模板：考勤表", new String(Files.readAllBytes(exported("考勤表.xlsx").toPath()), StandardCharsets.UTF_8));

        // A new file that was never named has no id, so export stops with an error dialog.
        EditActivity unnamed = launch(EditActivity.class, c -> EditActivity.createFile(c, "s"));
        unnamed.findViewById(R.id.tv_right).performClick();
        clickInDialog("确定");
        assertTrue(dialogText().contains("获取文件id异常，保存失败"));
    }

    @Test
    public void fileChooserHandsTheChosenImagesOrNullToThePage() throws Exception {
        EditActivity editor = open("1");
        WebView web = editor.findViewById(R.id.web_view);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        assertTrue(chrome.onShowFileChooser(web, answers::add, null));
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, answers.get(0));

        chrome.onShowFileChooser(web, answers::add, null);
        // A cancelled pick still answers the page, with null, so its callback is not left pending.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
    }
}
