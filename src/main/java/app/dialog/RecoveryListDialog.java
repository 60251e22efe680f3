/*
 * Lists the playlist backups of one list type and restores the chosen one. The type arrives in the
 * fragment arguments. onCreateView fills two parallel lists, the backup files and labels built
 * from each file's modification time, so a row position indexes both. Picking a row closes the
 * dialog, shows a loading dialog and restores on a background thread, reloading the audio queue on
 * success. The window height grows with the row count up to a screen-relative cap.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.AudioController;
import app.backup.PlaylistBackupHelper;
import dialog.CacheManager;
import com.prisario.music.activity.base.BaseDialog;
import executor.BackgroundExecutor;
import language.LanguageManager;
import app.mediastore.MediaDatabase;
import theme.ThemeManager;
import com.lb.library.DensityUtil;
import util.ScreenUtils;
import com.lb.library.ToastUtil;
import loading.LoadingDialogUtil;
import com.prisario.mediaplayer.entity.MediaSet;

import free.online.hd.video.player.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecoveryListDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    /**
     * files and labels share indices: labels backs the adapter, and files is read on click.
     */
    private final List<File> files = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private int listType;
    private ArrayAdapter<String> adapter;

    public static RecoveryListDialog newInstance(int listType) {
        RecoveryListDialog fragment = new RecoveryListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to type 0 when the argument is absent.
        listType = getArguments().getInt("type", 0);
        View view = inflater.inflate(R.layout.dialog_recovery_list, null);
        TextView emptyText = view.findViewById(R.id.music_add_empty);
        ListView listView = view.findViewById(R.id.music_add_listview);
        adapter = new ArrayAdapter<String>(activity, R.layout.dialog_music_add_item, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The theme is applied on every getView call, recycled rows included.
                ThemeManager.getInstance().applyTheme(view, RecoveryListDialog.this);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        List<File> newList = PlaylistBackupHelper.listBackupFiles(activity, listType);
        files.clear();
        files.addAll(newList);
        labels.clear();
        String format = activity.getString(R.string.list_backup) + " - ";
        String timeFormat = activity.getString(R.string.time_format);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, LanguageManager.getLocale());
        for (File file : newList) {
            // Each label is the backup title, " - ", and the file's last-modified time in the
            // localized time format and app locale.
            labels.add(format + simpleDateFormat.format(new Date(file.lastModified())));
        }
        adapter.notifyDataSetChanged();
        // With no backups, the empty text is shown instead of the list.
        listView.setEmptyView(emptyText);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The file is taken by position before the work moves off the main thread.
        final File file = files.get(position);
        LoadingDialogUtil.show(activity, activity.getString(R.string.list_recovering));
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = PlaylistBackupHelper.restore(activity, file, listType);
                if (success) {
                    // After a successful restore, the audio queue is rebuilt from set -1 of the
                    // restored type. CacheManager.clear closes the loading dialog whether or not the
                    // restore succeeded.
                    AudioController.getInstance().setQueue(MediaDatabase.getItemsInSet(listType, new MediaSet(-1), false));
                    AudioController.getInstance().refresh();
                }
                CacheManager.clear();
                ToastUtil.show(activity, success ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
            }
        });
    }

    @Override
    public int getWindowHeight(Configuration newConfig) {
        // Each row is counted as 44 dp, with two extra rows added, plus 1 px per row. The cap is
        // 2/3 of screen height in portrait and 1/2 in landscape. For example, 3 backups on a 3x
        // density, 1920 px portrait screen give 660 + 3 = 663 px against a 1280 px cap, so the
        // base height is used. The cap is returned only once the content reaches it.
        int contentHeight = DensityUtil.dp2px(activity, (adapter.getCount() + 2) * 44) + adapter.getCount();
        int screenHeight = ScreenUtils.getScreenHeight(activity) * 2 / (ScreenUtils.isLandscape(activity) ? 4 : 3);
        return contentHeight >= screenHeight ? screenHeight : super.getWindowHeight(newConfig);
    }
}
