/*
 * Robolectric tests of TemplateDetailActivity over the app's template database: sharing, editing
 * under a typed name, reloading from a recommendation, reading a downloaded template, toggling the
 * favourite and two failed previews. Every test starts through open, which also stores the DAO in
 * templates, so that field is set only after open has run. idleUntil waits wherever a result
 * arrives some time after the click rather than at once.
 */
package com.fenvidor.excel.ui.mime.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.fenvidor.excel.AppTestBase;
import com.fenvidor.excel.dao.DatabaseManager;
import com.fenvidor.excel.dao.TemplateEntityDao;
import com.fenvidor.excel.ui.mime.yulan.YulanActivity;
import com.fenvidor.excel.utils.FileManager;
import com.lxd.cybfdtgfrauyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.office.OfficeServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateDetailActivityTest extends AppTestBase {
    private TemplateEntityDao templates;

    /** As the template grid starts it, once the template and its 10 recommendations show. */
    private TemplateDetailActivity open(int id) throws Exception {
        templates = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getTemplateEntityDao();
        TemplateDetailActivity detail = launch(TemplateDetailActivity.class, c -> TemplateDetailActivity.start(c, templates.getById(id), id, 1));
        // The list fills after launch, and the row clicks below need all ten rows bound.
        idleUntil(() -> detail.binding.rvTui.getAdapter().getItemCount() == 10);
        assertEquals(templates.getById(id).name, detail.binding.tvName.getText().toString());
        return detail;
    }

    @Test
    public void sharesAndEditsTheTemplate_andARecommendationReloadsIt() throws Exception {
        TemplateDetailActivity detail = open(7);
        detail.getRightImageRight().performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(detail).getAction());

        detail.binding.btnPreview.performClick();
        nameTheFile("预算");
        Intent edit = started(detail);
        assertEquals(36, edit.getIntExtra("mode", 0));
        assertEquals("预算", edit.getStringExtra("fileName"));
        assertEquals("模板：月度预算", new String(Files.readAllBytes(new File(edit.getStringExtra("filePath")).toPath()), StandardCharsets.UTF_8));

        // If row 0 is the open template itself, row 1 is clicked instead, so the screen has to
        // change its name.
        int row = name(detail.binding.rvTui, 0).equals("月度预算") ? 1 : 0;
        String other = name(detail.binding.rvTui, row);
        click(detail.binding.rvTui, row, R.id.iv_image);
        idleUntil(() -> other.contentEquals(detail.binding.tvName.getText()));
    }

    @Test
    public void previewShowsTheDownloadedTemplateInTheReader() throws Exception {
        TemplateDetailActivity detail = open(1);
        // With eventType 1, the finished download is expected to open YulanActivity.
        detail.eventType = 1;
        FileManager.getInstance(detail).initWpsInfo(detail);
        detail.downloadFile(FileManager.getInstance(detail).getWps_down_load_path() + "工作汇报", detail.templateEntity.getFile_url());
        YulanActivity reader = next(detail, YulanActivity.class);
        TextView shown = (TextView) find(reader.getWindow().getDecorView(), v -> v instanceof TextView);
        // 模板：工作汇报 is 7 characters of 3 UTF-8 bytes each, so 21 B. The name gains .pptx, which the
        // path given above lacks.
        assertEquals("工作汇报.pptx\n" + "模板：工作汇报".getBytes(StandardCharsets.UTF_8).length + " B", shown.getText().toString());
    }

    @Test
    public void favouriteTogglesInTheDatabase_andAMissingOrFailedDownloadIsTold() throws Exception {
        TemplateDetailActivity detail = open(8);
        // The first click sets collect to 1 and the second sets it back to 0. The writes land
        // later, hence the waits.
        detail.binding.ivShoucang.performClick();
        idleUntil(() -> templates.getById(8).collect == 1);
        detail.binding.ivShoucang.performClick();
        idleUntil(() -> templates.getById(8).collect == 0);

        open(9).binding.btnPreview.performClick();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

        TemplateDetailActivity failing = open(6);
        new File(FileManager.getInstance(failing).getWps_down_load_path() + "述职报告.pptx").delete();
        // Stopping the server at once leaves a free port that refuses connections, so the download
        // must fail.
        OfficeServer gone = OfficeServer.start(0);
        WpsClient.getConfig().setBaseUrl(gone.baseUrl());
        gone.stop();
        failing.binding.btnPreview.performClick();
        idleUntil(() -> "下载模板失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
