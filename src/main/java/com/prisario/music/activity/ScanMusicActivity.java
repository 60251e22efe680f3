package com.prisario.music.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.storage.StorageHelper;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.dialog.CommonDialog;
import app.media.MusicPreferences;
import app.media.action.ActionParams;
import free.online.hd.video.player.R;
import media.scan.ScanResult;
import scan.AudioScanner;
import scan.ScanResultThread;
import util.StatusBarUtil;

/**
 * The music scan screen. Before a scan the user sets the short-audio filters and may pick the
 * folders to search (ScanSettingActivity; by default every storage volume). The scan walks those
 * folders for audio files the media store does not know yet, has the media store index them, then
 * syncs the library from the media store (ScanResultThread) and shows how many songs it holds.
 * Back during a scan asks first (ScanAction), which then interrupts it.
 */
public class ScanMusicActivity extends BaseActivity implements Handler.Callback {

    private static final int REQUEST_SCAN_FOLDERS = 1;

    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private ArrayList<String> selectedPaths;
    private AudioScanner scanner;
    private boolean scanning;

    private CheckBox ignoreDurationBox;
    private CheckBox ignoreSizeBox;
    private TextView foldersView;
    private TextView startView;
    private TextView progressView;
    private TextView resultView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_music);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ignoreDurationBox = findViewById(R.id.scan_music_ignore_duration);
        ignoreDurationBox.setChecked(MusicPreferences.getSharedInstance().isIgnore60Seconds());
        ignoreDurationBox.setOnCheckedChangeListener((box, checked) ->
                MusicPreferences.getSharedInstance().setIgnore60Seconds(checked));
        ignoreSizeBox = findViewById(R.id.scan_music_ignore_size);
        ignoreSizeBox.setChecked(MusicPreferences.getSharedInstance().isIgnore50KMusic());
        ignoreSizeBox.setOnCheckedChangeListener((box, checked) ->
                MusicPreferences.getSharedInstance().setIgnore50KMusic(checked));

        foldersView = findViewById(R.id.scan_music_folders);
        foldersView.setOnClickListener(v ->
                ScanSettingActivity.start(this, selectedPaths, REQUEST_SCAN_FOLDERS));
        startView = findViewById(R.id.scan_music_start);
        startView.setOnClickListener(v -> startScan());
        progressView = findViewById(R.id.scan_music_progress);
        resultView = findViewById(R.id.scan_music_result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_FOLDERS && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectPaths");
            // No folder ticked means the whole storage again.
            selectedPaths = paths == null || paths.isEmpty() ? null : paths;
            foldersView.setText(selectedPaths == null ? getString(R.string.scan_specified_folder)
                    : getString(R.string.scan_folders_selected, selectedPaths.size()));
        }
    }

    private void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        startView.setEnabled(false);
        foldersView.setEnabled(false);
        resultView.setText(null);
        progressView.setText(R.string.scanning);
        scanner = new AudioScanner(handler, selectedPaths != null ? selectedPaths
                : StorageHelper.getStoragePaths(this));
        scanner.start();
    }

    /** Stops the running scan (ScanAction's confirm) and leaves the screen. */
    public void interruptScan() {
        if (scanner != null) {
            scanner.cancel();
        }
        scanning = false;
        finish();
    }

    @Override
    public boolean onHandleBackPressed() {
        if (scanning) {
            CommonDialog.newInstanceWithData(5, new ActionParams()).show(getDialogFragmentManager(), null);
            return true;
        }
        return super.onHandleBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isDestroyed() || !scanning) {
            return true;
        }
        if (msg.what == 0) {
            progressView.setText((String) msg.obj);
        } else if (msg.what == 1) {
            indexFiles((String[]) msg.obj);
        } else if (msg.what == 4) {
            showResult((ScanResult) msg.obj);
        }
        return true;
    }

    /**
     * Has the media store index the new files, then syncs the library from it once every file
     * was indexed.
     */
    private void indexFiles(String[] paths) {
        if (paths.length == 0) {
            ScanResultThread.startScan(this, handler);
            return;
        }
        AtomicInteger pending = new AtomicInteger(paths.length);
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                (String path, Uri uri) -> {
                    if (pending.decrementAndGet() == 0) {
                        ScanResultThread.startScan(this, handler);
                    }
                });
    }

    private void showResult(ScanResult result) {
        scanning = false;
        startView.setEnabled(true);
        foldersView.setEnabled(true);
        progressView.setText(R.string.scan_finished);
        // Audio only: the songs the library holds after the short-audio filters.
        int songs = result.totalBasicCount - result.ignoreBasicCount;
        resultView.setText(getString(R.string.scan_result, songs));
    }

    @Override
    protected void onDestroy() {
        if (scanner != null) {
            scanner.cancel();
        }
        super.onDestroy();
    }
}
