/*
 * Shows a local file in a TbsReaderView, which takes the file path and a scratch directory in a
 * Bundle.
 */
package com.fenvidor.excel.ui.mime.yulan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.TbsReaderView;

/**
 * 预览：the downloaded file of the "localPath" extra in the document reader.
 */
public class YulanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action callback is empty, so the screen reacts to none of the reader's events.
        TbsReaderView reader = new TbsReaderView(this, (action, args, result) -> {
        });
        setContentView(reader);
        Bundle params = new Bundle();
        params.putString("filePath", getIntent().getStringExtra("localPath"));
        // The external cache directory serves as the reader's temporary directory.
        params.putString("tempPath", getExternalCacheDir().getPath());
        reader.openFile(params);
    }
}
