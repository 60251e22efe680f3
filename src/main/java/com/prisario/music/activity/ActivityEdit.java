/*
 * Batch-edit screen that lists the media items of one set, lets the user select some of them and
 * apply a bottom-bar action to the selection. initView reads the "set" and "music" extras written
 * by start, builds the toolbar, list and bottom bar, and calls startLoad. loadData returns the
 * list that onDataLoaded casts back and hands to the adapter. The adapter reports selection
 * changes through onSelectionCountChanged, and onClick reads the adapter's selection for each
 * action. A set id of -14 and a set id of 1 each switch the data source, button labels and click
 * behaviour, so those three places must stay in step.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.action.ActionParams;
import app.ui.list.MusicSelectAdapter;
import app.ui.list.SelectionListener;
import app.audio.AudioController;
import bus.Subscribe;
import dialog.CacheManager;
import app.dialog.CommonDialog;
import app.dialog.VideoDialogs;
import event.MusicListChangedEvent;
import app.fragment.MusicControlFragment;
import app.hidemedia3.HideMediaUtils;
import loading.LoadingDialogUtil;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import app.menu.MediaSetMenu;
import app.ads.util.ShareUtils;
import theme.Theme;
import theme.ThemeManager;
import app.sort.ItemSortHelper;
import app.holder.SourceHolder;
import app.theme.ThemeConstants;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;
import app.online.video.VideoToAudioFragment;
import equalizer.view.EmptyStateView;

import androidx.fragment.app.DialogFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Set once in initView from the id of mediaSet (true only for id 1, the same set id that
 * markAsFavourite writes into).
 */
public class ActivityEdit extends BaseActivity
        implements View.OnClickListener, SelectionListener {
    private MusicSelectAdapter adapter;
    private EmptyStateView emptyViewHelper;
    private MediaSet mediaSet;
    private MediaItem musicItem;
    private MusicRecyclerView recyclerView;
    private ImageView selectAllView;
    private Toolbar toolbar;
    private boolean isFavourite;

    /**
     * Shows the waiting dialog, then does the database write and the controller updates on
     * BackgroundExecutor, and comes back to the UI thread for the toast and selection reset. A
     * false result from addItemsToSetById shows list_contains_music instead of succeed. The
     * favourite flag is still set on every item whatever the result.
     */
    private void markAsFavourite(final List<MediaItem> list) {
        showWaitingDialog();
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final boolean result = MediaDatabase.addItemsToSetById(list, 1);
                for (MediaItem musicItem : list) {
                    musicItem.setFavorite(true);
                }
                AudioController.getInstance().updateItems(list);
                AudioController.getInstance().notifyMediaChanged();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(ActivityEdit.this,
                                result ? R.string.succeed : R.string.list_contains_music);
                        // Clearing the cache and the selection here runs on the UI thread, after
                        // the background write has finished.
                        releaseResources();
                        clearSelection();
                    }
                });

            }
        });
    }

    private void releaseResources() {
        CacheManager.clear();
    }

    /**
     * The extras are read back in initView with getParcelableExtra under the same "set" and
     * "music" keys. A null set is allowed because initView falls back to a set with id -1.
     */
    public static void start(Context context, MediaSet set, MediaItem musicItem) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra("set", set);
        intent.putExtra("music", musicItem);
        context.startActivity(intent);
    }

    private void showWaitingDialog() {
        LoadingDialogUtil.show(this, getString(R.string.common_waiting));
    }

    /**
     * Cleared after the first onDataLoaded, so reloads from onMusicListChanged keep the user's
     * scroll position.
     */
    private boolean needScrollToItem = true;

    @Override
    protected Object loadData(Object arg) {
        // For this set id the items come from HideMediaUtils and are sorted with the helper for
        // the same id, if one exists. Every other id reads the set from MediaDatabase.
        if (mediaSet.getId() == -14) {
            List<MediaItem> videoList = HideMediaUtils.getAllHidden(true);
            ItemSortHelper helper = ItemSortHelper.getInstance(0, -14);
            if (helper != null) {
                helper.sortItems(videoList);
            }
            return videoList;
        }
        return MediaDatabase.getItemsInSet(0, mediaSet, true);
    }


    @Override
    protected void onDataLoaded(Object arg, Object result) {
        List<MediaItem> data = (List<MediaItem>) result;
        adapter.setItems(data);
        if (needScrollToItem) {
            needScrollToItem = false;
            if (musicItem != null) {
                int pos = data.indexOf(musicItem);
                // A position of -1 means the item is not in the list, and 0 is already at the top,
                // so only positive indexes scroll.
                if (pos > 0) {
                    recyclerView.scrollToPosition(pos);
                }
            }
        }
        // An empty result closes the screen right after showing the empty view, so a reload that
        // removes the last item also leaves the activity.
        if (adapter.getItemCount() == 0) {
            emptyViewHelper.showEmpty();
            finish();
        } else {
            emptyViewHelper.showList();
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // When the primary and accent colours are equal, the pair used for the tint switches to
        // text and normal colours. Otherwise it is normal and accent.
        if ("selectAll".equals(tag)) {
            int[] colors;
            if (theme.getPrimaryColor() == theme.getAccentColor()) {
                colors = new int[]{theme.getTextColor(), theme.getNormalColor()};
            } else {
                colors = new int[]{theme.getNormalColor(), theme.getAccentColor()};
            }
            ColorStateList tint = ColorUtils2.createColorStateList(colors[0], colors[1]);
            ImageViewCompat.setImageTintList((ImageView) view, tint);
            return true;
        }
        if ("bottomDivider".equals(tag)) {
            // Only a dark theme with dividers gets the translucent black line. The tag is still
            // reported as handled, so the base class never styles it.
            if (theme.isDarkTheme()) {
                if (theme.hasDivider()) {
                    view.setBackgroundColor(0x1A000000);
                }
            }
            return true;
        }
        if ("bottomMenuItem".equals(tag)) {
            ViewUtil.setBackground(view, ColorUtils.createPressedDrawable(Color.TRANSPARENT, theme.getBackgroundColor()));
            return true;
        }
        if ("bottomMenuText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils2.createTextColor(theme.getNormalColor(), theme.getNormalColor(), theme.getTextColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createTextColor(theme.getNormalColor(), theme.getNormalColor(), theme.getTextColor()));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }


    public void clearSelection() {
        selectAllView.setSelected(false);
        adapter.clearSelection();
    }

    /**
     * The size > 0 guard keeps select-all unchecked on an empty list, where 0 == 0 would otherwise
     * mark it. A size of 1 uses the singular title string, and any other count, including 0, uses
     * the plural one.
     */
    @Override
    public void onSelectionCountChanged(int selectSize) {
        selectAllView.setSelected(selectSize > 0 && selectSize == adapter.getItemCount());
        toolbar.setTitle(selectSize == 1 ? getString(R.string.select_music, selectSize) : getString(R.string.select_musics, selectSize));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the value passed to ActivityPlaylistSelect.start in onClick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            clearSelection();
        }
    }

    @Override
    public void onClick(View v) {
        // Copied into a separate ArrayList, so the clearSelection calls below reset the adapter
        // without emptying the list already handed to the controller or the dialogs.
        ArrayList<MediaItem> selectList = new ArrayList<>(adapter.getSelectedItems());
        switch (v.getId()) {
            case R.id.main_info_selectall:
                // Returning early on an empty list stops the select-all icon from turning selected
                // with nothing to select.
                if (adapter.getItemCount() == 0)
                    return;
                // Flips the icon state first, then selects or deselects every item to match the
                // new state.
                v.setSelected(!v.isSelected());
                adapter.selectAll(v.isSelected());
                break;
            case R.id.main_info_add:
                if (selectList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                // For this set the add button carries the unhide label set in initView, so it
                // opens the unhide dialog instead of the playlist picker.
                if (mediaSet.getId() == -14) {
                    VideoDialogs.showUnhideMediaDialog(this, selectList, 0);
                    return;
                }
                ActivityPlaylistSelect.start(this, selectList, 1);
                break;
            case R.id.main_info_play:
                if (selectList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                ToastUtil.showToast(this, getString(R.string.edit_play_tips, selectList.size()));
                AudioController.getInstance().playListMode(selectList, 0, 5);
                clearSelection();
                break;
            case R.id.main_info_enqueue:
                if (selectList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                ToastUtil.showToast(this, getString(R.string.enqueue_msg_count, selectList.size()));
                AudioController.getInstance().enqueueItems(selectList);
                clearSelection();
                break;
            case R.id.main_info_favourite:
                if (selectList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                DialogFragment dialog;
                // Three outcomes: the -14 set opens dialog type 1 with the items, a set other than
                // the favourite set adds the items at once without a dialog, and the favourite set
                // opens dialog type 2 with both the set and the items.
                if (mediaSet.getId() == -14) {
                    dialog = CommonDialog.newInstanceWithData(1, new ActionParams().setItems(selectList));
                } else if (!isFavourite) {
                    markAsFavourite(selectList);
                    return;
                } else {
                    dialog = CommonDialog.newInstanceWithData(2, new ActionParams().setSet(mediaSet).setItems(selectList));
                }
                dialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.main_info_more:
                if (selectList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.select_musics_empty);
                    return;
                }
                // These two cases carry the share label set in initView. Every other set opens the
                // set menu anchored to the clicked button.
                if (isFavourite || mediaSet.getId() == -14) {
                    ShareUtils.shareItemsLimited(this, selectList);
                } else {
                    new MediaSetMenu(this, mediaSet, selectList).show(v);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder sourceHolder) {
        // Shows the controller that matches the current source type
        switch (sourceHolder.getSource().getDisplayType()) {
            // Display type 4 shows only the music controller, type 3 shows only the video
            // controller, and any other type hides both.
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads only when the event reports a change, which may then hit the finish-on-empty
        // path in onDataLoaded.
        if (event.isChanged()) {
            startLoad();
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        mediaSet = getIntent().getParcelableExtra("set");
        // With no set extra, id -1 makes isFavourite false and passes false as the adapter's last
        // argument, which is true only for positive ids.
        if (mediaSet == null) {
            mediaSet = new MediaSet(-1);
        }
        isFavourite = mediaSet.getId() == 1;
        musicItem = getIntent().getParcelableExtra("music");

        StatusBarUtil.setStatusBarPadding(contentView.findViewById(R.id.status_bar_space));


        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The select-all control is inflated separately and added to the toolbar, right-aligned
        // and vertically centred, filling the toolbar's height.
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER | Gravity.RIGHT;
        toolbar.addView(selectAllLayout, params);
        selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MusicSelectAdapter(recyclerView, getLayoutInflater(), mediaSet, mediaSet.getId() > 0);
        adapter.setSelectionListener(this);
        // Pre-selects the item the screen was opened for, before the adapter is attached.
        if (musicItem != null) {
            adapter.selectItem(musicItem);
        }
        recyclerView.setAdapter(adapter);

        emptyViewHelper = new EmptyStateView(recyclerView, (ViewStub) contentView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setMessageText(getString(R.string.no_music_enqueue));

        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_favourite).setOnClickListener(this);
        // Relabels the bottom bar to match the branches in onClick. The -14 set shows unhide,
        // delete and share, and the favourite set shows remove and share.
        if (mediaSet.getId() == -14) {
            ((ImageView) findViewById(R.id.main_info_add_image)).setImageResource(R.drawable.vector_menu_safe2);
            ((TextView) findViewById(R.id.main_info_add_text)).setText(R.string.cancel_hide);
            ((ImageView) findViewById(R.id.main_info_favourite_image)).setImageResource(R.drawable.vector_title_delete);
            ((TextView) findViewById(R.id.main_info_favourite_text)).setText(R.string.video_delete);
            ((ImageView) findViewById(R.id.main_info_more_image)).setImageResource(R.drawable.vector_editor_share);
            ((TextView) findViewById(R.id.main_info_more_text)).setText(R.string.share);
        } else if (isFavourite) {
            ((ImageView) findViewById(R.id.main_info_favourite_image)).setImageResource(R.drawable.vector_editor_remove);
            ((TextView) findViewById(R.id.main_info_favourite_text)).setText(R.string.remove);
            ((ImageView) findViewById(R.id.main_info_more_image)).setImageResource(R.drawable.vector_editor_share);
            ((TextView) findViewById(R.id.main_info_more_text)).setText(R.string.share);
        }
        // On recreation the FragmentManager restores these fragments itself, so adding them again
        // would create duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName())
                    .commit();
        }
        // Runs last because onDataLoaded uses the adapter, the recycler view and emptyViewHelper
        // created above.
        startLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }


    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ThemeManager.getInstance().applyTheme(recyclerView, ThemeConstants.DIVIDER, "TAG_RECYCLER_DIVIDER");
    }
}
