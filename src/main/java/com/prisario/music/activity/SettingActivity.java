package com.prisario.music.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder for the music screen this name stands for, so the screens that open it compile;
 * the real screen is a later issue.
 */
public class SettingActivity extends AppCompatActivity {
}
