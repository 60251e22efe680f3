/*
 * Shows a dialog with several ways to change an album's artwork: fetch it online, pick an image
 * from the gallery, reset it, or reuse the artwork path already stored for the album's set.
 * onCreateView reads the AlbumData argument and decides which rows to show, and onClick acts on
 * the tapped row. Before any action except the apply-all toggle, the album is stashed in
 * BundleStore under "AlbumData". handleGalleryResult reads it back from there when the picker
 * returns with request code 10, so that key and code link the two halves of the gallery flow.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import artwork.ArtworkUtil;
import com.prisario.music.activity.base.BaseDialog;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import theme.Theme;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumGetter;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.io.File;

import app.util.BundleStore;
import util.FileUtil;
import app.util.Logger;
import com.lb.library.ToastUtil;
import util.ColorUtils2;

public class AlbumArtworkDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Assigned only when the apply-all row is shown; that row is the only one whose click reads
     * it.
     */
    private ImageView applyAllCheckBox;
    private AlbumData albumData;
    /**
     * Set in onCreateView from MediaDatabase.getSetPath for albums whose type is not 1; the "album
     * artwork" row is clickable only when this is non-null.
     */
    private String artworkPath;

    /**
     * The album travels as the "AlbumData" argument, which onCreateView reads back.
     */
    public static AlbumArtworkDialog newInstance(AlbumData albumData) {
        AlbumArtworkDialog dialog = new AlbumArtworkDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AlbumData", albumData);
        dialog.setArguments(bundle);
        return dialog;
    }

    // Handles the image picked from the gallery (request code 10) and stores it as the album artwork.
    public static void handleGalleryResult(final Context context, int requestCode, int resultCode, final Intent data) {
        // Request code 10 is the one onClick passes to startActivityForResult, so other results,
        // cancelled picks and intents without data are ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The album was put here by onClick just before the picker opened; if it is
                    // gone, the picked image is dropped without any message.
                    AlbumData albumData = (AlbumData) BundleStore.get("AlbumData", true);
                    if (albumData != null) {
                        String newPath = ArtworkUtil.getPathFromUri(context, data.getData());
                        if (newPath == null) {
                            ToastUtil.show(context, R.string.skin_result_null);
                        } else {
                            ArtworkUtil.setArtwork(albumData, newPath);
                            if (Logger.debug) {
                                Log.e("DialogManageArtwork", "run newPath:" + newPath);
                                Log.e("DialogManageArtwork", "run oldPath:" + albumData.getArtworkPath());
                            }
                            // After the new artwork is set, the file at the album's artwork path
                            // is deleted when that path is non-null and
                            // MediaDatabase.isFolderExists returns false for it.
                            if (albumData.getArtworkPath() != null && !MediaDatabase.isFolderExists(albumData.getArtworkPath())) {
                                if (Logger.debug) Log.e("DialogManageArtwork", "run delete:" + albumData.getArtworkPath());
                                FileUtil.delete(new File(albumData.getArtworkPath()));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View childView) {
        if ("dialogSelectBox".equals(tag)) {
            // The icon colour at alpha 128 (about half of 255) and the theme colour are the two
            // tints handed to createColorStateList for the select box.
            int green = ColorUtils.setAlphaComponent(theme.getIconColor(),
                    128);
            ImageViewCompat.setImageTintList((ImageView) childView, ColorUtils2.createColorStateList(green, theme.getThemeColor()));
            return true;
        }
        return super.applyTheme(theme, tag, childView);
    }

    @Override
    public void onClick(View v) {
        // The apply-all row only flips its checkbox and copies the new state into
        // albumData.applyAll; the dialog stays open.
        if (v.getId() == R.id.album_apply_all) {
            applyAllCheckBox.setSelected(!applyAllCheckBox.isSelected());
            albumData.applyAll = applyAllCheckBox.isSelected();
        } else {
            // Every other row closes the dialog and stores the album so the gallery result handler
            // can find it.
            dismiss();
            BundleStore.put("AlbumData", albumData);
            if (v.getId() == R.id.album_from_net) {
                AndroidUtil.start(activity, ActivityAlbumGetter.class);
            } else if (v.getId() == R.id.album_from_reset) {
                ArtworkUtil.setArtwork(albumData, null);
            } else if (v.getId() == R.id.album_from_album_artwork) {
                ArtworkUtil.setArtwork(albumData, artworkPath);
            } else if (v.getId() == R.id.album_from_gallery) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    // Code 10 must match the check in handleGalleryResult; if no app handles the
                    // pick intent, the exception is printed and nothing else happens.
                    activity.startActivityForResult(intent, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // albumData must come from newInstance, because the lines below read it with no null
        // check.
        if (getArguments() != null) {
            albumData = getArguments().getParcelable("AlbumData");
        }
        View rootView = inflater.inflate(R.layout.dialog_manager_artwork, null);
        rootView.findViewById(R.id.album_from_net).setOnClickListener(this);
        rootView.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        rootView.findViewById(R.id.album_from_reset).setOnClickListener(this);
        // For albums not of type 1, a set with id -5 named after the album is built only to look
        // up a stored artwork path; with no path, that row is hidden.
        if (albumData.getType() != 1) {
            MediaSet item = new MediaSet(-5);
            item.setName(albumData.getAlbumName());
            artworkPath = MediaDatabase.getSetPath(item);
            if (artworkPath != null) {
                rootView.findViewById(R.id.album_from_album_artwork).setOnClickListener(this);
            } else {
                rootView.findViewById(R.id.album_from_album_artwork).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.album_from_album_artwork).setVisibility(View.GONE);
        }
        // The apply-all row appears only for type 1 with set id -5, -4 or -8, and each id picks
        // its label; for example, -4 shows album_apply_all_artist.
        if (albumData.getType() == 1 && (albumData.getSetId() == -5 || albumData.getSetId() == -4 || albumData.getSetId() == -8)) {
            TextView applyAllTypeText = rootView.findViewById(R.id.album_apply_all_type);
            if (albumData.getSetId() == -5) {
                applyAllTypeText.setText(R.string.album_apply_all_album);
            } else if (albumData.getSetId() == -4) {
                applyAllTypeText.setText(R.string.album_apply_all_artist);
            } else if (albumData.getSetId() == -8) {
                applyAllTypeText.setText(R.string.album_apply_all_genre);
            }
            rootView.findViewById(R.id.album_apply_all).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.album_apply_all).setOnClickListener(this);
            applyAllCheckBox = rootView.findViewById(R.id.apply_all_checkbox);
            // The checkbox always starts unselected, but albumData.applyAll is written only when
            // the row is tapped.
            applyAllCheckBox.setSelected(false);
        } else {
            rootView.findViewById(R.id.album_apply_all).setVisibility(View.GONE);
        }
        return rootView;
    }
}
