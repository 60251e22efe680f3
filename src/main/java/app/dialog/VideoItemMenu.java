/*
 * A bookmark popup with rename and delete entries, drawn on a bookmark-specific background with
 * white 14sp items. Rename opens a dialog through VideoDialogs. Delete calls
 * MediaDatabase.clearListener with the bookmark and posts an IndexedItem with index 0 on the event
 * bus. showPopup places the popup at the anchor location shifted 8dp to the left and 8dp up.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;

import bookmark.Bookmark;
import bus.EventBus;
import app.mediastore.MediaDatabase;
import popup.MenuItem2;
import app.model.IndexedItem;
import theme.Theme;
import com.lb.library.DensityUtil;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Context menu for a bookmark item, offering rename and delete.
 */
public class VideoItemMenu extends AnchoredPopupDialog
{
    private Bookmark bookmark;

    public VideoItemMenu(BaseActivity activity, Bookmark bookmark)
    {
        super(activity, false);
        this.bookmark = bookmark;
        init();
    }

    @Override
    protected List<MenuItem2> getItems()
    {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.rename));
        list.add(MenuItem2.create(R.string.video_delete));
        return list;
    }

    @Override
    protected void bindItem(MenuItem2 item)
    {
        // The popup closes before either action runs, and titles other than these two do nothing.
        popupWindow.dismiss();
        switch (item.getTitleRes())
        {
            case R.string.rename:
                VideoDialogs.showRenameBookmarkDialog(activity, bookmark);
                break;
            case R.string.video_delete:
                MediaDatabase.clearListener(bookmark);
                EventBus.getInstance().post(IndexedItem.of(0, bookmark));
                break;
        }
    }

    @Override
    protected Drawable createBackground()
    {
        return activity.getResources().getDrawable(R.drawable.video_bookmark_dialog_bg);
    }

    @Override
    protected void showPopup(View anchor)
    {
        // In landscape the vertical offset is not applied.
        int[] loc = getLocation(anchor);
        int offset = DensityUtil.dp2px(activity, 8.0f);
        int gravityInt = getGravity();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // For example, with the anchor at (300, 500) and 8dp equal to 16 pixels, portrait shows
        // the popup at (284, 484) and landscape at (284, 500).
        popupWindow.showAtLocation(anchor, gravityInt,
                loc[0] - offset,
                landscape ? loc[1] : loc[1] - offset);
    }

    @Override
    protected void styleItemView(TextView view, MenuItem2 item, Theme theme)
    {
        super.styleItemView(view, item, theme);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        // The cast requires the item view's layout params to be LinearLayout ones. The 10dp left
        // margin is added after the base styling.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = DensityUtil.dp2px(activity, 10.0f);
        view.setLayoutParams(params);
    }

}
