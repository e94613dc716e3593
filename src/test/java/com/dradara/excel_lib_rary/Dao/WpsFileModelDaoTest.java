/*
 * Checks the WpsFileModel DAO on a Robolectric-backed database through insert, replace on a
 * repeated id, update and delete.
 */
package com.dradara.excel_lib_rary.Dao;

import static org.junit.Assert.assertEquals;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WpsFileModelDaoTest {

    private static WpsFileModel model(String id, String name) {
        WpsFileModel m = new WpsFileModel();
        m.id = id;
        m.name = name;
        m.size = 12;
        return m;
    }

    @Test
    public void savesReadsUpdatesAndDeletes() {
        WpsFileModelDao dao = WpsFileModelDatabase.getInstance(RuntimeEnvironment.getApplication()).wpsFileModelDao();
        dao.insertAll(Arrays.asList(model("a", "one.docx"), model("b", "two.xlsx")));
        // Inserting id b again still leaves two rows, so an insert with an existing id replaces
        // the row rather than adding one.
        dao.insertAll(Arrays.asList(model("b", "two-again.xlsx")));
        List<WpsFileModel> all = dao.getAll();
        assertEquals(2, all.size());

        WpsFileModel a = model("a", "renamed.docx");
        a.preview_url = "http://x/p";
        dao.update(a);
        // Only the id is set here and the row still goes, so delete matches on id.
        dao.delete(model("b", null));

        all = dao.getAll();
        assertEquals(1, all.size());
        assertEquals("renamed.docx", all.get(0).name);
        assertEquals("http://x/p", all.get(0).preview_url);
        // The size is 12 because the model passed to update was built with size 12 as well.
        assertEquals(12, all.get(0).size);
    }
}
