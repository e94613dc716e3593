/*
 * Hosts TemplateListFragment in a bare FragmentActivity and checks how the server's kinds become
 * tabs and each tab's templates fill a grid. One test selects a tab and taps a template to check
 * the EditActivity intent. Another holds the IO calls and releases them out of order, to show that
 * only the selected tab's answer fills the grid. A third points the client at an unknown path to
 * get an error toast, then checks that a fragment removed before its calls finish reports nothing
 * to RxJava's global error handler.
 */
package com.dradara.excel_lib_rary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.R;
import com.dradara.excel_lib_rary.ServerTestBase;
import com.dradara.excel_lib_rary.adapter.TemplateAdapter;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateListFragmentTest extends ServerTestBase {

    /**
     * JUnit creates a new test instance for each method, so every test gets a fresh host activity
     * and a fresh fragment.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final TemplateListFragment fragment = new TemplateListFragment();

    /**
     * commitNow adds the fragment synchronously, so its view can be looked up as soon as show
     * returns.
     */
    private void show() {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void kindsBecomeTabsAndATappedTemplateOpensItsPreview() throws Exception {
        show();
        TabLayout tabs = fragment.requireView().findViewById(R.id.tab);
        RecyclerView grid = fragment.requireView().findViewById(R.id.rv_list);
        TemplateAdapter templates = (TemplateAdapter) grid.getAdapter();
        // The three kinds become three tabs, and the first tab's two templates fill the grid once
        // both loads have finished.
        idleUntil(() -> tabs.getTabCount() == 3 && templates.getItemCount() == 2);
        assertEquals("表格", tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(1).select();
        idleUntil(() -> "会议纪要.docx".equals(templates.getItem(0).getFilemodulemodel().getName()));
        layout(grid);
        // The second cell of the second kind must open with templateId 4 and fileType w. The grid
        // is laid out first so that the cell exists as a child.
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("4", preview.getStringExtra("templateId"));
        assertEquals("w", preview.getStringExtra("fileType"));
    }

    @Test
    public void aLateAnswerForAnEarlierTabLeavesTheSelectedKindsTemplates() throws Exception {
        show();
        TabLayout tabs = fragment.requireView().findViewById(R.id.tab);
        TemplateAdapter templates = (TemplateAdapter) ((RecyclerView) fragment.requireView().findViewById(R.id.rv_list)).getAdapter();
        idleUntil(() -> tabs.getTabCount() == 3 && templates.getItemCount() == 2);
        // From here on, calls are held instead of run, so the test decides the order in which
        // answers come back. The request for tab 2 is the first held call and the request for tab
        // 1 the second.
        List<Runnable> calls = holdIoCalls();
        tabs.getTabAt(2).select();
        tabs.getTabAt(1).select();
        // Tab 1's answer arrives first and tab 2's afterwards. The grid must still show tab 1's
        // two templates, because a late answer must not overwrite the selected kind.
        calls.get(1).run();
        calls.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, templates.getItemCount());
        assertEquals("会议纪要.docx", templates.getItem(0).getFilemodulemodel().getName());
    }

    @Test
    public void aServerErrorOnTheKindsIsToasted_butNotOnceTheFragmentIsGone() throws Exception {
        // An unknown path under the base URL makes the kinds request fail with 404, so no tab is
        // ever added.
        WpsClient.getConfig().setBaseUrl(server.baseUrl() + "missing/");
        show();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertEquals(0, ((TabLayout) fragment.requireView().findViewById(R.id.tab)).getTabCount());

        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach no subscriber go to RxJavaPlugins. Collecting them here makes any late
        // delivery to the removed fragment show up in this list.
        RxJavaPlugins.setErrorHandler(crashes::add);
        List<Runnable> calls = holdIoCalls();
        TemplateListFragment gone = new TemplateListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gone).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        // The held calls run only after the remove, which checks that their answers reach neither
        // the removed fragment nor the global error handler.
        calls.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<>(), crashes);
    }
}
