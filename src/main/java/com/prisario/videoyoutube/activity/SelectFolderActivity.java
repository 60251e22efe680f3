/*
 * Shows a vertical list of folders for the video whose path arrives in the "filepath" intent
 * extra, and colors its title bar and body to match night mode or the current skin. onCreate reads
 * the extras, looks up the Video and the folder list from NightModeManager, attaches a
 * FolderAdapter to the RecyclerView, then ends the activity if the path or its video is missing.
 * updateBackground is shared by onCreate and the night-mode callback, while a skin color change
 * only retints the title area.
 */
package com.prisario.videoyoutube.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.entity.Video;
import com.prisario.videoyoutube.view.skin.ThemeChangeListener;
import com.lb.library.AndroidUtil;
import core.app.util.StatusBarUtil;
import core.app.video.manager.SkinChangeListener;
import core.app.video.manager.SkinManager;
import core.app.video.manager.SkinViewManager;
import core.app.video.manager.data.NightModeManager;

import free.online.hd.video.player.R;

import java.util.ArrayList;

public class SelectFolderActivity extends BaseActivity implements View.OnClickListener, ThemeChangeListener, SkinChangeListener {

    private LinearLayout titleParentLayout;
    private LinearLayout titleLayout;
    private FrameLayout bodyLayout;

    private RecyclerView recyclerView;
    private FolderAdapter folderAdapter;

    SelectFolderActivity activity;
    /**
     * Starts as an empty raw list and is replaced in onCreate by the manager's folder list.
     */
    ArrayList folders = new ArrayList<>();
    String filePath;
    Video video;
    /**
     * Defaults to true when the intent carries no "filemove" extra.
     */
    boolean fileMove = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_folder);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上版本使用这个
            Window window = getWindow();
            //状态栏颜色为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent-status flag must be cleared for setStatusBarColor to take effect
            // alongside FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        applySkinStyle();
        activity = this;
        filePath = getIntent().getStringExtra("filepath");
        fileMove = getIntent().getBooleanExtra("filemove", true);
        // filePath may be null here; that case is only handled by the check at the end of
        // onCreate.
        video = NightModeManager.getInstance().getVideo(this.filePath);
        titleParentLayout = findViewById(R.id.layout_select_folder_title_parent);
        titleLayout = findViewById(R.id.layout_select_folder_title);
        bodyLayout = findViewById(R.id.layout_select_folder_body);
        folders = NightModeManager.getInstance().getFolders();
        recyclerView = findViewById(R.id.select_folder_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        folderAdapter = new FolderAdapter(this);
        recyclerView.setAdapter(folderAdapter);
        findViewById(R.id.select_folder_ic_back).setOnClickListener(this);
        // Must run after the title and body views are looked up, because updateBackground
        // dereferences them.
        updateBackground();
        // The whole screen is built before this check, so a missing path or video still creates
        // the views and then closes the activity.
        if (filePath == null || video == null) {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onNightModeChanged(boolean nightMode) {
        updateBackground();
    }

    @Override
    public void onSkinColorChanged(int color) {
        // Only the status bar and title area are retinted; the body background keeps whatever
        // updateBackground last set.
        StatusBarUtil.setLightStatusBar(this, SkinManager.getInstance().isLightSkin());
        SkinManager.getInstance().applyTint(titleParentLayout);
        SkinManager.getInstance().applyGroupTint(titleLayout);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_folder_ic_back) {
            AndroidUtil.end(this);
        }
    }

    public void updateBackground() {
        // Night mode forces a non-light status bar and the night skin on the title, while day mode
        // follows the skin's lightness and tint; each branch also sets a fixed opaque body color.
        if (MyApplication.settings.isNightMode()) {
            StatusBarUtil.setLightStatusBar(this, false);
            SkinViewManager.getInstance().applySkin(titleParentLayout);
            SkinViewManager.getInstance().applyGroupSkin((ViewGroup) titleLayout);
            bodyLayout.setBackgroundColor(0xFF17181A);
        } else {
            StatusBarUtil.setLightStatusBar(this, SkinManager.getInstance().isLightSkin());
            SkinManager.getInstance().applyTint(titleParentLayout);
            SkinManager.getInstance().applyGroupTint(titleLayout);
            bodyLayout.setBackgroundColor(0xFFF0F0F0);
        }
    }
}
