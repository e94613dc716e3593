/*
 * Runs NewSearchActivity as opened from MainActivity's search button. It has two result pages,
 * FileFragment for the documents and NewTemplateFileFragment for the templates, and each page's
 * list is found through its fragment class. The tests seed server files, search by keyword and act
 * on the results: they open and delete a document, open a template on a recreated screen, check
 * that an empty keyword is refused, and feed an editor result back so it reaches the cache and the
 * documents.
 */
package com.fenvidor.excel.ui.mime.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.fenvidor.excel.AppTestBase;
import com.fenvidor.excel.ui.mime.main.MainActivity;
import com.fenvidor.excel.ui.mime.template.NewTemplateFileFragment;
import com.lxd.cybfdtgfrauyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest extends AppTestBase {
    /**
     * show sets these three fields and the helpers read them, so they always refer to the screen
     * that was shown last.
     */
    private NewSearchActivity search;
    private RecyclerView files;
    private RecyclerView templates;

    private ActivityController<NewSearchActivity> open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.btnSearch.performClick();
        // The search screen is built from the intent MainActivity started, so it launches with the
        // same extras a real launch would carry.
        return show(Robolectric.buildActivity(NewSearchActivity.class, started(main)).setup());
    }

    private ActivityController<NewSearchActivity> show(ActivityController<NewSearchActivity> screen) throws Exception {
        search = screen.get();
        // The assignments inside the condition keep the latest lookups. The wait ends only once
        // both pages have a view with a recycler.
        idleUntil(() -> (files = rows(FileFragment.class)) != null && (templates = rows(NewTemplateFileFragment.class)) != null);
        return screen;
    }

    /**
     * Returns the recycler of the first fragment of the given class that has a view. It returns
     * null while the pages are not yet created.
     */
    private RecyclerView rows(Class<? extends Fragment> page) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recycler);
        }
        return null;
    }

    /** Searches (again, while the screen still loads its documents and templates) until shown. */
    private void search(String keyword, BooleanSupplier shown) throws Exception {
        // Tries at most 20 times. Each try sets the keyword, fires the search action and waits
        // until the latest dialog is no longer showing. If shown still fails after the last try,
        // the assertion fails.
        for (int i = 0; i < 20 && !shown.getAsBoolean(); i++) {
            search.binding.etSearch.setText(keyword);
            search.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertTrue(shown.getAsBoolean());
    }

    private int count(RecyclerView rows) {
        return rows.getAdapter().getItemCount();
    }

    @Test
    public void findsDocumentsByNameAndTemplatesByNameOrType_andActsOnTheDocuments() throws Exception {
        api().fetchTemplate("local-token", "1", "excel", "s").blockingFirst();
        // Three server files are seeded: xlsx files from templates 1 and 2 and a pptx. kept is the
        // id of the second file, which is opened later as 考勤表.xlsx.
        String kept = api().fetchTemplate("local-token", "2", "excel", "s").blockingFirst().getData().getId();
        api().fetchTemplate("local-token", "5", "excel", "p").blockingFirst();
        open();
        // 预算 matches one document and one template by name. Excel matches no document but three
        // templates, which are matched by their type.
        search("预算", () -> count(files) == 1 && count(templates) == 1);
        assertEquals("月度预算.xlsx", name(files, 0));
        assertEquals("月度预算", name(templates, 0));
        search("Excel", () -> count(files) == 0 && count(templates) == 3);

        search("考勤", () -> count(files) == 1);
        layout(files);
        files.getChildAt(0).performClick();
        Intent edit = started(search);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(kept, edit.getStringExtra("fileId"));

        search("xlsx", () -> count(files) == 2);
        // The row holding 考勤表.xlsx is chosen by its name, not by its position.
        click(files, name(files, 0).equals("考勤表.xlsx") ? 0 : 1, R.id.tv_more);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the delete item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete_excel_file));
        // After the delete, one document row remains and the cache holds two files.
        idleUntil(() -> count(files) == 1 && cache.getAll().size() == 2);
        assertEquals("月度预算.xlsx", name(files, 0));
        assertEquals(2, serverFiles().size());

        search.binding.tvCancle.performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aScreenTheSystemRecreatedStillSearchesAndOpensATemplateOfItsKind() throws Exception {
        // recreate rebuilds the activity, so show runs again to find the new instance and its
        // freshly created pages.
        show(open().recreate());
        search("预算", () -> count(templates) == 1);
        click(templates, 0, R.id.iv_image);
        // The template's kind travels as the int extra type, here 3. A value of 0 would mean the
        // extra is missing.
        assertEquals(3, started(search).getIntExtra("type", 0));
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        open();
        // No text was ever set, so the search action is refused with a toast.
        search.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditedTemplatesResultReachesTheCacheAndTheDocuments() throws Exception {
        open();
        search("考勤", () -> count(templates) == 1);
        // layout_edit asks for a file name and then starts the editor. The editor's result is then
        // delivered by hand, with code 0 and a WpsFileModel that carries only an id.
        click(templates, 0, R.id.layout_edit);
        nameTheFile("考勤");
        Intent edit = started(search);
        WpsFileModel edited = new WpsFileModel();
        edited.id = api().fetchTemplate("local-token", "2", "excel", "s").blockingFirst().getData().getId();
        shadowOf(search).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("code", 0).putExtra("wpsFileModel", edited));
        // Only the id was sent back, yet the cached name becomes 考勤表.xlsx, so the name comes from
        // the server's record for that id.
        idleUntil(() -> cache.getAll().size() == 1 && count(files) == 1);
        assertEquals("考勤表.xlsx", name(files, 0));
        assertEquals("考勤表.xlsx", cache.getAll().get(0).name);
    }
}
