/*
 * Exercises MainActivity through its tabs and buttons, with the server from ServerTestBase and the
 * signed-in user from AppTestBase. Most tests seed server files through api() before the screen
 * starts, because the documents list loads as soon as the screen is created. The tests cover the
 * documents list and its row menu (rename, share, open and delete), the cloud list, the course
 * videos, the online templates, the list/grid toggle and the signed-out warning. Loads run off the
 * main thread, so every check waits through idleUntil.
 */
package com.fenvidor.excel.ui.mime.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.dradara.excel_lib_rary.ui.FileListActivity;
import com.fenvidor.excel.AppTestBase;
import com.fenvidor.excel.ui.mime.main.fra.ThreeMainFragment;
import com.fenvidor.excel.ui.mime.video.VideoPlayActivity;
import com.lxd.cybfdtgfrauyt.R;
import com.viterbibi.module_user.activity.login.LoginActivity;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import xyz.doikki.videoplayer.player.VideoView;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * setup runs create, start and resume, so the first load is already under way when this
     * returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looks the list up again and lays it out on every call, so rows added since the last layout
     * exist as children.
     */
    private RecyclerView documents(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.recycler);
        layout(rows);
        return rows;
    }

    /** The more button of the first row, then the dialog's item: 0 rename, 1 share, 2 delete. */
    private static void more(RecyclerView rows, int item) {
        // Only the first row is used. The item index is passed as both position and id, together
        // with a null view.
        rows.getChildAt(0).findViewById(R.id.tv_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void startsOnTheDocumentsAndReachesTheOtherScreens() throws Exception {
        MainActivity main = start();
        // The three tabs in the view pager: item 1 holds the courses and item 2 the templates, as
        // the code below uses them.
        assertEquals(3, main.binding.tabLayout.getTabCount());
        main.binding.btnCloud.performClick();
        assertEquals(FileListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.binding.viewpager.setCurrentItem(1, false);
        idleUntil(() -> main.findViewById(R.id.recycler) != null && main.getSupportFragmentManager().getFragments().size() >= 2);
        RecyclerView courses = null;
        // ThreeMainFragment is skipped because its view also has a recycler, so main.findViewById
        // could return that list instead of the courses.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ThreeMainFragment) && f.getView() != null && f.getView().findViewById(R.id.recycler) != null) {
                courses = f.getView().findViewById(R.id.recycler);
            }
        }
        layout(courses);
        assertEquals(4, courses.getAdapter().getItemCount());
        // Clicking the second course must start a player with pid 2.
        courses.getChildAt(1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("2", play.getStringExtra("pid"));

        String url = server.baseUrl() + "course/2.mp4";
        // ShadowMediaPlayer needs media info registered for the URL before the player prepares it.
        // The info gives a 1000 ms duration and no preparation delay, so playback can begin.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        idleUntil(() -> find(player.getWindow().getDecorView(), v -> v instanceof VideoView && ((VideoView) v).isPlaying()) != null);
    }

    @Test
    public void aUserWhoJustSignedInSeesTheCloudFilesAndEditsAnOnlineTemplate() throws Exception {
        // Exactly one file exists on the server before sign-in, so the cloud list must end up with
        // one row.
        api().fetchTemplate("local-token", "3", "excel", "w").blockingFirst();
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        // The main screen starts signed out. It is paused and stopped while LoginActivity's
        // button1 is clicked, then restarted, so the test sees how MainActivity behaves on coming
        // back from sign-in.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        started.pause().stop();
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(android.R.id.button1).performClick();
        MainActivity main = started.restart().start().resume().get();

        main.binding.btnCloud.performClick();
        RecyclerView cloud = next(main, FileListActivity.class).findViewById(com.dradara.excel_lib_rary.R.id.rv_file);
        idleUntil(() -> cloud.getAdapter().getItemCount() == 1);

        // The templates page belongs to the library, so its views use the library's R ids.
        main.binding.viewpager.setCurrentItem(2, false);
        idleUntil(() -> main.findViewById(com.dradara.excel_lib_rary.R.id.rv_list) != null);
        RecyclerView templates = main.findViewById(com.dradara.excel_lib_rary.R.id.rv_list);
        idleUntil(() -> templates.getAdapter().getItemCount() == 2);
        layout(templates);
        templates.getChildAt(0).performClick();
        EditActivity editor = next(main, EditActivity.class);
        WebView page = editor.findViewById(com.dradara.excel_lib_rary.R.id.web_view);
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        TextView right = editor.findViewById(com.dradara.excel_lib_rary.R.id.tv_right);
        // tv_right saves the edited template. Its text changes to 导出 once the save is done, and
        // the copy becomes the server's second file, after the one fetched before sign-in.
        right.performClick();
        idleUntil(() -> "导出".contentEquals(right.getText()));
        assertEquals("月度预算.xlsx", serverFiles().get(1).name);
    }

    @Test
    public void showsTheServersPresentationsThenTheCache() throws Exception {
        // Two server files of different types, p and s, are seeded. The cache ends up with both,
        // while the documents list shows only the pptx.
        api().fetchTemplate("local-token", "5", "excel", "p").blockingFirst();
        api().fetchTemplate("local-token", "1", "excel", "s").blockingFirst();
        MainActivity main = start();
        RecyclerView rows = documents(main);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(2, cache.getAll().size());
        assertEquals("工作汇报.pptx", name(documents(main), 0));

        api().fetchTemplate("local-token", "5", "excel", "p").blockingFirst();
        main.reOne();
        idleUntil(() -> true);
        assertEquals(1, documents(main).getAdapter().getItemCount());

        // iv_list toggles the layout manager: one click switches the list to a grid, and a second
        // click switches it back.
        main.findViewById(R.id.iv_list).performClick();
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        main.findViewById(R.id.iv_list).performClick();
        assertTrue(!(rows.getLayoutManager() instanceof GridLayoutManager));
    }

    @Test
    public void signedOutShowsNothingAndOpensTheSignIn() throws Exception {
        api().fetchTemplate("local-token", "5", "excel", "p").blockingFirst();
        // While signed out, the list stays empty and tv_warn shows, even though the server holds a
        // file.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        MainActivity main = start();
        assertEquals(0, documents(main).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_warn).getVisibility());

        // An empty token does reach the server, which refuses it with 401. The screen reports this
        // as a toast.
        UserInfoUtils.getInstance().setUserInfoEntity(new UserInfoEntity(""));
        main.reOne();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("401"));
    }

    @Test
    public void renamesSharesOpensAndDeletesADocument() throws Exception {
        String id = api().fetchTemplate("local-token", "5", "excel", "p").blockingFirst().getData().getId();
        MainActivity main = start();
        RecyclerView rows = documents(main);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);

        // Rename: the new name goes into the dialog's EditText and is confirmed with 确定. The cache
        // takes the new name first, then the row's text follows.
        more(rows, 0);
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText("季度汇报.pptx");
        clickInDialog("确定");
        idleUntil(() -> "季度汇报.pptx".equals(cache.getAll().get(0).name));
        idleUntil(() -> "季度汇报.pptx".equals(name(documents(main), 0)));

        // Share starts a chooser intent. The start may come only after background work, hence the
        // wait.
        more(rows, 1);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // A plain click on the row opens EditActivity with the server file's id as fileId.
        rows.getChildAt(0).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("fileId"));

        // Once confirmed, the delete removes the file from the cache, from the list and from the
        // server.
        more(rows, 2);
        clickInDialog("确定");
        idleUntil(() -> cache.getAll().isEmpty());
        idleUntil(() -> documents(main).getAdapter().getItemCount() == 0);
        assertEquals(0, serverFiles().size());
    }

    @Test
    public void keepsADocumentTheServerRefusesToDeleteAndAsksAStrangerToSignIn() throws Exception {
        String id = api().fetchTemplate("local-token", "5", "excel", "p").blockingFirst().getData().getId();
        // A second file is made from the seeded one, cached with type p and then deleted on the
        // server, so the cached entry names a file the server no longer has.
        WpsFileModel gone = api().getNewFile("local-token", id, "excel", 1, 2).blockingFirst().getData();
        gone.setFileType("p");
        cache.insertAll(Collections.singletonList(gone));
        api().deleteFile("local-token", gone.getId(), "excel", 1, 2).blockingFirst();
        MainActivity main = start();
        RecyclerView rows = documents(main);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);

        more(rows, 2);
        clickInDialog("确定");
        // The refused delete ends with the 正在删除文件 toast and the latest dialog closed, while the
        // cache and the list both keep the row.
        idleUntil(() -> "正在删除文件".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, cache.getAll().size());
        assertEquals(1, documents(main).getAdapter().getItemCount());

        // Signing out after the list has loaded makes a row click start LoginActivity instead of
        // the editor.
        UserInfoUtils.getInstance().setUserInfoEntity(null);
        rows.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
