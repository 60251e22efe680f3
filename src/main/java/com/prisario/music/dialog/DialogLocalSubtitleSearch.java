/*
 * Browses the file system for a subtitle file to go with a media item, starting in the folder that
 * holds the item. The item comes from the "data" parcelable argument, and its parent folder
 * becomes currentPath. processData builds a folder entry whose children are that folder's
 * subfolders and subtitle files, and onDataReceived copies those children into the adapter and
 * refreshes it. A separate rootData lists the storage roots. The window is sized to 90% of the
 * screen height and drawn with a rounded background.
 */
package com.prisario.music.dialog;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.SubtitleFileAdapter;

import com.prisario.mediaplayer.entity.FileData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import config.PathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import compare.FileComparator;

import subtitle.QuickExecTask;

import storage.StoragePathHelper;

import util.AppContext;
import util.ViewUtils;

public class DialogLocalSubtitleSearch extends BaseDialog {
    public RecyclerView recyclerView;
    public TextView pathText;
    public SubtitleFileAdapter adapter;
    /**
     * Replaced in onCreateView by the storage paths found for the activity.
     */
    public ArrayList storagePaths = new ArrayList();
    public MediaItem mediaItem;
    /**
     * Folder currently being listed; processData reads it to decide what to scan.
     */
    public String currentPath;
    /**
     * Holds one folder entry per storage root, with its visible flag set to false.
     */
    public FileData rootData;

    @Override
    public final int getWindowHeight(Configuration newConfig) {
        // For example, a screen height of 2000 px gives a window 1800 px tall.
        return (int) (ViewUtils.getScreenHeight(activity) * 0.9f);
    }

    @Override
    public final Object processData(Object obj) {
        FileData fileData = new FileData();
        fileData.path = currentPath;
        fileData.title = ViewUtils.getFileName(fileData.path,true);
        // Children come from the scan below; a null or unreadable path yields an empty list.
        fileData.children = loadSubtitleFileData(fileData.path);
        fileData.isFolder = true;
        return fileData;
    }

    // Lists the folders and the subtitle files (by known extension) inside the given folder
    private ArrayList<FileData> loadSubtitleFileData(String path) {
        ArrayList<FileData> data = new ArrayList();
        if (path != null) {
            // listFiles gives null when the path is not a readable directory, and that case falls
            // through to the empty list.
            File[] files = new File(path).listFiles();
            if (files != null) {
                // Sorting happens before filtering, so the comparator's order carries into the
                // result.
                Arrays.sort(files, new FileComparator(1));
                // Each key of QuickExecTask.formats becomes a dotted suffix, so "srt" becomes
                // ".srt", which is then matched against the end of the full path.
                ArrayList hashSet = new ArrayList();
                Iterator it = QuickExecTask.formats.keySet().iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    if ("xml".equals(str)) {
                    }
                    hashSet.add("." + str);
                }
                for (int i = 0; i < files.length; i++) {
                    FileData fileData = new FileData();
                    File file = files[i];
                    fileData.path = file.getAbsolutePath();
                    fileData.isFolder = file.isDirectory();
                    fileData.title = file.getName();
                    // Files are kept only when their path ends with one of the suffixes; endsWith
                    // is case-sensitive, so "A.SRT" does not match ".srt".
                    if (!fileData.isFolder) {
                        Iterator it2 = hashSet.iterator();
                        while (it2.hasNext()) {
                            if (fileData.path.endsWith((String) it2.next())) {
                                data.add(fileData);
                            }
                        }
                    } else {
                        // Folders are always kept, whatever their contents, so the list can lead
                        // further down the tree.
                        data.add(fileData);
                    }
                }
            }
        }
        return data;
    }

    @Override
    public final void onDataReceived(Object obj, Object data) {
        FileData fileData = (FileData) data;
        // The adapter's list is replaced outright, the visible flag is copied alongside, and
        // notifyDataSetChanged redraws every row.
        adapter.fileDatas = fileData.children;
        adapter.visible = fileData.visible;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        // Fixed colors are used instead of theme colors: the 0x33 alpha is about 20% white and the
        // 0xCC alpha about 80% white.
        if ("itemBackground".equals(obj)) {
            view.setBackground(ViewUtils.createSelector(0, 0x33FFFFFF));
            return true;
        } else if ("itemTextExtraColor".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0xCCFFFFFF);
            } else if (view instanceof ImageView) {
                ViewUtils.setImageTint((ImageView) view, 0xCCFFFFFF);
            }
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("data");
        View view = inflater.inflate(R.layout.layout_dialog_local_subtitle_search, null);
        pathText = view.findViewById(R.id.path);
        // Browsing starts in the folder that contains the media file.
        currentPath = PathHelper.getParentPath(mediaItem.path);
        pathText.setText(currentPath);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SubtitleFileAdapter(this);
        recyclerView.setAdapter(adapter);
        storagePaths = StoragePathHelper.getStoragePaths(activity);
        rootData = new FileData();
        ArrayList<FileData> list = new ArrayList();
        for (int i = 0; i < storagePaths.size(); i++) {
            FileData fileData = new FileData();
            fileData.path = (String)storagePaths.get(i);
            // The primary external storage root gets the localized internal-storage label; every
            // other root is titled by its folder name.
            if (TextUtils.equals(fileData.path, Environment.getExternalStorageDirectory().getAbsolutePath())) {
                fileData.title = ((BaseActivity)activity).getResources().getString(R.string.internal_storage);
            } else {
                fileData.title = ViewUtils.getFileName(fileData.path,false);
            }
            fileData.isFolder = true;
            list.add(fileData);
        }
        rootData.isFolder = true;
        rootData.children = list;
        rootData.visible = false;
        // The load starts only after the adapter is attached, so onDataReceived always has an
        // adapter to fill.
        runBackgroundTask(null);
        return view;
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(((BaseActivity)activity).getResources().getColor(R.color.play_dialog_background_color));
        // Corner radius is 12dp converted to pixels, for example 36 px at a density of 3.
        gradientDrawable.setCornerRadius(ViewUtils.dpToPx(AppContext.getInstance().getContext(), 12.0f));
        return gradientDrawable;
    }
}
