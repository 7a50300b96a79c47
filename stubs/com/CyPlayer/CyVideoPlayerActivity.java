/*
 * Stand-in for the CyPlayer video player's screen: plays the "VideoViewParam" extra's videoPath
 * in android.widget.VideoView with the platform's media controls.
 */
package com.CyPlayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class CyVideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        VideoViewParams params = (VideoViewParams) getIntent().getSerializableExtra("VideoViewParam");
        if (params != null && params.videoPath != null) {
            video.setMediaController(new MediaController(this));
            video.setVideoPath(params.videoPath);
            video.start();
        }
    }
}
