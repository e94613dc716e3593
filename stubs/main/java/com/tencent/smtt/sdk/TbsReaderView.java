// Stand-in for the document reader SDK's reader view: it shows the name and size of the file that
// openFile is given (the bundle's "filePath") in a TextView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {
    private final TextView textView;

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object args, Object result);
    }

    /**
     * Never calls the callback, unlike the SDK's reader, which reports actions through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        textView = new TextView(context);
        addView(textView);
    }

    public void openFile(Bundle params) {
        File file = new File(params.getString("filePath"));
        textView.setText(file.getName() + "\n" + file.length() + " B");
    }
}
