/*
 * Base class for the app's screen tests. Before each test it grants storage permissions, signs in
 * a user whose token is local-token, clears the library client's token and empties the file cache.
 * Before and after each test it also resets two statics. The helpers wait for a started activity,
 * fill in the file-name dialog and reach into RecyclerView rows, always laying the rows out first
 * so that they exist as children.
 */
package com.fenvidor.excel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dradara.excel_lib_rary.Dao.WpsFileModelDao;
import com.dradara.excel_lib_rary.ServerTestBase;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.database.WpsFileModelDatabase;
import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.fenvidor.excel.utils.FileManager;
import com.lxd.cybfdtgfrauyt.R;
import com.viterbibi.module_user.entity.UserInfoEntity;
import com.viterbibi.module_user.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The app's screens under test: the server running, storage granted, signed in, an empty file cache.
 * The library's token is left to the app, which hands it over from the signed-in user.
 */
public abstract class AppTestBase extends ServerTestBase {
    /**
     * DAO of the file cache, opened on the test application. Subclasses read it to see what the
     * screens stored.
     */
    protected WpsFileModelDao cache;

    @Before
    public void signInWithAnEmptyCache() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoUtils.getInstance().setUserInfoEntity(new UserInfoEntity("local-token"));
        WpsClient.getConfig().setToken(null);
        cache = WpsFileModelDatabase.getInstance(RuntimeEnvironment.getApplication()).wpsFileModelDao();
        // Deletes the cached entries one by one through the DAO, so every test starts with no
        // cached files.
        for (WpsFileModel model : cache.getAll()) cache.delete(model);
    }

    /** Each test has its own storage: the folders that statics keep from another test are dropped. */
    @Before
    @After
    public void forgetTheFolders() {
        // A null instance makes FileManager build itself again. sCache gets an empty map rather
        // than null, so FileProvider can still fill it.
        ReflectionHelpers.setStaticField(FileManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** The screen that from started last (waiting for it), set up. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // Waits until an activity start is recorded and checks that it targets the expected class.
        // It then builds that screen from the same intent, so the screen receives its extras.
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent started(Activity from) throws InterruptedException {
        // peek leaves the intent in place while waiting, and get then consumes it. A second call
        // therefore waits for the next start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Answers the file-name dialog once it shows. */
    protected static void nameTheFile(String name) throws InterruptedException {
        // The dialog is recognised by 文件名 in its text. Its first EditText takes the name, and 确定
        // then confirms it.
        idleUntil(() -> dialogText().contains("文件名"));
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
        clickInDialog("确定");
    }

    protected static void click(RecyclerView rows, int row, int id) {
        // Rows exist as children only after layout. The index is a child index, so it counts the
        // rows that are laid out.
        layout(rows);
        rows.getChildAt(row).findViewById(id).performClick();
    }

    protected static String name(RecyclerView rows, int row) {
        layout(rows);
        // tv_name is the app's own R id, so the rows passed here must use the app's row layouts.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }
}
