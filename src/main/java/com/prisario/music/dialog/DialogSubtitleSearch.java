/*
 * Collects a keyword for a video's subtitle search and starts the search. The keyword box is
 * prefilled with the media item's title. Two linked labels show the source site and the chosen
 * languages; their LinkSpans take this dialog as listener, and onClick has a case for each label's
 * id. Confirming builds a SubtitleRequest, shows DialogSubtitleProgress in search mode, runs a
 * SearchTask on the ThreadPool and closes this dialog without resuming playback. The language
 * label follows SubtitleSelectEvent while the dialog is registered on the EventBus.
 */
package com.prisario.music.dialog;

import search.SearchTask;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.mediaplayer.view.commen.AutoClearEditText;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.lb.country.Language;

import events.SubtitleSelectEvent;

import db.LinkSpan;

import language.SubtitleRepository;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import executor.ThreadPool;

import util.EditTextStyler;

import java.util.ArrayList;

import prefs.AppPreferences;

import bus.EventBus;

import player.PlaybackManager;

import event.Subscribe;

import toast.Toaster;

import common.DebugFlags;
import common.ViewUtils;

public class DialogSubtitleSearch extends BaseDialog implements View.OnClickListener {

    public TextView sourceView;
    public TextView languageView;
    public AutoClearEditText editText;
    /**
     * Languages from the latest SubtitleSelectEvent; they are copied into the request built on OK.
     */
    public ArrayList<Language> languages;
    public MediaItem mediaItem;

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        // Colors the keyword box: links, text and cursor take the theme color, and then the three
        // selection handles are tinted.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) v;
            editText.setLinkTextColor(theme.getColor());
            ViewUtils.setEditTextColors(editText, Color.WHITE, theme.getColor());
            EditTextStyler.setCursorTint(editText, theme.getColor());
            int color = theme.getColor();
            try {
                // From API 29 the handles are read and replaced through public EditText methods.
                // Each drawable is mutated first, so the tint does not change state it shares with
                // other uses of the same drawable.
                if (Build.VERSION.SDK_INT >= 29) {
                    Drawable handle = editText.getTextSelectHandle();//温柔选中气泡
                    if (handle != null) {
                        handle = handle.mutate();
                        handle.setTint(color);
                        editText.setTextSelectHandle(handle);
                    }
                    Drawable handleLeft = editText.getTextSelectHandleLeft();//选中字母左侧气泡
                    if (handleLeft != null) {
                        handleLeft = handleLeft.mutate();
                        handleLeft.setTint(color);
                        editText.setTextSelectHandleLeft(handleLeft);
                    }
                    Drawable handleRight = editText.getTextSelectHandleRight();//选中字母右侧气泡
                    if (handleRight != null) {
                        handleRight = handleRight.mutate();
                        handleRight.setTint(color);
                        editText.setTextSelectHandleRight(handleRight);
                    }
                } else {
                    // Older versions go through EditTextStyler, which is given the names of each
                    // handle's resource field and drawable field.
                    EditTextStyler.setSelectHandleTint(editText, "mTextSelectHandleRes", "mTextSelectHandle", color);
                    EditTextStyler.setSelectHandleTint(editText, "mTextSelectHandleLeftRes", "mTextSelectHandleLeft", color);
                    EditTextStyler.setSelectHandleTint(editText, "mTextSelectHandleRightRes", "mTextSelectHandleRight", color);
                }
            } catch (Exception e) {
                // A failure anywhere in the handle tinting is printed and the tag is still
                // reported as handled.
                e.printStackTrace();
            }
            return true;
        }
        if ("dialogView".equals(tag) && v instanceof TextView) {
            ((TextView) v).setTextColor(Color.WHITE);
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_button_ok:
                // The keyword is trimmed. An empty keyword shows a toast and returns, which leaves
                // this dialog open.
                String keyword = ViewUtils.getTrimmedText(editText, true);
                if (TextUtils.isEmpty(keyword)) {
                    ViewUtils.showToast(activity, R.string.equize_edit_input_error);
                    return;
                }
                SubtitleRequest request = new SubtitleRequest();
                request.mediaItem = mediaItem;
                request.languages = languages;
                request.keyword = keyword;
                // Every request built here uses this same fixed source.
                request.source = "examplevideo";
                DialogSubtitleProgress fragment = new DialogSubtitleProgress();
                Bundle bundle = new Bundle();
                bundle.putParcelable("SubtitleRequest", request);
                SubtitleInfo info = null;
                // An explicit null SubtitleInfo makes DialogSubtitleProgress read info as null, so
                // it runs in search mode.
                bundle.putParcelable("SubtitleInfo", info);
                fragment.setArguments(bundle);
                fragment.show(activity.getSupportFragmentManager(), null);
                ThreadPool.getInstance().execute(new SearchTask(request, 12));
                Toaster.show(activity, getString(R.string.subtitle_searching));
                // Cleared before dismissing so that onDismiss keeps playback paused while the
                // search runs; DialogSubtitleProgress resumes playback if nothing is found.
                resumeVideoOnDismiss = false;
                dismissAllowingStateLoss();
                break;
            case R.id.subtitle_search_from:
                sourceView.setText(sourceView.getText());
                // Opens the source site in a browser. EXTRA_APPLICATION_ID tags the intent with
                // this app's package, and a failure to start, such as no app to open the link, is
                // swallowed.
                Uri mUri = Uri.parse("https://www.opensubtitles.org");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                mIntent.putExtra(Browser.EXTRA_APPLICATION_ID, ((BaseActivity) activity).getPackageName());
                try {
                    ((BaseActivity) activity).startActivity(mIntent);
                } catch (Exception e) {
                    boolean debug = DebugFlags.DEBUG;
                }
                break;
            case R.id.subtitle_language:
                // Opens the language picker; the label changes only when onSubtitleLanguageChanged
                // runs.
                new DialogSubtitleLanguage().show(activity.getSupportFragmentManager(), null);
                languageView.setText(languageView.getText());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "video" argument must hold the media item, since its title is read below without a
        // null check.
        mediaItem = getArguments().getParcelable("video");
        View inflate = inflater.inflate(R.layout.dialog_subtitle_download, null);
        sourceView = inflate.findViewById(R.id.subtitle_search_from);
        sourceView.setMovementMethod(LinkMovementMethod.getInstance());
        // The domain inside the localized string gets the link span. If the string does not
        // contain the domain, start falls back to 0 and the span covers the first 21 characters,
        // which is the domain's length.
        String text = activity.getResources().getString(R.string.subtitle_search_from, "www.opensubtitles.org");
        SpannableStringBuilder sourceText = new SpannableStringBuilder(text);
        LinkSpan range = new LinkSpan(AppPreferences.getLinkColor());
        range.listener = this;
        int start = text.indexOf("www.opensubtitles.org");
        if (start < 0) start = 0;
        int end = start + "www.opensubtitles.org".length();
        sourceText.setSpan(range, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sourceView.setText(sourceText);
        languageView = inflate.findViewById(R.id.subtitle_language);
        languageView.setMovementMethod(LinkMovementMethod.getInstance());

        editText = inflate.findViewById(R.id.subtitle_edit);
        // The keyword is limited to 80 characters.
        ViewUtils.setMaxLength(editText, 80);
        editText.setText(mediaItem.title);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        ThemeManager.getInstance().applyTheme(inflate, this);
        // Renders the language label once from the stored languages by calling the handler
        // directly. This must come after languageView is found; later changes arrive through the
        // bus registration that follows.
        onSubtitleLanguageChanged(new SubtitleSelectEvent(SubtitleRepository.getLanguages()));
        EventBus.getInstance().register(this);
        return inflate;
    }

    @Subscribe
    public void onSubtitleLanguageChanged(SubtitleSelectEvent event) {
        // Builds the localized prefix plus ": ", followed by each language name, with
        // AppPreferences.appendSeparator adding "," between names but not after the last. start
        // marks where the names begin, so only the names are linked; for example, an 8-character
        // prefix gives start 10. An empty list leaves an empty span from start to start.
        String text = activity.getResources().getString(R.string.subtitle_language) + ": ";
        int start = text.length();
        // The field is replaced as well, so the next OK uses this list.
        languages = event.languages;
        for (int i = 0; i < languages.size(); i++) {
            text += languages.get(i).name;
            if (i != languages.size() - 1) {
                text = AppPreferences.appendSeparator(text, ",");
            }
        }
        SpannableStringBuilder sourceText = new SpannableStringBuilder(text);
        LinkSpan range = new LinkSpan(AppPreferences.getLinkColor());
        range.listener = this;
        int end = text.length();
        sourceText.setSpan(range, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languageView.setText(sourceText);
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resumes playback only if it was paused for a dialog and the OK path has not cleared
        // resumeVideoOnDismiss, so cancelling this dialog resumes playback but starting a search
        // does not.
        if (resumeVideoOnDismiss && activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).pausedForDialog) {
            PlaybackManager.getInstance().resume();
        }
    }

    /**
     * True by default; only the OK path clears it.
     */
    public boolean resumeVideoOnDismiss = true;
}
