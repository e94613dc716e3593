/*
 * Plays a tutorial video full screen. The tutorial is looked up by the "pid" extra, its url is put
 * under the server's base URL, and playback starts at the "position" extra, 0 when absent. The
 * player is paused in onPause and released in onDestroy.
 */
package com.fenvidor.excel.ui.mime.video;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dradara.excel_lib_rary.network.client.WpsClient;
import com.fenvidor.excel.common.TutorialUtils;
import com.fenvidor.excel.entitys.JiaoChengModel;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放教程视频：the tutorial of the "pid" extra, from the "position" extra on.
 */
public class VideoPlayActivity extends AppCompatActivity {
    private VideoView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new VideoView(this);
        setContentView(player);
        JiaoChengModel model = TutorialUtils.getTutorial(getIntent().getStringExtra("pid"));
        // An unknown pid closes the screen before any URL is set; the player already exists, so
        // onDestroy can still release it.
        if (model == null) {
            finish();
            return;
        }
        player.setUrl(WpsClient.getConfig().getBaseUrl() + model.url);
        player.skipPositionWhenPlay(getIntent().getIntExtra("position", 0));
        player.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the player does not take the back press itself.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
