/*
 * Shared Robolectric scaffolding for tests that talk to a local OfficeServer: each test gets a
 * fresh server, with WpsClient pointed at it and signed in with "local-token". The helpers launch
 * screens through their own starter methods, pump the main looper until a condition holds, hold
 * back io work, and search dialogs and view trees.
 */
package com.dradara.excel_lib_rary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.network.WpsApi;
import com.dradara.excel_lib_rary.network.client.WpsClient;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubs.office.OfficeServer;

/** Runs the server stand-in for each test, signed in with a local token. */
public abstract class ServerTestBase {

    protected OfficeServer server;

    @Before
    public void startServer() throws Exception {
        server = OfficeServer.start(0);
        // The base URL and token are set before every test because WpsClient's config is global
        // state read by all code under test.
        WpsClient.getConfig().setBaseUrl(server.baseUrl());
        WpsClient.getConfig().setToken("local-token");
    }

    @After
    public void stopServer() {
        server.stop();
        // Resetting RxJavaPlugins undoes holdIoCalls, so the next test gets real io threads again.
        RxJavaPlugins.reset();
    }

    /** Holds the work sent to the io threads (the server calls): the test runs it when it chooses. */
    protected static List<Runnable> holdIoCalls() {
        List<Runnable> calls = new ArrayList<>();
        // Schedulers.from over calls::add makes an executor that only records each task, so
        // nothing runs until the test calls run on it.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(calls::add));
        return calls;
    }

    protected static WpsApi api() {
        return WpsClient.getInstance().getApi();
    }

    protected static List<WpsFileModel> serverFiles() {
        return api().listFiles("local-token", WpsClient.getConfig().getAppId(), 1, 2).blockingFirst().getData();
    }

    protected static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "excel_download/" + name);
    }

    /** Starts the screen the way its caller does: from an activity, with the intent it builds. */
    protected static <T extends Activity> T launch(Class<T> screen, Consumer<Context> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        // The starter starts the screen from host, and Robolectric only records that intent;
        // building the screen from it passes the starter's own extras into onCreate.
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of draining main-thread work plus a 10 ms sleep, about 5 seconds, gives
        // OkHttp and io threads time to post their results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The latest dialog's texts (QMUI ends titles with an invisible U+200B). */
    protected static String dialogText() {
        StringBuilder text = new StringBuilder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The predicate always returns false, so find walks the whole tree and collects every
        // TextView's text in depth-first order.
        if (dialog != null) find(dialog.getWindow().getDecorView(), v -> {
            if (v instanceof TextView) text.append(((TextView) v).getText()).append('\n');
            return false;
        });
        return text.toString().replace("\u200B", "");
    }

    protected static void clickInDialog(String label) {
        // Clicks the first TextView whose text equals the label exactly.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())).performClick();
    }

    protected static View find(View view, Predicate<View> match) {
        // Pre-order depth-first search that returns the first match, the view itself included, or
        // null.
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }
}
