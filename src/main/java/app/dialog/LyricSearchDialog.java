/*
 * Lets the user choose how to get lyrics for one media item: search online by keyword, open the
 * local lyric list, clear its current lyric, or edit or add lyrics. onCreateView reads the item
 * from the arguments, prefills the search box with its title and starts LyricSearcher.search with
 * this dialog as the callback. onLyricLoaded then reveals the edit button and keeps the result for
 * LyricEditDialog. Each button dismisses the dialog before it acts.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseDialog2;
import app.lyric.LyricInfo;
import app.lyric.LyricLoadCallback;
import app.lyricload.LyricRequest;
import app.lyric.LyricSearcher;
import app.lyric2.LyricLoader;
import app.util.EditTextUtil;
import com.lb.library.ToastUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricList;

import free.online.hd.video.player.R;

public class LyricSearchDialog extends BaseDialog2 implements View.OnClickListener, LyricLoadCallback {
    private EditText searchEditText;
    private MediaItem mediaItem;
    private TextView editButton;
    /**
     * Null unless a timed or text result has arrived, and passed as is to LyricEditDialog.
     */
    private LyricInfo lyricInfo;

    public static LyricSearchDialog newInstance(MediaItem mediaItem) {
        LyricSearchDialog fragment = new LyricSearchDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", mediaItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLyricLoaded(LyricRequest lyricRequest, LyricInfo lyricInfo) {
        // editButton is null until onCreateView has run. Timed and text lyrics are kept for
        // editing. Other types show "add" and leave lyricInfo unchanged.
        if (editButton != null) {
            if (lyricInfo.getType() == LyricInfo.TYPE_TIMED || lyricInfo.getType() == LyricInfo.TYPE_TEXT) {
                editButton.setText(R.string.equalizer_edit);
                this.lyricInfo = lyricInfo;
            } else {
                editButton.setText(R.string.add);
            }
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldIgnore(LyricRequest lyricRequest) {
        return true;
    }

    @Override
    public void onLyricCleared(LyricRequest lyricRequest) {
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every button. This includes an online search with an empty
        // keyword, whose error toast then shows after the dialog has closed.
        dismiss();
        switch (v.getId()) {
            case R.id.lrc_search_reset:
                // Only reachable when the item had a lyric path, since onCreateView hides the
                // reset button otherwise.
                LyricLoader.renameMediaItem(mediaItem, null);
                break;
            case R.id.dialog_button_search_edit:
                dismiss();
                LyricEditDialog.newInstance(mediaItem, lyricInfo).show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.dialog_button_ok:
                ActivityLyricList.startLyricList(activity, mediaItem);
                break;
            case R.id.dialog_button_search_online:
                String keyword = EditTextUtil.getText(searchEditText, false);
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
                } else {
                    ActivityLrcNetSearch.start(activity, mediaItem, keyword);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("music");
        }

        View view = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View reset = view.findViewById(R.id.lrc_search_reset);
        // The reset button shows only when a lyric path is set and does not start with "NONE";
        // when hidden it gets no click listener.
        if (mediaItem.getLyricPath() == null || mediaItem.getLyricPath().startsWith("NONE")) {
            reset.setVisibility(View.GONE);
        } else {
            reset.setOnClickListener(this);
        }
        // Stays hidden until onLyricLoaded picks between the edit and add labels.
        editButton = view.findViewById(R.id.dialog_button_search_edit);
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
        searchEditText = view.findViewById(R.id.edittext);
        searchEditText.setText(mediaItem.getTitle());
        // Selecting the whole title lets typing replace it.
        Selection.selectAll(searchEditText.getText());
        LyricRequest request = new LyricRequest(mediaItem);
        // Runs after editButton is assigned, so a result delivered during this call already finds
        // the button.
        LyricSearcher.search(request, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // searchEditText exists by now because onCreateView runs before onResume.
        searchEditText.requestFocus();
    }
}
