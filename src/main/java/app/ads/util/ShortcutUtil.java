/*
 * Adds a home-screen shortcut for a media set. addToHomeScreen first checks the shortcut
 * permission and, when it is needed, only shows a dialog that leads to the permission request.
 * Otherwise it loads the set's cover at a fifth of the screen width and passes the bitmap to
 * pinShortcut. pinShortcut falls back to drawing a built-in cover resource, builds a launch intent
 * carrying the set as JSON and asks the launcher to pin it, showing a toast when that fails.
 */
package app.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityShortcutLauncher;

import free.online.hd.video.player.R;

import com.lb.library.dialog.DialogFactory;
import app.media.MusicPreferences;
import cover.CoverDrawables;
import cover.CoverRequest;
import dialog.CacheManager;
import dialog.DialogHelper;
import graphics.DrawableUtils;
import permission.PermissionManager;
import permission.PermissionRequest;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import util.FileUtil;
import app.util.Logger;
import util.ScreenUtils;
import com.lb.library.ToastUtil;
import image.ImageLoader;

public class ShortcutUtil {

    public static void addToHomeScreen(Activity activity, MediaSet mediaSet) {
        if (Logger.DEBUG) {
            Log.e("ShortcutUtil", "addToHomeScreen:" + mediaSet.getName());
        }
        PermissionManager permissionManager = PermissionManager.getInstance();
        PermissionRequest permissionRequest =
                permissionManager.getRequest(activity, 16);

        // Prompts when the status is 1, or when it is 2 and the saved shortcut-permission flag is
        // still set.
        boolean needsPermission = permissionRequest.getStatus() == 1
                || (permissionRequest.getStatus() == 2
                && MusicPreferences.getSharedInstance().isShortcutPermission());

        if (needsPermission) {
            showPermissionDialog(activity, permissionManager, permissionRequest);
            return;
        }

        // A 1080-pixel-wide screen gives a 216-pixel icon.
        int size = ScreenUtils.getScreenWidth(activity) / 5;
        CoverRequest request = new CoverRequest(mediaSet);
        ImageLoader.loadBitmap(activity.getApplicationContext(), request.getPath(), size, bitmap -> pinShortcut(activity.getApplicationContext(), mediaSet, bitmap));
    }

    private static void showPermissionDialog(
            final Activity activity,
            final PermissionManager permissionManager,
            final PermissionRequest permissionRequest) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = activity.getString(R.string.permission_shortcut,
                permissionRequest.getDisplayName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After the request, clearing the flag stops status 2 from prompting again on
                // later calls.
                permissionManager.requestPermission(activity, permissionRequest);
                MusicPreferences.getSharedInstance().setShortcutPermission(false);
                CacheManager.clear();
            }
        };
        DialogHelper.show(activity, builder);
    }

    public static void pinShortcut(Context context, MediaSet mediaSet, Bitmap iconBitmap) {
        // A null bitmap from the image loader is replaced by the set's built-in cover drawn on a
        // square canvas.
        if (iconBitmap == null) {
            int size = ScreenUtils.getScreenWidth(context) / 5;
            int coverRes = CoverDrawables.getCoverResId(mediaSet.getId(), true);
            iconBitmap = drawIconBitmap(context, coverRes, size);
        }
        // drawIconBitmap returns null when the bitmap could not be created, so the user only sees
        // a failure toast.
        if (iconBitmap == null) {
            ToastUtil.showToast(context, R.string.failed);
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(iconBitmap);

        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_type", "music_set");
        intent.putExtra("extra_data", MediaSetUtil.setToJson(mediaSet));

        try {
            String shortLabel = mediaSet.getName();
            // For id -6 the name is turned into a display path before it becomes the label.
            if (mediaSet.getId() == -6) {
                shortLabel = FileUtil.getDisplayPath(shortLabel);
            }
            intent.setAction("com.prisario.music.ACTION_SHORTCUT");
            // The id is built from the set's id, name and extra info, so the same set always maps
            // to the same shortcut id.
            String id = "music_set" + mediaSet.getId() + mediaSet.getName() + mediaSet.getExtraInfo();
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, id)
                    .setIcon(icon)
                    .setShortLabel(shortLabel)
                    .setIntent(intent)
                    .build();
            // requestPinShortcut returns false when the launcher does not support pinning; the
            // null argument means no callback is sent back.
            boolean success = ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);
            if (!success) {
                ToastUtil.showToast(context, R.string.failed);
            }
        } catch (Exception e) {
            // Exceptions here are only logged, with no toast shown.
            Logger.error("ShortcutUtil", e);
        }
    }

    private static Bitmap drawIconBitmap(Context context, int coverRes, int width) {
        Bitmap bitmap = null;
        try {
            // RGB_565 has no alpha, so the canvas is filled with an opaque colour before the
            // drawable is drawn over it.
            bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565);
            Drawable drawable = DrawableUtils.getDrawable(context, coverRes);
            drawable.setBounds(0, 0, width, width);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xff252525);
            drawable.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error("ShortcutUtil", e);
        }
        return bitmap;
    }
}
