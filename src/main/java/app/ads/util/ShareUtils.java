/*
 * Static helpers called from elsewhere in the app, loosely grouped. They share media files or the
 * app through the system chooser, style check-box image views and progress drawables, and format
 * or highlight text. They also query install times, network state, call state and saved security
 * settings. The share methods build content URIs through FileProvider on Android N and later and
 * fall back to file URIs; any failure is caught and shown as a share-failed toast. The check-image
 * methods read the current theme from ThemeManager to choose the unchecked icon, but take the tint
 * color from the theme passed in; no state is kept between calls.
 */
package app.ads.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.WelcomeActivity;

import free.online.hd.video.player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.NotificationHelper;
import app.media.PlayerSettings;

import app.mediastore.MediaDatabase;

import graphics.DrawableUtils;

import theme.Theme;
import theme.ThemeManager;

import util.AndroidVersion;
import util.ColorUtils2;
import util.FileUtil;
import util.LanguageUtils;
import util.ListUtils;
import app.util.StringUtil;
import com.lb.library.ToastUtil;

public class ShareUtils {

    public static void shareItemsLimited(Context context, List<MediaItem> items) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> files = new ArrayList<Uri>();
            boolean isAudio = true;
            int maxShare  = 9;
            for (MediaItem item : items) {
                if(isAudio && item.isVideo()){
                    isAudio = false;
                }
                Uri uri = null;
                // Build the uri
                if (AndroidVersion.isAtLeastN()) {
                    File f = new File(item.getPath());
                    // getUriForFile throws when the path lies outside the provider's configured
                    // roots. That lands in the catch below and shows the failure toast rather than
                    // falling back to a file URI.
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), f);
                }
                // Reached below Android N, where the block above is skipped and no content URI was
                // built.
                if(uri==null){
                    uri = Uri.fromFile(new File(item.getPath()));
                }
                files.add(uri);
                // Checked after the add, so the list stops at exactly nine entries.
                if (files.size() >= maxShare) break;
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            share.setType(isAudio? "audio/*": "video/*");
            context.startActivity(Intent.createChooser(share, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    /**
     * Same as shareItemsLimited but with no cap: every item is converted and sent in one
     * ACTION_SEND_MULTIPLE intent.
     */
    public static void shareItems(Context context, List<MediaItem> items) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> files = new ArrayList<Uri>();
            boolean isAudio = true;
            for (MediaItem item : items) {
                if(isAudio && item.isVideo()){
                    isAudio = false;
                }
                Uri uri = null;
                // Build the uri
                if (AndroidVersion.isAtLeastN()) {
                    File f = new File(item.getPath());
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), f);
                }
                if(uri==null){
                    uri = Uri.fromFile(new File(item.getPath()));
                }
                files.add(uri);
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            share.setType(isAudio? "audio/*": "video/*");
            context.startActivity(Intent.createChooser(share, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of the array with every occurrence of target removed and one target placed at
     * index 0. Target is added at the front even when the array did not contain it. Elements must
     * be non-null, since each is compared with equals. Example: {"b","a","c"} with "a" gives
     * {"a","b","c"}.
     */
    public static String[] moveToFirst(String[] array, String target) {
        List<String> list = new ArrayList<>(Arrays.asList(array));
        for (int i = 0; i < list.size(); i++) {
            String element = list.get(i);
            if (element.equals(target)) {
                list.remove(i);
                // Steps back so the element shifted into slot i is also checked; without this,
                // adjacent duplicates would be skipped.
                i--;
            }
        }
        list.add(0, target);
        return list.toArray(new String[array.length]);
    }

    /**
     * Builds a two-layer drawable for a ProgressBar-style view: a rounded background of one solid
     * color and a rounded fill of another. Colors are ARGB ints and round is the corner radius in
     * pixels.
     */
    public static Drawable createProgressDrawable(int background, int progress, int round) {
        GradientDrawable backDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{background, background});
        backDraw.setCornerRadius(round);

        GradientDrawable innerDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progress, progress});
        innerDraw.setCornerRadius(round);
        // Clipped from the bottom along the vertical axis, so as the drawable level rises from 0
        // to 10000 the fill grows upward; at level 0 none of it shows.
        ClipDrawable innerClip = new ClipDrawable(innerDraw, Gravity.BOTTOM, ClipDrawable.VERTICAL);

        LayerDrawable layered;
        layered = new LayerDrawable(new Drawable[]{backDraw, innerClip});
        // These ids let a ProgressBar find its background and progress layers; the progress
        // layer's level is what it updates.
        layered.setId(0, android.R.id.background);
        layered.setId(1, android.R.id.progress);
        return layered;
    }

    /**
     * Formats milliseconds as seconds with two truncated decimals. Example: 12345 gives s = 12 and
     * ms = 345 / 10 = 34, so "12.34". 12050 gives ms = 5, so the ".0" branch pads it to "12.05".
     */
    public static String formatDuration(int timeMs) {
        int s = timeMs / 1000;
        int ms = timeMs % 1000 / 10;
        return s + (ms < 10 ? ".0" : ".") + ms;
    }

    /**
     * Returns the path unchanged if no file exists there; otherwise it inserts _1, _2 and so on
     * before the extension until a free name is found. A null name gives "", and a name ending in
     * "/" is returned as is without checking the disk.
     */
    public static String getUniqueFilePath(String name) {
        if (name == null) {
            return "";
        }
        if (name.endsWith("/")) {
            return name;
        }
        String ext = FileUtil.getExtension(name, true);
        // Strips the extension so the counter goes in front of it. For example, if getExtension
        // returns ".mp4" for "/x/a.mp4" and that file exists, the next try is "/x/a_1.mp4".
        name = name.substring(0, name.length() - ext.length());
        String newName = name + ext;
        int index = 1;
        // Each try hits the file system, and the loop ends only when a candidate does not exist.
        while (new File(newName).exists()) {
            newName = name + "_" + index + ext;
            index++;
        }
        return newName;
    }

    /**
     * Returns a non-empty label only for sets whose id is 1, -2 or -11: the R.string.clear text
     * joined to the set name. Any other id gives "".
     */
    public static String getSetDisplayName(Context context, MediaSet folder) {
        String name = "";
        if (folder.getId() == 1 || folder.getId() == -2
                || folder.getId() == -11) {
            String clear = context.getString(R.string.clear);
            // Chinese text takes no space and keeps the name's case; other languages get a space
            // and the name in lower case.
            if (LanguageUtils.isChinese(context)) {
                name = clear + folder.getName();
            } else {
                name = clear + " " + StringUtil.toLowerCase(folder.getName());
            }
        }
        return name;
    }

    /**
     * 高亮显示
     */
    public static CharSequence highlightMatch(String inputString, String key, int color) {
        if (inputString == null || StringUtil.isEmpty(key)) {
            return inputString;
        }
        // Only the input is lower-cased, so the key must already be lower case to match mixed-case
        // text. Example: input "My Song" with key "song" highlights indexes 3 to 7. Key "Song"
        // finds nothing, and the plain string comes back.
        String input = inputString.toLowerCase();
        int start = input.indexOf(key);
        if (start < 0) {
            return inputString;
        }
        int end = start + key.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(inputString);
        // Only the first match is coloured. A returned plain String means no match; a
        // SpannableStringBuilder means one span was set.
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Delegates wholly to NotificationHelper.createPathIntent with the same arguments.
     */
    public static Intent createActivityIntent(Context context, String videosPath) {
       return NotificationHelper.createPathIntent(context,videosPath);
    }

    /**
     * Linear search for the first equal element. It returns 0 both when the match is at index 0
     * and when nothing matches, so a missing value reads as the first position. Array elements
     * must be non-null.
     */
    public static int indexOfString(String[] array, String value) {
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds an intent targeting WelcomeActivity through NotificationHelper.
     */
    public static Intent createWelcomeIntent(Context context) {
        return  NotificationHelper.createClassIntent(context, WelcomeActivity.class);
    }

    /**
     * Like highlightMatch: the input is lower-cased and the key must already be lower case. It
     * also checks that the span lies inside the original string before setting it. inputString
     * must be non-null here.
     */
    public static CharSequence highlightMatchBounded(String inputString, String key, int color) {
        if (StringUtil.isEmpty(key)) {
            return inputString;
        }
        int start = inputString.toLowerCase().indexOf(key);
        int end = start + key.length();
        int len = inputString.length();
        // start < 0 means no match. end > len guards the case where lower-casing changed the
        // string's length, so that indexes from the lowered copy do not run past the original.
        if (start < 0 || start >= end || end > len) {
            return inputString;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(inputString);
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Returns the package's first install time in epoch milliseconds, or 0 when the package lookup
     * throws.
     */
    public static long getFirstInstallTime(Context context) {
        long firstInstallTime = 0;
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * Same lookup as getFirstInstallTime, but returns lastUpdateTime, or 0 on failure.
     */
    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        String packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            lastUpdateTime = info.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    /**
     * Pure delegate to NotificationHelper.createPendingIntent.
     */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return NotificationHelper.createPendingIntent(context,requestCode,intent,flags);
    }

    /**
     * Returns the TelephonyManager call state. It reports CALL_STATE_IDLE when the service is
     * missing or the query throws, such as a SecurityException when phone-state permission is not
     * granted.
     */
    public static int getCallState(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getCallState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * True when either stored password, the safe one or the hide one, is non-empty;
     * TextUtils.isEmpty counts null as empty.
     */
    public static boolean hasAccountInfo() {
        String password = PlayerSettings.getInstance().getSafePassword();
        String hidePassword = PlayerSettings.getInstance().getHidePassword();
        return !TextUtils.isEmpty(password) || !TextUtils.isEmpty(hidePassword);
    }

    /**
     * Requires both the security question and the answer to be non-empty, unlike hasAccountInfo,
     * which needs only one of its two values.
     */
    public static boolean hasFullAccountInfo() {
        String question = PlayerSettings.getInstance().getSecurityQuestion();
        String answer = PlayerSettings.getInstance().getSecurityAnswer();
        return !TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer);
    }

    /**
     * True when the first install and last update times are equal, which holds until the app is
     * updated. If both lookups fail, both return 0, so this also reports true.
     */
    public static boolean isFreshInstall(Context context) {
        return getFirstInstallTime(context) == getLastUpdateTime(context);
    }

    /**
     * Scans every network reported by ConnectivityManager and returns true on the first one in
     * CONNECTED state. A missing service or a null array gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares item's path with the path of the first element of items. When ListUtils.isEmpty
     * reports the list empty, the items loaded from MediaDatabase for set 1 and MediaSet(-2) are
     * used instead; if those are empty too, the answer is false. item must be non-null.
     */
    public static boolean isFirstItemSame(List<MediaItem> items, MediaItem item) {
        List<MediaItem> list = items;
        if (ListUtils.isEmpty(list)) {
            list = MediaDatabase.getItemsInSet(1, new MediaSet(-2), false);
        }
        if (ListUtils.isEmpty(list)) {
            return false;
        }
        MediaItem firstItem = list.get(0);
        String firstPath = firstItem.getPath();
        return TextUtils.equals(firstPath, item.getPath());
    }

    public static boolean isFirstItemInSet(List<MediaItem> items, MediaSet intentMediaSet) {
        List<MediaItem> list = items;
        if (ListUtils.isEmpty(list)) {
            list = MediaDatabase.getItemsInSet(1, new MediaSet(-2), false);
        }
        if (ListUtils.isEmpty(list)) {
            return false;
        }
        MediaItem firstItem = list.get(0);
        String firstPath = firstItem.getPath();
        // Same fallback list as isFirstItemSame; here the set's name is compared with
        // FileUtil.getParentName of the first item's path.
        String folderPath = FileUtil.getParentName(firstPath);
        return TextUtils.equals(intentMediaSet.getName(), folderPath);
    }

    /**
     * Acts only on views tagged "dialogCheckBox", and v must then be an ImageView. It installs a
     * state list: checked shows the theme-tinted background with the check mark on top, and
     * unchecked shows an icon chosen by whether the current theme has a light dialog.
     */
    public static void setDialogCheckImage(Theme theme, Object tag, View v) {
        if ("dialogCheckBox".equals(tag)) {
            Drawable drawableNormal;
            if (ThemeManager.getInstance().getCurrentTheme().isLightDialog()) {
                drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked_none);
            } else {
                drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_video_folder_unchecked);
            }
            Drawable drawablebg = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked_bg);
            if (drawablebg != null) {
                // Wrapping before tinting lets DrawableCompat apply the tint on platform versions
                // without native drawable tinting. The tint color comes from the theme argument,
                // not from ThemeManager.
                drawablebg = DrawableCompat.wrap(drawablebg);
                DrawableCompat.setTintList(drawablebg, ColorStateList.valueOf(theme.getThemeColor()));
            }
            Drawable drawableCheck = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked);
            // Layer order matters: the tinted background is drawn first and the check mark over
            // it.
            Drawable[] drawables = {drawablebg, drawableCheck};
            LayerDrawable drawableChecked = new LayerDrawable(drawables);
            StateListDrawable stateDrawable = new StateListDrawable();
            // The checked state is added first because StateListDrawable uses the first entry
            // whose states match the view.
            stateDrawable.addState(ColorUtils2.stateChecked, drawableChecked);
            stateDrawable.addState(ColorUtils2.stateUnchecked, drawableNormal);
            ((ImageView) v).setImageDrawable(stateDrawable);
        }

    }

    /**
     * Same construction as setDialogCheckImage for views tagged "titlevideoCheckBox", except that
     * the unchecked icon depends on whether the current theme is dark.
     */
    public static void setTitleVideoCheckImage(Theme theme, Object tag, View v) {
        if ("titlevideoCheckBox".equals(tag)) {
            Drawable drawableNormal;
            if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
                drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_title_video_folder_unchecked);
            } else {
                drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked_none);
            }
            Drawable drawablebg = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked_bg);
            if (drawablebg != null) {
                drawablebg = DrawableCompat.wrap(drawablebg);
                DrawableCompat.setTintList(drawablebg, ColorStateList.valueOf(theme.getThemeColor()));
            }
            Drawable drawableCheck = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked);
            Drawable[] drawables = {drawablebg, drawableCheck};
            LayerDrawable drawableChecked = new LayerDrawable(drawables);
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(ColorUtils2.stateChecked, drawableChecked);
            stateDrawable.addState(ColorUtils2.stateUnchecked, drawableNormal);
            ((ImageView) v).setImageDrawable(stateDrawable);
        }

    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window; if the activity has no window,
     * the call does nothing.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        Window window = activity.getWindow();
        if (window != null) {
            if (keepOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Handles both the "videoCheckBox" and "dialogCheckBox" tags; any other tag leaves the view
     * untouched.
     */
    public static void setVideoCheckImage(Theme theme, Object tag, View v) {
        Drawable drawableNormal = null;
        if ("videoCheckBox".equals(tag) || "dialogCheckBox".equals(tag)) {
            // First pick is by dark theme. For a dialog check box it is replaced below by a pick
            // based on the dialog's darkness, but only when this first lookup returned non-null.
            if (ThemeManager.getInstance().getCurrentTheme().isDarkTheme()) {
                drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_video_folder_unchecked);
            } else {
                drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked_none);
            }
            if (drawableNormal != null) {
                if (tag.equals("videoCheckBox")) {
                    // the video check box keeps the icon chosen above
                } else if (tag.equals("dialogCheckBox")) {
                    if (ThemeManager.getInstance().getCurrentTheme().isDarkDialog()) {
                        drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_video_folder_unchecked);
                    } else {
                        drawableNormal = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked_none);
                    }
                }
            }
            Drawable drawablebg = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked_bg);
            if (drawablebg != null) {
                drawablebg = DrawableCompat.wrap(drawablebg);
                DrawableCompat.setTintList(drawablebg, ColorStateList.valueOf(theme.getThemeColor()));
            }
            Drawable drawableCheck = DrawableUtils.getDrawable(v.getContext(), R.drawable.vector_checked);
            Drawable[] drawables = {drawablebg, drawableCheck};
            LayerDrawable drawableChecked = new LayerDrawable(drawables);
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(ColorUtils2.stateChecked, drawableChecked);
            stateDrawable.addState(ColorUtils2.stateUnchecked, drawableNormal);
            ((ImageView) v).setImageDrawable(stateDrawable);
        }
    }

    /**
     * Shares a text message ending in the app's store listing address, built from the package
     * name, through the system chooser. The share_message string is joined to the address with
     * nothing in between, so any separator must be in the resource.
     */
    public static void shareApp(Context context) {
        String subject = context.getString(R.string.common_share_title);
        String body = context.getString(R.string.share_message) + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sharingIntent, subject));
    }

    public static void shareSingleItem(Context context, MediaItem item) {
        if (item == null || TextUtils.isEmpty(item.getPath())) return;
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            Uri uri = null;
            // Build the uri
            if (AndroidVersion.isAtLeastN()) {
                File f = new File(item.getPath());
                uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), f);
            }
            if(uri==null){
                uri = Uri.fromFile(new File(item.getPath()));
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType(item.isAudio()? "audio/*": "video/*");
            context.startActivity(Intent.createChooser(share, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }

    /**
     * Tags the view for the skin pass that follows (ThemeManager.applyTheme over its parent), so
     * the pass styles it for that tag under the given theme; a "dialogCheckBox" gets its check
     * images here, as no theme pass draws them.
     */
    public static void applySkinTag(Theme theme, String tag, View view) {
        view.setTag(tag);
        // For any tag other than "dialogCheckBox" this call returns without changing the view, so
        // only the tag is set.
        setDialogCheckImage(theme, tag, view);
    }
}
