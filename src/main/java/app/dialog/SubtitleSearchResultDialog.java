/*
 * Lists subtitle search results and lets the user pick one to download. newInstance stores the
 * request and result list as arguments; onCreateView reads them and binds a RecyclerView whose row
 * holders all read and write the dialog's single selected field. Confirm with a selection
 * dismisses this dialog, opens SubtitleDownloadingDialog in download mode with the same request,
 * records the download and shows a loading hint; without a selection it shows a toast. Every
 * dismissal resumes playback when the video activity's panel is open.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseDialog2;
import loading.LoadingDialogUtil;
import app.media.LyricUtil;
import app.player2.VideoPlaybackController;
import app.subtitle.SubtitleTracker;
import theme.Theme;
import theme.ThemeManager;
import app.util.AppContext;
import util.ColorUtils2;
import util.ListUtils;
import util.ScreenUtils;
import app.util.StringUtil;
import com.lb.library.ToastUtil;

public class SubtitleSearchResultDialog extends BaseDialog2 implements View.OnClickListener {

    /**
     * Result list read from the arguments, indexed directly by the adapter's positions.
     */
    private List<SubtitleInfo> subtitles;
    private ResultAdapter adapter;
    /**
     * Single selection shared by all rows; null until the user taps one.
     */
    private SubtitleInfo selected;

    private SubtitleRequest request;

    public static SubtitleSearchResultDialog newInstance(SubtitleRequest request, ArrayList<SubtitleInfo> subtitles) {
        SubtitleSearchResultDialog resultDialog = new SubtitleSearchResultDialog();
        Bundle args = new Bundle();
        args.putParcelable("request", request);
        args.putParcelableArrayList("list", subtitles);
        resultDialog.setArguments(args);
        return resultDialog;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getDialogTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected int getDialogHeight(Configuration config) {
        // Needs the adapter created in onCreateView. Fewer than five rows wrap their content; five
        // or more get a fixed height of 80% of the screen width, e.g. 1080 px wide gives 864.
        if (adapter.getItemCount() < 5) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return (int) (ScreenUtils.getScreenWidth(activity) * 0.8f);
    }

    public void showHint(Activity activity, String msg) {
        LoadingDialogUtil.show(activity, msg);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // No flag here, so dismissal after Confirm also resumes playback if the panel is open.
        if (activity instanceof VideoPlayActivity) {
            if (((VideoPlayActivity) activity).isPanelOpen()) {
                VideoPlaybackController.getInstance().play();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.subtitle_confirm:
                if (selected != null) {
                    // This dialog closes before the downloading dialog is added, so only the
                    // progress view remains.
                    dismissAllowingStateLoss();
                    SubtitleDownloadingDialog downloadingDialog = SubtitleDownloadingDialog.newInstance(request, selected);
                    activity.getSupportFragmentManager().beginTransaction().add(downloadingDialog, null).commitAllowingStateLoss();
                    // The download is recorded together with LyricUtil's directory.
                    SubtitleTracker.trackDownload(request, selected, LyricUtil.getDirectory());
                    // The hint goes to the app's current activity, not to this dialog's activity.
                    showHint(AppContext.getInstance().getCurrentActivity(), getString(R.string.subtitle_downloading));
                } else {
                    // Confirm without a selection leaves the dialog open.
                    ToastUtil.show(activity, R.string.select_videos_is_blank);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        subtitles = getArguments().getParcelableArrayList("list");
        request = getArguments().getParcelable("request");
        View root = inflater.inflate(R.layout.dialog_subtitle_search_result, null);
        RecyclerView recyclerView = root.findViewById(R.id.subtitle_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter is also kept in a field so getDialogHeight and the row holders can read it.
        recyclerView.setAdapter(adapter = new ResultAdapter(inflater));
        root.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        root.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(root, this);
        return root;
    }

    private class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView selectedView;
        private SubtitleInfo subtitle;

        public ResultViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.search_result_item_name);
            selectedView = itemView.findViewById(R.id.search_result_item_select);
            itemView.setOnClickListener(this);
            // Colors are set once per holder from the theme current at creation.
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            nameView.setTextColor(theme.getItemTextColor());
            // The tint depends on view state, which updateSelection drives through setSelected.
            ImageViewCompat.setImageTintList(selectedView, ColorUtils2.createColorStateList(theme.getItemTextColor(), theme.getThemeColor()));
        }

        private CharSequence buildLabel(SubtitleInfo subtitle) {
            String name = subtitle.getName();
            // Label is the name plus " language,size", e.g. "Movie.srt en,2 kB", with the size
            // formatted for the device's locale.
            String desc = " " + subtitle.getLanguage() + "," + Formatter.formatFileSize(itemView.getContext(), subtitle.getSize());
            SpannableStringBuilder spannableString = new SpannableStringBuilder(name + desc);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            // Only the part after the name gets the item text color.
            spannableString.setSpan(new ForegroundColorSpan(theme.getItemTextColor()), name.length(), name.length() + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        private void updateSelection() {
            // A row shows as selected when its subtitle matches the dialog-wide selection.
            selectedView.setSelected(StringUtil.isEqual(selected, subtitle));
        }

        public void bind(SubtitleInfo subtitle) {
            this.subtitle = subtitle;
            nameView.setText(buildLabel(subtitle));
            updateSelection();
        }

        @Override
        public void onClick(View v) {
            // Tapping the row already selected changes nothing.
            if (StringUtil.isEqual(selected, subtitle)) {
                return;
            }
            selected = subtitle;
            // Every row is rebound because the previously selected row must clear its mark. The
            // adapter does not override the payload overload, so the "updateState" payload still
            // leads to a full bind.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {
        private LayoutInflater inflater;

        public ResultAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            // Each bind replaces the holder's subtitle, so a recycled holder always reflects its
            // current position.
            holder.bind(subtitles.get(position));
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new ResultViewHolder(inflater.inflate(R.layout.dialog_subtitle_search_result_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Row count comes from the list taken from the arguments.
            return ListUtils.size(subtitles);
        }
    }
}
