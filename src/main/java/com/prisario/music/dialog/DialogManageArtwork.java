/*
 * Bottom dialog that lets the user choose where artwork for one track or for a set (album, artist
 * or genre) comes from: online search, the gallery, the album's stored artwork, or a reset. The
 * ArtworkRequest arrives through the arguments; type 0 is a single MusicArtworkRequest and type 1
 * a MusicSetArtworkRequest. For a single track, the background key "LOAD_ALBUM_ARTWORK" gets the
 * album artwork path in processData and hands it to onDataReceived, which reveals the
 * stored-artwork option. The static applyArtwork and saveArtwork carry the chosen path into the
 * database through MessageBus and into AudioController's items.
 */
package com.prisario.music.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import tasks.ActivityResultRunnable;

import bus.MessageBus;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import app.ads.util.ColorUtils;

import params.ArtworkSaveParams;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeColorSource;

import executor.ThreadPool;

import java.io.File;
import java.util.List;

import query.AlbumArtworkQuery;

import event.ArtworkEvent;

import store.SetArtworkSaveParams;

import crop.CropCallback;

import app.ads.util.MediaSetUtil;

import app.audio.AudioController;

import refresh.ArtworkUpdateCallback;

import lookup.ArtworkExistsQuery;

import utils.ArgumentHelper;
import util.ViewUtils;

public class DialogManageArtwork extends BaseBottomDialog implements View.OnClickListener {
    public ArtworkRequest artworkRequest;
    public ImageView applyAllCheckBox;
    public View albumArtworkView;
    public String artworkPath;

    /**
     * Puts the request in the arguments under "KEY_ARTWORK_REQUEST"; createContentView reads it
     * from there, so this is the way to build the dialog.
     */
    public static DialogManageArtwork newInstance(ArtworkRequest artworkRequest) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_ARTWORK_REQUEST", artworkRequest);
        DialogManageArtwork fragment = new DialogManageArtwork();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null request is ignored. The reset button passes a null path, and the stored-artwork
     * option passes the loaded path.
     */
    public static void applyArtwork(ArtworkRequest artworkRequest, String artworkPath) {
        if (artworkRequest == null) {
            return;
        }
        // A non-persistent request is not written anywhere; it only posts an ArtworkEvent carrying
        // the path.
        if (!artworkRequest.persistent) {
            bus.EventBus.getDefault().post(new ArtworkEvent(artworkRequest, artworkPath));
        } else {
            // 主线程中转到后台线程保存
            if (ThreadPool.isMainThread()) {
                // On the main thread the request and path are handed to a pool task; on any other
                // thread saveArtwork runs right away.
                ThreadPool.execute(new ActivityResultRunnable(1, artworkRequest, artworkPath));
            } else {
                saveArtwork(artworkRequest, artworkPath);
            }
        }
    }

    // 实际的存储AlbumArt的方法
    public static void saveArtwork(ArtworkRequest artworkRequest, String artworkPath) {
        // The request's path is read before anything is saved. At the end, the file at that path
        // is deleted unless ArtworkExistsQuery reports that it still exists in the database.
        String path = artworkRequest.getPath();
        if (artworkRequest.getType() == 0) { // 通过MediaRequest去实行
            MusicArtworkRequest musicArtworkRequest = (MusicArtworkRequest) artworkRequest;
            MediaItem mediaItem = musicArtworkRequest.mediaItem;
            // 从数据库中修改AlbumArt的值
            ArtworkSaveParams saveParams = new ArtworkSaveParams();
            saveParams.musicId = mediaItem.id;
            saveParams.artworkPath = artworkPath;
            // Dispatching ArtworkSaveParams records the new artwork path for this track id.
            MessageBus.getInstance().dispatch(saveParams);
            // 修改多媒体文件的封面图片路径
            AudioController eventBus = AudioController.getInstance();
            // This MediaItem carries just the id and the new artworkPath, which are handed to
            // updateItemWith.
            MediaItem item = new MediaItem();
            item.id = mediaItem.id;
            item.artworkPath = artworkPath;
            eventBus.updateItemWith(item, new ArtworkUpdateCallback(9));
            AudioController.getInstance().notifyMediaChanged();
        } else if (artworkRequest.getType() == 1) { // 通过MusicSetRequest保存
            MusicSetArtworkRequest setArtworkRequest = (MusicSetArtworkRequest) artworkRequest;
            boolean autoRefresh = setArtworkRequest.autoRefresh;
            MediaSet mediaSet = setArtworkRequest.mediaSet;
            // 从数据库中修改对应的Album/Artist/Genre 数据
            MessageBus.getInstance().dispatch(new SetArtworkSaveParams(mediaSet.name,
                    mediaSet.id, artworkPath, autoRefresh));
            // With autoRefresh set, every item that getItemsInSet returns for the set is updated
            // through CropCallback with the new path. Without it, only a media-changed notice goes
            // out.
            if (setArtworkRequest.autoRefresh) { // 如果允许自动刷新的话，通知MusicSetRequest中的item的封面路径更新
                List<MediaItem> musicList = app.mediastore.MediaDatabase.getItemsInSet(0, mediaSet, true);
                AudioController eventBus = AudioController.getInstance();
                eventBus.updateItemsWith(musicList, new CropCallback(artworkPath, 15));
            } else {
                AudioController.getInstance().notifyMediaChanged();
            }
        }
        // 如果路径不为空
        if (path != null) {
            // 查找数据库中是否存在文件
            MessageBus messageBus = MessageBus.getInstance();
            // ArtworkExistsQuery checks the old path; its Boolean result decides whether the file
            // is deleted.
            ArtworkExistsQuery albumArtQueryParam = new ArtworkExistsQuery();
            albumArtQueryParam.path = path;
            if (!(Boolean) messageBus.dispatch(albumArtQueryParam).result) {
                util.FileUtil.delete(new File(path));
            }
        }
    }

    @Override
    public final Object processData(Object object) {
        // Builds a MediaSet with id -5, the id this class also uses for albums, named after the
        // track's album. It then asks AlbumArtworkQuery for that album's artwork path, which may
        // be null.
        if ("LOAD_ALBUM_ARTWORK".equals(object)) { // 从数据库中加载albumArtwork的封面路径
            MusicArtworkRequest request = (MusicArtworkRequest) artworkRequest;
            MediaSet set = new MediaSet();
            set.id = -5;
            set.name = request.mediaItem.album;
            AlbumArtworkQuery query = new AlbumArtworkQuery(2);
            query.mediaSet = set;
            return (String) MessageBus.getInstance().dispatch(query).result;
        }
        return null;
    }

    @Override
    public final void onDataReceived(Object from, Object data) {
        if ("LOAD_ALBUM_ARTWORK".equals(from)) {
            // The option row is only made visible and clickable when a path came back, so a click
            // on it always has a path to apply.
            artworkPath = (String) data;
            if (artworkPath != null) { // 如果数据库中的albumArtwork不为空，则显示album_from_album_artwork控件
                albumArtworkView.setVisibility(View.VISIBLE);
                albumArtworkView.setOnClickListener(this);
            }
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // artworkRequest is used without a null check below, so the dialog needs the arguments
        // that newInstance sets.
        if (getArguments() != null) {
            artworkRequest = getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        }
        View contentView = inflater.inflate(R.layout.dialog_manager_artwork, null);
        contentView.findViewById(R.id.album_from_net).setOnClickListener(this);
        contentView.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        contentView.findViewById(R.id.album_from_reset).setOnClickListener(this);
        albumArtworkView = contentView.findViewById(R.id.album_from_album_artwork);
        applyAllCheckBox = contentView.findViewById(R.id.apply_all_checkbox);
        if (artworkRequest.getType() == 0) { // 通过MusicArtworkRequest，则对应的是单个媒体文件
            runBackgroundTask("LOAD_ALBUM_ARTWORK"); // 加载在数据库中对应的album_from_album_artwork显示的对应的album_art
        } else { // 如果是MusicSetRequest对应的是相关一系列的媒体文件
            if (artworkRequest.getType() == 1) {
                MusicSetArtworkRequest musicSetArtworkRequest = (MusicSetArtworkRequest) artworkRequest;
                // The apply-to-all row appears only for enabled set requests whose set id is -5,
                // -4 or -8. Each id has its own label text.
                if (musicSetArtworkRequest.enabled) {
                    MediaSet set = musicSetArtworkRequest.mediaSet;
                    int mediaType = set.id;
                    if (mediaType == -5 || mediaType == -4 || mediaType == -8) { // 专辑、艺术家或流派类型
                        View applyAllView = contentView.findViewById(R.id.album_apply_all);
                        applyAllView.setVisibility(View.VISIBLE);
                        applyAllView.setOnClickListener(this);
                        TextView allTitleText = contentView.findViewById(R.id.album_apply_all_type);
                        if (mediaType == -5) { // ALBUM类型
                            allTitleText.setText(R.string.album_apply_all_album);
                        } else if (mediaType == -4) { // Artist类型
                            allTitleText.setText(R.string.album_apply_all_artist);
                        } else if (mediaType == -8) { // Genre类型
                            allTitleText.setText(R.string.album_apply_all_genre);
                        }
                    }
                }
            }
        }
        return contentView;
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // The select box tint is the content color at alpha 0x80 plus the accent color.
        if ("dialogSelectBox".equals(tag)) {
            ThemeColorSource themeColorSource = (ThemeColorSource) theme;
            int color = ColorUtils.setAlphaComponent(themeColorSource.getContentColor(), 0x80);
            ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createColorStateList(color, themeColorSource.getAccentColor()));
            return true;
        }
        // A clickable title gets a pressed background, then still falls through to the superclass
        // because there is no return here.
        if ("dialogTitle".equals(tag) && view.isClickable()) {
            view.setBackground(ViewUtils.createPressedDrawable(0, ((ThemeColorSource) theme).getHighlightColor()));
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.album_apply_all) { // 点击应用到所有
            // Toggles the checkbox without dismissing the dialog. For set requests the new state
            // also becomes autoRefresh, which saveArtwork reads later.
            boolean checked = !applyAllCheckBox.isSelected();
            applyAllCheckBox.setSelected(checked);
            if (artworkRequest.getType() == 1) { // 如果是MusicSetArtworkRequest类型
                // 设置autoRefresh变量
                ((MusicSetArtworkRequest) artworkRequest).autoRefresh = checked;
            }
        } else {
            // Every other button dismisses the dialog before it acts.
            dismissAllowingStateLoss(); // 取消显示自身Dialog
            if (view.getId() == R.id.album_from_reset) { // 如果点击的是重置，则将artworkRequest传递到applyArtwork
                applyArtwork(artworkRequest, null);
                return;
            }
            // 本地
            if (view.getId() == R.id.album_from_album_artwork) { // 如果是本地直接设置的路径
                applyArtwork(artworkRequest, artworkPath);
                return;
            }
            // Stores the request under "KEY_ARTWORK_REQUEST" before an activity is launched for a
            // result: code 12 for the online search and code 10 for the gallery.
            ArgumentHelper.put(artworkRequest, "KEY_ARTWORK_REQUEST");
            if (view.getId() == R.id.album_from_net) { // 如果是点击网络，则转为ActivityArtworkSearch 页面，传递ArtworkRequest过去
                Intent intent = new Intent(this.activity, ActivityAlbumGetter.class);
                // The request's title is used as the search keyword.
                intent.putExtra("KEY_SEARCH_KEYWORD", artworkRequest.getTitle());
                this.activity.startActivityForResult(intent, 12);
                return;
            }
            if (view.getId() == R.id.album_from_gallery) { // 如果是点击图库
                // The photo-picker action is tried only on Android R or later with SDK extension
                // version 2 or more. If it fails, the code tries GET_CONTENT with the openable
                // category, then PICK, and shows a failure toast if all three throw.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
                    try {
                        Intent intent = new Intent("android.provider.action.PICK_IMAGES", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        this.activity.startActivityForResult(intent, 10);
                        return;
                    } catch (Exception e) {
                        // 继续尝试其他方式
                    }
                }
                try {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/*");
                    this.activity.startActivityForResult(intent, 10);
                } catch (Exception e2) {
                    try {
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setType("image/*");
                        this.activity.startActivityForResult(intent, 10);
                    } catch (Exception e3) {
                        ViewUtils.showToast(this.activity, R.string.failed);
                    }
                }
            }
        }
    }
}
