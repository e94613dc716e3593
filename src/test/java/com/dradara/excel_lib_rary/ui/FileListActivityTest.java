/*
 * Drives the cloud file list against the server that ServerTestBase runs. Two templates are first
 * turned into server files through api(), and the list is expected to show both, newest first. The
 * first row is then opened, downloaded and deleted, in that order. The delete comes last because
 * it changes which file sits in the first row.
 */
package com.dradara.excel_lib_rary.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest extends ServerTestBase {

    @Test
    public void listsTheCloudFilesNewestFirstThenOpensDownloadsAndDeletesOne() throws Exception {
        // Fetched first, so this file is the older one. After the delete it is the only file left,
        // named 会议纪要.docx.
        api().fetchTemplate("local-token", "3", "excel", "w").blockingFirst();
        String newest = api().fetchTemplate("local-token", "1", "excel", "s").blockingFirst().getData().getId();
        FileListActivity list = launch(FileListActivity.class, FileListActivity::showFile);
        RecyclerView rows = list.findViewById(R.id.rv_file);
        // The list loads off the main thread, so the test idles until both rows arrive. It then
        // lays the view out, because getChildAt returns rows only after layout.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        layout(rows);

        rows.getChildAt(0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(newest, edit.getStringExtra("fileId"));

        // The download is checked twice: first by its toast, then by the exported file's bytes,
        // which hold the template's text.
        rows.getChildAt(0).findViewById(R.id.btn_download).performClick();
        idleUntil(() -> "已经下载到本地".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("模板：月度预算", new String(Files.readAllBytes(exported("月度预算.xlsx").toPath()), StandardCharsets.UTF_8));

        // A long click only asks for confirmation. The row disappears and the server drops the
        // file only after 确定 is clicked.
        rows.getChildAt(0).performLongClick();
        clickInDialog("确定");
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("会议纪要.docx", serverFiles().get(0).name);
        assertEquals(1, serverFiles().size());
    }
}
