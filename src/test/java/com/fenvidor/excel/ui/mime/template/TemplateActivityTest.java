/*
 * Opens TemplateActivity from MainActivity's template button and checks its three local templates.
 * It checks their names and order, that the image opens TemplateDetailActivity and that share
 * starts a chooser. It also checks that edit names a new file, runs EditActivity and stores the
 * editor's result in the cache with the template's content. A signed-out edit must go to
 * LoginActivity, and a template whose download fails must show a toast.
 */
package com.fenvidor.excel.ui.mime.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.ui.EditActivity;
import com.fenvidor.excel.AppTestBase;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.lxd.cybfdtgfrauyt.R;
import com.viterbibi.module_user.activity.login.LoginActivity;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest extends AppTestBase {
    /**
     * Set by open once the list has its three rows; the tests then act on it.
     */
    private RecyclerView rows;

    private TemplateActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.btnTemplate.performClick();
        TemplateActivity screen = next(main, TemplateActivity.class);
        // rows is assigned inside the wait, so when the wait ends it refers to this screen's list.
        idleUntil(() -> (rows = screen.findViewById(R.id.recycler)) != null && rows.getAdapter().getItemCount() == 3);
        return screen;
    }

    @Test
    public void showsTheLocalTemplatesOfItsType() throws Exception {
        TemplateActivity screen = open();
        assertEquals("Excel模板", screen.getTopicTitle().getText().toString());
        assertEquals("月度预算", name(rows, 0));
        assertEquals("考勤表", name(rows, 1));
        assertEquals("销售报表", name(rows, 2));
    }

    @Test
    public void gridOpensTheDetailSharesAndEditsATemplateIntoTheCache() throws Exception {
        TemplateActivity screen = open();
        click(rows, 1, R.id.iv_image);
        Intent detail = started(screen);
        assertEquals(TemplateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second template's image must open the detail screen with templateId 8.
        assertEquals(8, detail.getIntExtra("templateId", 0));
        click(rows, 1, R.id.layout_share);
        assertEquals(Intent.ACTION_CHOOSER, started(screen).getAction());

        click(rows, 0, R.id.layout_edit);
        nameTheFile("季度预算");
        Intent edit = started(screen);
        assertEquals(36, edit.getIntExtra("mode", 0));
        // The editor is built from the started intent and idled until its WebView has loaded a
        // URL. A back press then asks for confirmation, which 确定 gives.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        WebView page = editor.findViewById(com.dradara.excel_lib_rary.R.id.web_view);
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        editor.onBackPressed();
        clickInDialog("确定");
        // receiveResult hands the editor's result intent to the template screen, as if the editor
        // had returned it.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idleUntil(() -> cache.getAll().size() == 1);
        assertEquals("季度预算.xlsx", cache.getAll().get(0).name);
        // The cached download_url is fetched with a plain OkHttpClient. Its body must be the
        // template's text, which shows that the stored file was copied from 月度预算.
        Request stored = new Request.Builder().url(cache.getAll().get(0).download_url).build();
        assertEquals("模板：月度预算", new OkHttpClient().newCall(stored).execute().body().string());
    }

    @Test
    public void editSendsAStrangerToSignIn_andTellsOfAFailedDownload() throws Exception {
        TemplateActivity screen = open();
        // While signed out, edit starts LoginActivity at once.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        click(rows, 2, R.id.layout_edit);
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());

        UserInfoUtils.getInstance().setUserInfoEntity(new UserInfoEntity("local-token"));
        // After signing in again, editing the third template fails at its download, and the
        // failure is reported by toast.
        click(rows, 2, R.id.layout_edit);
        idleUntil(() -> "下载模板失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
