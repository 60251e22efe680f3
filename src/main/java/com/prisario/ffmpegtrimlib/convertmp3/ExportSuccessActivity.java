package com.prisario.ffmpegtrimlib.convertmp3;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

/**
 * Base of the "saved" screens after an export: shows the new file ("FilePath") with a preview
 * and offers to play it, share it or go home.
 */
public abstract class ExportSuccessActivity extends BaseActivity implements View.OnClickListener {
    protected String mFilePath;
    protected ImageView mVideoPreview;

    @Override
    protected int getLayoutId() {
        return R.layout.vt_activity_export_success;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bindView(view, savedInstanceState);
    }

    public void bindView(View view, Bundle savedInstanceState) {
        mFilePath = getIntent().getStringExtra("FilePath");
        mVideoPreview = findViewById(R.id.video_preview);
        findViewById(R.id.export_play).setOnClickListener(this);
        findViewById(R.id.export_share).setOnClickListener(this);
        findViewById(R.id.export_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.export_play) {
            play();
        } else if (v.getId() == R.id.export_share) {
            shareMore();
        } else if (v.getId() == R.id.export_home) {
            goHome();
        }
    }

    /** The MIME type of the saved file, for sharing and scanning. */
    public abstract String getFileMimeType();

    public abstract void goHome();

    public abstract void play();

    public abstract void shareMore();
}
