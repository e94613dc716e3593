/*
 * Starts the app's main screen against a live server and records what it shows. Port 0 lets the
 * system choose a free port, and the client is pointed at that address before MainActivity is
 * built, so the screen's first requests reach the server. The main looper is pumped before any
 * layout or drawing, so that answers from background threads are already posted into the views.
 * The server is stopped only after the bitmap has been written.
 */
package com.fenvidor.excel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.fenvidor.excel.ui.mime.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.office.OfficeServer;

/**
 * The app's start here, where Robolectric is its Android host: the office server stand-in on a
 * loopback port, then MainActivity as the launcher starts it. Prints the texts the screen shows and
 * saves target/start.png. Run: see the README ("Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        OfficeServer server = OfficeServer.start(0);
        WpsClient.getConfig().setBaseUrl(server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper 100 times with a 20 ms sleep each time, about two seconds in all.
        // This gives background requests time to answer and post their results back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = main.getWindow().getDecorView();
        // Measure and layout with EXACTLY specs give every view a real size. Without them the
        // decor view keeps zero size and draws nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        System.out.println("office server at " + server.baseUrl());
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class lets this draw real pixels into the ARGB_8888
        // bitmap. The quality value 100 is ignored for the lossless PNG format.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints the text of each non-empty TextView in tree
     * order. A view that is not VISIBLE is skipped together with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
