package com.prisario.music.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder for the media scan screen, so the screens that open it compile; the real screen
 * (with its running scan) is a later issue.
 */
public class ScanMusicActivity extends AppCompatActivity {

    /** Stops the scan and leaves the screen; this placeholder runs no scan, so it only closes. */
    public void interruptScan() {
        finish();
    }
}
