/*
 * Builds the overflow popup for a single media item, and the entries depend on whether the item is
 * a video. A video gets only edit and delete, while audio also gets add to playlist, view album,
 * view artist, ringtone, artwork and share. The album and artist entries look up a set on
 * BackgroundExecutor and then start ActivityAlbumMusic on the UI thread, and the other entries
 * open a dialog or screen directly.
 */
package app.menu;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;

import app.media.action.ActionParams;
import app.mediastore.MediaDatabase;
import app.dialog.AlbumArtworkDialog;
import app.dialog.AnchoredPopup;
import app.dialog.CommonDialog;
import app.dialog.MusicEditDialog;
import app.ads.util.ShareUtils;
import app.media.RingtoneHelper;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;
import app.media.ClickGuard;

public class MediaItemMenuHandler extends AnchoredPopup {
  /**
   * Must be set before init, since getItems reads isVideo from it.
   */
  private MediaItem mediaItem;

  public MediaItemMenuHandler(BaseActivity activity, MediaItem mediaItem) {
    super(activity, false);
    this.mediaItem = mediaItem;
    // the items depend on mediaItem, so they are built after it is set
    init();
  }

  @Override
  protected List<MenuItem2> getItems() {
    ArrayList<MenuItem2> list = new ArrayList<>();

    // The separate isVideo checks keep this order for audio: add, album, artist, edit, ringtone,
    // artwork, share, delete; for a video only edit and delete remain.
    if (!mediaItem.isVideo()) {
      list.add(MenuItem2.create(R.string.add_to_list));
    }

    if (!mediaItem.isVideo()) {
      list.add(MenuItem2.create(R.string.dlg_more_view_album));
      list.add(MenuItem2.create(R.string.dlg_more_view_artist));
    }

    list.add(MenuItem2.create(R.string.edit_track_info));

    if (!mediaItem.isVideo()) {
      list.add(MenuItem2.create(R.string.dlg_ringtone));
      list.add(MenuItem2.create(R.string.dlg_manage_artwork));
      list.add(MenuItem2.create(R.string.share));
    }

    list.add(MenuItem2.create(R.string.video_delete));

    return list;
  }

  @Override
  protected void bindItem(MenuItem2 item) {
    dismiss();
    switch (item.getId()) {
      case R.string.add_to_list:
        // The playlist picker opens only when ClickGuard.check passes, otherwise the click does
        // nothing.
        if (ClickGuard.check()) {
          ActivityPlaylistSelect.startWithItem(activity, mediaItem);
        }
        return;
      case R.string.dlg_more_view_album:
        // The lookup runs off the UI thread and only the activity start goes back through
        // runOnUiThread; the set is built with id -5 and the album name, then replaced by what
        // refreshMediaSet returns.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            MediaSet set = new MediaSet(-5);
            set.setName(mediaItem.getAlbum());
            final MediaSet refreshMediaSet = MediaDatabase.refreshMediaSet(set);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ActivityAlbumMusic.start(activity, refreshMediaSet);
              }
            });
          }
        });

        return;
      case R.string.dlg_more_view_artist:
        BackgroundExecutor.getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            // Same flow as the album case, but with id -4 and the artist name; it opens the same
            // ActivityAlbumMusic screen.
            MediaSet set = new MediaSet(-4);
            set.setName(mediaItem.getArtist());
            final MediaSet refreshMediaSet = MediaDatabase.refreshMediaSet(set);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ActivityAlbumMusic.start(activity, refreshMediaSet);
              }
            });
          }
        });
        return;
      case R.string.edit_track_info:
        // Dialogs are shown through the activity's dialog fragment manager with a null tag.
        MusicEditDialog.newInstance(mediaItem).show(activity.getDialogFragmentManager(), null);
        return;
      case R.string.dlg_ringtone:
        // The ringtone is set from the item's local id, not from the item object.
        RingtoneHelper.setAsRingtone(activity, mediaItem.getLocalId());
        return;
      case R.string.dlg_manage_artwork:
        AlbumArtworkDialog.newInstance(new AlbumData(mediaItem)).show(activity.getDialogFragmentManager(), null);
        return;
      case R.string.share:
        ShareUtils.shareSingleItem(activity, mediaItem);
        // Here break ends the method just as return does, since no code follows the switch.
        break;
      case R.string.video_delete:
        // Delete goes through CommonDialog type 1 with the item in ActionParams; as the last case
        // it needs no break.
        CommonDialog.newInstanceWithData(1, new ActionParams().setItem(mediaItem))
            .show(activity.getDialogFragmentManager(), null);
    }

  }
}
