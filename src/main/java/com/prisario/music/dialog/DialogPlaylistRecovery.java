/*
 * Shows a bottom sheet listing backup files of the type given in its arguments, each labelled with
 * the backup string and its modification time. createContentView fills two parallel lists,
 * backupFiles and displayLabels, in the same order, so a list position picks the matching file.
 * Tapping a row dismisses the sheet, shows a recovering progress message and hands that file to a
 * task on the thread pool.
 */
package com.prisario.music.dialog;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.x_2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import dialogsupport.BackupAdapter;

import free.online.hd.video.player.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import locale.ActivityInit;

import playlist.PlaylistUtils;

import progress.ProgressUtil;

import threading.ThreadPool;

import utils.ViewUtils;

public class DialogPlaylistRecovery extends BaseBottomDialog implements AdapterView.OnItemClickListener {
    public int backupType;
    public BackupAdapter adapter;
    /**
     * Parallel to displayLabels: index i in both lists refers to the same backup file.
     */
    public final ArrayList backupFiles = new ArrayList<>();
    public final ArrayList displayLabels = new ArrayList<>();

    @Override
    public final int getSheetHeight(Configuration newConfig) {
        // Estimates 44 dp per row plus two extra rows, then adds one pixel per row; e.g. 3 backups
        // give 220 dp plus 3 px.
        int targetHeight = ViewUtils.dp2px(activity, 44 * (adapter.getCount() + 2));
        targetHeight += adapter.getCount();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            // In landscape the estimate is used only when it fits within the screen height;
            // otherwise the sheet wraps its content.
            if (targetHeight < ViewUtils.getScreenHeight(activity)) {
                return targetHeight;
            }
        } else {
            // In portrait the height is capped at two thirds of the screen, or half on tablets
            // (2/4); shorter content wraps.
            int targetLimit = ViewUtils.getScreenHeight(activity) * 2 / (ViewUtils.isTablet(activity) ? 4 : 3);
            if (targetHeight >= targetLimit) {
                return targetLimit;
            }
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Type defaults to 0; this call reads the arguments without a null check, so they must be
        // set before the sheet opens.
        backupType = getArguments().getInt("type", 0);
        View view = inflater.inflate(R.layout.dialog_recovery_list, null);
        TextView emptyView = (TextView) view.findViewById(R.id.music_add_empty);
        ListView listView = (ListView) view.findViewById(R.id.music_add_listview);
        listView.setAdapter(adapter = new BackupAdapter(this, activity, displayLabels));
        listView.setOnItemClickListener(this);
        ArrayList<File> files = PlaylistUtils.getBackupFiles(activity, backupType);
        backupFiles.clear();
        backupFiles.addAll(files);
        displayLabels.clear();
        String prefix = ((BaseActivity) activity).getString(R.string.list_backup) + " - ";
        // The date pattern comes from resources, and the locale follows ActivityInit's
        // alternate-locale switch.
        SimpleDateFormat format = new SimpleDateFormat(((BaseActivity) activity).getString(R.string.time_format),
                ActivityInit.useAlternateLocale() ? ActivityInit.alternateLocale : ActivityInit.defaultLocale);
        for (File file : files) {
            displayLabels.add(prefix + format.format(new Date(file.lastModified())));
        }
        adapter.notifyDataSetChanged();
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissAllowingStateLoss();
        // Looks up the file by position in backupFiles, which shares its order with the labels the
        // adapter shows.
        File file = (File) backupFiles.get(position);
        ProgressUtil.show(activity, ((BaseActivity) activity).getString(R.string.list_recovering));
        ThreadPool.getExecutor().execute(new x_2(7, this, file));
    }

}
