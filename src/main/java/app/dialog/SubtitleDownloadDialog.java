/*
 * Dialog where the user enters a subtitle search keyword for one MediaItem and reviews the chosen
 * languages. The item arrives as a fragment argument. onCreateView fills the keyword with the
 * item's title, renders the current language selection and registers on the EventBus, so a later
 * SubtitleLanguagesChangedEvent rewrites the language line; onDestroyView unregisters. Confirm
 * builds a SubtitleRequest, opens SubtitleDownloadingDialog with it, shows a loading hint and
 * closes. If the dialog is dismissed before a search starts, playback resumes when the video
 * activity's panel is open.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.mediaplayer.view.commen.AutoClearEditText;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.lb.country.Language;

import free.online.hd.video.player.R;

import java.util.List;

import bus.Subscribe;
import app.base.BaseDialog2;
import bus.EventBus;
import app.subtitle.event.SubtitleLanguagesChangedEvent;
import loading.LoadingDialogUtil;
import app.media.VideoUtils;
import app.player2.VideoPlaybackController;
import app.span.ClickableLinkSpan;
import app.subtitle.SubtitleLanguages;
import app.subtitle.SubtitleTracker;
import theme.Theme;
import theme.ThemeManager;
import app.util.EditTextUtil;
import app.util.Logger;
import com.lb.library.ToastUtil;

public class SubtitleDownloadDialog extends BaseDialog2 implements View.OnClickListener {
    private TextView sourceView;
    private TextView languageView;
    private AutoClearEditText editText;
    private MediaItem mediaItem;
    /**
     * Latest language selection, replaced on each language event and copied into the request on
     * confirm.
     */
    private List<Language> languages;
    /**
     * Stays true until a search starts; onDismiss reads it to decide whether to resume playback.
     */
    private boolean searchPending = true;

    /**
     * The item is stored in the arguments Bundle, which the fragment keeps across recreation;
     * onCreateView reads it back.
     */
    public static SubtitleDownloadDialog newInstance(MediaItem mediaItem) {
        SubtitleDownloadDialog dialog = new SubtitleDownloadDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", mediaItem);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("StringFormatInvalid")
    private CharSequence buildSourceLinkText() {
        final String opensubtitles = "www.opensubtitles.org";
        String text = getContext().getResources().getString(R.string.subtitle_search_from, opensubtitles);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        ClickableLinkSpan linkSpan = new ClickableLinkSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        linkSpan.setOnClickListener(this);
        // If the formatted string lacks the site name, the span starts at index 0 and covers that
        // many characters from the beginning.
        int indexOf = text.indexOf(opensubtitles);
        if (indexOf < 0) {
            indexOf = 0;
        }
        spannableString.setSpan(linkSpan, indexOf, indexOf + opensubtitles.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setLinkTextColor(theme.getThemeColor());
            EditTextUtil.setColors(editText, theme.getDialogTextColor(), theme.getThemeColor());
            VideoUtils.setCursorColor(editText, theme.getThemeColor());
            return true;
        }
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getDialogTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Called directly from onCreateView and later by the EventBus. Produces "label: A,B" and makes
     * everything after the label one link span; e.g. a 10-character label and languages English
     * and French give a span from 10 to 24.
     */
    @Subscribe
    public void onSubtitleLanguageChanged(SubtitleLanguagesChangedEvent event) {
        String text = getContext().getResources().getString(R.string.subtitle_language) + ": ";
        int start = text.length();
        // An empty list leaves just the label, with an empty span at its end.
        languages = event.getLanguages();
        for (int i = 0; i < languages.size(); i++) {
            Language language = languages.get(i);
            text += language.getName();
            // Commas go only between names, never after the last one.
            if (i != languages.size() - 1) {
                text += ",";
            }
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        ClickableLinkSpan linkSpan = new ClickableLinkSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        linkSpan.setOnClickListener(this);
        int end = text.length();
        spannableString.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        languageView.setText(spannableString);
    }


    public void showHint(Activity activity, String msg) {
        LoadingDialogUtil.show(activity, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.subtitle_confirm:
                // An empty keyword shows a toast and returns without closing, so the user can
                // correct it.
                String searchName = EditTextUtil.getText(editText, true);
                if (TextUtils.isEmpty(searchName)) {
                    ToastUtil.show(activity, R.string.equize_edit_input_error);
                    return;
                }
                // The downloading dialog compares incoming result events against this request
                // object, so it must be the same one passed there.
                SubtitleRequest subtitleRequest = new SubtitleRequest()
                        .setMediaItem(mediaItem)
                        .setLanguages(languages)
                        .setKeyword(searchName)
                        .setUserAgent("YOUR_USER_AGENT");

                SubtitleDownloadingDialog.newInstance(subtitleRequest, null)
                        .show(activity.getSupportFragmentManager(), null);

                SubtitleTracker.trackSearch(subtitleRequest);
                showHint(activity, getString(R.string.subtitle_searching));
                // Cleared before dismissing so onDismiss does not resume playback while the search
                // runs.
                searchPending = false;
                // Once the search has started this dialog closes
                dismissAllowingStateLoss();
                break;
            // The language line changes only when a SubtitleLanguagesChangedEvent reaches
            // onSubtitleLanguageChanged.
            case R.id.subtitle_language:
                SubtitleLanguageDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                languageView.setText(languageView.getText());
                break;

            case R.id.subtitle_search_from:
                sourceView.setText(sourceView.getText());
                // EXTRA_APPLICATION_ID lets the browser reuse one window for links from this app.
                Uri uri = Uri.parse("https://" + "www.opensubtitles.org");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (Exception ae) {
                    if (Logger.debug) {
                        Logger.log("Exception", ae.toString());
                    }
                }

        }
    }

    @Override
    public void onDestroyView() {
        // Paired with register in onCreateView; the bus would otherwise keep delivering events to
        // a dialog without views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resume only if no search was started and the video activity's panel is open.
        if (searchPending) {
            if (activity instanceof VideoPlayActivity) {
                if (((VideoPlayActivity) activity).isPanelOpen()) {
                    VideoPlaybackController.getInstance().play();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("video");
        View root = inflater.inflate(R.layout.dialog_subtitle_download, null);
        sourceView = root.findViewById(R.id.subtitle_search_from);
        // LinkMovementMethod is what lets taps reach the ClickableLinkSpan inside the text.
        sourceView.setMovementMethod(LinkMovementMethod.getInstance());
        sourceView.setText(buildSourceLinkText());

        languageView = root.findViewById(R.id.subtitle_language);
        languageView.setMovementMethod(LinkMovementMethod.getInstance());

        editText = root.findViewById(R.id.subtitle_edit);
        // The title prefill is subject to the 80-character limit set just before.
        EditTextUtil.setMaxLength(editText, 80);
        editText.setText(mediaItem.getTitle());

        root.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        root.findViewById(R.id.subtitle_confirm).setOnClickListener(this);

        // The span colors are read from the current theme directly, so they do not depend on this
        // pass.
        ThemeManager.getInstance().applyTheme(root, this);

        // The line is filled from the stored selection before registering, so it is not empty on
        // first display; later changes arrive as events.
        SubtitleLanguagesChangedEvent languagesChangedEvent = new SubtitleLanguagesChangedEvent(SubtitleLanguages.getSelectedLanguages());
        onSubtitleLanguageChanged(languagesChangedEvent);

        EventBus.getDefault().register(this);

        return root;
    }
}
