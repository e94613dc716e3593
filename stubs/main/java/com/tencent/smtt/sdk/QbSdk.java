// Stand-in for the document reader SDK's QbSdk: the stand-in reader (TbsReaderView) needs no engine
// to load and keeps no web view cache, so there is nothing to do.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static void init(Context context) {
    }

    public static void clearAllWebViewCache(Context context, boolean includeCookies) {
    }
}
