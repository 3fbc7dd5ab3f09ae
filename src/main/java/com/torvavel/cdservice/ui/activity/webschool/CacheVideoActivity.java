/*
 * Plays the URI given in the VEDIO_FILE_URL intent extra in a full-screen, landscape VideoView
 * with the platform's media controls, and closes itself at once when that extra is missing or
 * empty.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torvavel.cdservice.R;

/**
 * Vedio 播放类
 */
public class CacheVideoActivity extends Activity {
    private VideoView videoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and landscape are set before setContentView, so the layout is first inflated
        // in that window state.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_cache_video);
        videoView = (VideoView) findViewById(R.id.vv_web_school);
        String uri = getIntent().getStringExtra("VEDIO_FILE_URL");
        if (TextUtils.isEmpty(uri)) {
            finish();
        } else {
            videoView.setVideoURI(Uri.parse(uri));
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();
            videoView.start();
        }
    }
}
