/*
 * Static helpers for the media screens. They build titles and folder sets for media items, query
 * MediaDatabase for the items of a folder or of a list of sets, and derive grid sizes and a byte
 * limit from the screen and the settings. They also restrict rename input to allowed characters
 * and length. Several read shared state: PlayerSettings.getInstance for the suffix and size
 * settings, and AppContext for the context and package name. No method keeps state between calls.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import app.mediastore.MediaDatabase;

import app.permission.PermissionRequester;

import app.util.AppContext;
import com.lb.library.DensityUtil;
import util.FileUtil;
import util.ScreenUtils;
import com.lb.library.ToastUtil;

import app.storage.StorageFile;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUtils {
   /**
    * If the title already ends with the file's extension, showing the suffix keeps the title
    * unchanged; otherwise the extension is appended. When the suffix is hidden, String.replace
    * removes every occurrence of the extension, not only the trailing one. A null title yields
    * the literal "unKnow".
    */
   public static String getDisplayName(MediaItem item) {
      String title = item.getTitle();
      String name = FileUtil.getExtension(item.getPath(), true);
      boolean containsSuffix;
      if (title != null) {
         containsSuffix = title.endsWith(name);
         String displayname;
         if (PlayerSettings.getInstance().isShowSuffix()) {
            displayname = containsSuffix ? item.getTitle() : item.getTitle() + name;
         } else {
            displayname = item.getTitle();
            displayname = containsSuffix ? displayname.replace(name, "") : displayname;
         }

         return displayname;
      } else {
         return "unKnow";
      }
   }

   /**
    * Builds a set with id -6 for the item's parent directory, named after that directory and
    * carrying its path. getDisplayTitle does not treat -6 specially, so a title for this set falls
    * through to the item's own file name.
    */
   public static MediaSet createFolderSet(MediaItem item) {
      MediaSet set = new MediaSet(-6, FileUtil.getFileName(FileUtil.getParentPath(item.getPath()), true), 0);
      set.setPath(FileUtil.getParentPath(item.getPath()));
      return set;
   }

   /**
    * A play queue holding only the given item. The set is the list the item was picked from (null
    * for none); the queue does not take its other items.
    */
   public static List<MediaItem> createQueue(MediaSet set, MediaItem item) {
      return new ArrayList<>(Collections.singletonList(item));
   }

   /**
    * Queries type 1 items in the item's directory with true as the third argument, whereas
    * collectItems and countRecentItems pass false.
    */
   public static List<MediaItem> getFolderItems(MediaItem item) {
      return MediaDatabase.getItemsInSet(1, createFolderSet(item), true);
   }

   /**
    * Results are appended set by set in list order. Nothing here removes duplicates across sets,
    * and an empty list gives an empty result.
    */
   public static List<MediaItem> collectItems(ArrayList<MediaSet> mediaSets) {
      List<MediaItem> mediaItems = new ArrayList<>();
      for (MediaSet mediaSet : mediaSets) {
         mediaItems.addAll(MediaDatabase.getItemsInSet(mediaSet.getType(), mediaSet, false));
      }
      return mediaItems;
   }

   /**
    * Tablets or landscape get 3 columns and others 2. The width after 32dp of margin gives [0] =
    * 4/5 of a column and [1] = half a column. For example, width 1080 with 32dp = 96px and 2
    * columns gives 984*4/10 = 393 and 984/4 = 246. Multiplying before dividing keeps the integer
    * result from truncating early.
    */
   public static int[] computeGridSizes(BaseActivity context) {
      int[] decreaseSize = new int[2];

      boolean isLandport = ScreenUtils.isTablet(context) || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
      int column = isLandport ? 3 : 2;
      int sw = ScreenUtils.getScreenWidth(context);

      decreaseSize[0] = (sw - DensityUtil.dp2px(context, 32.0f)) * 4 / (column * 5);
      decreaseSize[1] = (sw - DensityUtil.dp2px(context, 32.0f)) / (column * 2);
      return decreaseSize;
   }

   /**
    * Requests only on Android 11 (R) and later when the app is not in legacy storage mode. 111 is
    * the request code handed to PermissionRequester.
    */
   public static void requestStoragePermission(Activity context) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
         PermissionRequester.requestPermission(context, 111);
      }
   }

   /**
    * Maps the stored size choice to a byte count. 1 gives 5242879, one byte under 5 × 1024 × 1024,
    * and 2, 3 and 4 follow the same rule for 10, 20 and 30. Any other value, including the default
    * 0, returns -1.
    */
   public static int getSizeLimitBytes() {
      int sizeType = PlayerSettings.getInstance().getVideoSize();
      if (sizeType == 1) {
         return 5242879;
      } else if (sizeType == 2) {
         return 10485759;
      } else if (sizeType == 3) {
         return 20971519;
      } else {
         return sizeType == 4 ? 31457279 : -1;
      }
   }

   /**
    * Scans every type 1 item in the set, so the cost grows with the size of the set.
    */
   public static int countRecentItems(MediaSet specialSet) {
      int count = 0;
      for (MediaItem item : MediaDatabase.getItemsInSet(1, specialSet, false)) {
         if (isRecentlyAdded(item)) {
            count++;
         }
      }
      return count;
   }

   /**
    * A null folder, or an id outside -1, -14, -2 and the positive range, falls back to the item's
    * own file name. Positive ids use the folder's stored name, and the three special ids use fixed
    * string resources.
    */
   public static String getDisplayTitle(MediaSet folder, MediaItem item) {
      if (folder == null) {
         if (item.isContentUri()) {
            // For content URIs the stored content URI wins, and the path is used only when it is
            // empty. The name then comes from StorageFile rather than from the path text.
            String path = TextUtils.isEmpty(item.getContentUri()) ? item.getPath() : item.getContentUri();
            return StorageFile.fromUri(AppContext.getInstance().getContext().getApplicationContext(), Uri.parse(path)).getName();
         }
         return FileUtil.getFileName(item.getPath(), true);
      }
      if (folder.getId() == -1) {
         // Id -1 shows one of two titles, chosen by isOfficialPackage.
         return AppContext.getInstance().getContext().getString(VideoUtils.isOfficialPackage() ? R.string.player_queue_all_videos : R.string.player_queue_recent_added);
      } else if (folder.getId() == -14) {
         return AppContext.getInstance().getContext().getString(R.string.player_queue_private_videos);
      } else if (folder.getId() == -2) {
         return AppContext.getInstance().getContext().getString(R.string.player_queue_recent_played);
      } else if (folder.getId() > 0) {
         return folder.getName();
      } else {
         // fall back to the item's own file name
         if (item.isContentUri()) {
            String path = TextUtils.isEmpty(item.getContentUri()) ? item.getPath() : item.getContentUri();
            return StorageFile.fromUri(AppContext.getInstance().getContext().getApplicationContext(), Uri.parse(path)).getName();
         }
         return FileUtil.getFileName(item.getPath(), true);
      }
   }

   /**
    * The items' total file size in bytes. Non-positive sizes are skipped so they cannot lower the
    * total; an empty list gives 0.
    */
   public static long sumSize(List<MediaItem> items) {
      long total = 0L;
      for (MediaItem item : items) {
         if (item.getSize() > 0) {
            total += item.getSize();
         }
      }
      return total;
   }

   /**
    * True only when the item was added within the last 86400000 ms (24 × 60 × 60 × 1000, one day),
    * has last play time 0 and has state 0. Example: an unplayed item added 2 hours ago counts, and
    * one added 25 hours ago does not.
    */
   public static boolean isRecentlyAdded(MediaItem item) {
      return item.getDateAdded() + 86400000L > System.currentTimeMillis() &&
            item.getLastPlayTime() == 0 &&
            item.getState() == 0;
   }

   /**
    * Null-safe; true only for the VIEW and SEND actions.
    */
   public static boolean isViewOrSendIntent(Intent aIntent) {
      return aIntent != null && ("android.intent.action.VIEW".equals(aIntent.getAction()) || "android.intent.action.SEND".equals(aIntent.getAction()));
   }

   /**
    * Returning an empty string drops the inserted text and returning null keeps it, as InputFilter
    * defines. matches() needs the whole inserted text to be a single character from the class. A
    * typed forbidden character is therefore rejected, while longer inserted text is rejected only
    * when it contains a double quote.
    */
   private static CharSequence filterFileNameChars(Context context, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      String disableStrs = "[\\\\/:*?\"\\.<>|\\n]";
      Pattern pattern = Pattern.compile(disableStrs);
      Matcher matcher = pattern.matcher(source.toString());
      if (matcher.matches() || source.toString() != null && source.toString().contains("\"")) {
         ToastUtil.show(context, String.format(context.getString(R.string.rename_input_fliter), disableStrs));
         return "";
      }
      return null;
   }

   /**
    * True on Android 11 and later when neither legacy storage nor all-files access is in effect.
    */
   public static boolean needsManageStoragePermission() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy() && !Environment.isExternalStorageManager();
   }

   /**
    * Returns false only for the two listed package names; every other package counts as official.
    */
   public static boolean isOfficialPackage() {
      String packageName = AppContext.getInstance().getContext().getPackageName();
      switch(packageName) {
         case "video.player.hd.videoplayer":
         case "com.elift.hdplayer":
            return false;
         default:
            return true;
      }
   }

   /**
    * Asks the media scanner to index one file through the MEDIA_SCANNER_SCAN_FILE broadcast, with
    * a file URI built from the path.
    */
   public static void scanMediaFile(Context context, String aFilePath) {
      Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      Uri uri = Uri.fromFile(new File(aFilePath));
      intent.setData(uri);
      context.sendBroadcast(intent);
   }

   /**
    * Reaches TextView's private mEditor and the Editor's mCursorDrawable array through reflection,
    * then tints the first drawable with SRC_ATOP. If either field does not exist on the running
    * platform, the exception is caught and printed and the cursor keeps its color.
    */
   public static void setCursorColor(EditText editText, int color) {
      try {
         Field mEditorField = TextView.class.getDeclaredField("mEditor");
         mEditorField.setAccessible(true);
         Object mEditor = mEditorField.get(editText);
         Class<?> editorClass = TextView.class.getClassLoader().loadClass("android.widget.Editor");
         Field mCursorDrawableField = editorClass.getDeclaredField("mCursorDrawable");
         mCursorDrawableField.setAccessible(true);
         Drawable[] drawables = (Drawable[]) mCursorDrawableField.get(mEditor);
         // With no cursor drawable to tint, returns without change.
         if (drawables == null || drawables[0] == null) {
            return;
         }

         drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Caps the rename field at 120 characters and rejects forbidden characters through
    * filterFileNameChars; setFilters replaces any filters the field already had.
    */
   public static void applyTextLimits(EditText etRename, Context context) {
      int videoNameMaxLength = 120;
      etRename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(videoNameMaxLength), (source, start, end, dest, dstart, dend) ->
            filterFileNameChars(context, source, start, end, dest, dstart, dend)});

      etRename.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable s) {
            //nothing
         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //nothing
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Because of >=, the warning appears once the text reaches 120 characters. It appears
            // again on every change while the text stays there, since the length filter stops it
            // growing further.
            if (s.length() >= videoNameMaxLength) {
               ToastUtil.show(context, context.getResources().getString(R.string.video_input_so_long_tips, videoNameMaxLength));
            }
         }
      });
   }

   /**
    * Same limits as applyTextLimits with a caller-chosen maxLength; the inline filter repeats the
    * check in filterFileNameChars.
    */
   public static void applyFileNameInputLimits(EditText etPlayListName, Context context, int maxLength) {
      etPlayListName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String disableStrs = "[\\\\/:*?\"\\.<>|\\n]";
            Pattern pattern = Pattern.compile("[\\\\/:*?\"\\.<>|\\n]");
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.matches() || source.toString() != null && source.toString().contains("\"")) {
               ToastUtil.show(context, String.format(context.getString(R.string.rename_input_fliter), disableStrs));
               return "";
            }
            return null;
         }
      }});

      etPlayListName.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable s) {
            //nothing
         }

         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //nothing
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= maxLength) {
               ToastUtil.show(context, context.getResources().getString(R.string.video_input_so_long_tips, maxLength));
            }
         }
      });
   }
}
