/*
 * Builds and themes a feedback screen where the user writes a message, picks tags and adds
 * attachments before submitting. initView first creates a FeedbackInfo with the app name, version,
 * file-provider authority and a contact email. It then hands that FeedbackInfo to a TagHelper that
 * manages the tag row and the selected-tag row, and wires a text watcher on the input, a
 * horizontal attachment list and a scroll task run on global layout. onActivityResult passes an
 * accepted pick result to FeedbackInfo.addAttachment on a thread pool, which reports back through
 * resultCallback. applyTheme styles views by their tag string and leaves every other tag to the
 * base class.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import controller.TagHelper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import attachment.AttachmentAdapter;

import callbacks.ResultCallback;
import transform.TransformListener;

import graphics.ColorUtil;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.base.activity.ActivityRunnable;
import com.prisario.music.activity.base.BaseActivity;

import controller.TagClickListener;

import graphics.DrawableUtils;

import executor.ThreadPool;

import factory.ItemFactory;

import feedback.FeedbackInfo;

import free.online.hd.video.player.R;

import java.util.HashMap;
import java.util.LinkedList;

import listeners.EditTextWatcher;
import listeners.FeedbackClickListener;

import tasks.ActivityResultRunnable;

import theme.Theme;

import tuple.Tuple;

import common.DebugFlags;
import util.ScrollLayoutListener;
import util.ViewUtils;

public class ActivityFeedback extends BaseActivity {

    public RecyclerView attachmentRecycler;
    public TextView submitButton;
    public AttachmentAdapter attachmentAdapter;
    public EditText inputEdit;
    public FeedbackInfo feedbackInfo;
    /**
     * Shared with the background attachment job started in onActivityResult, which reports its
     * outcome through this callback.
     */
    public final ResultCallback resultCallback = new ResultCallback(this);
    /**
     * Added to inputEdit in initView; the submit button it sits beside starts disabled there.
     */
    public final EditTextWatcher textWatcher = new EditTextWatcher(this, 0);
    /**
     * Installed as the attachment adapter's listener once the adapter is built in initView.
     */
    public final TransformListener attachmentListener = new TransformListener(this, 14);


    @Override
    public final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        ViewUtils.applyStatusBarSpace(view.findViewById(R.id.status_bar_space));

        view.findViewById(R.id.toolbar_back).setOnClickListener(new FeedbackClickListener(this, 0));

        // FeedbackInfo is built before the tag loop because tagHelper.feedbackInfo is set to it, and
        // the loop reads its selectedTags to restore each tag's selection.
        FeedbackInfo info = new FeedbackInfo(this);
        info.appName = getString(R.string.app_name);
        info.version = "5.0.0";
        info.authority = getString(R.string.file_provider_name);
        info.email = "support@mail.example";
        // Kept in a field because the attachment lambda in onActivityResult reads feedbackInfo
        // when it runs, not when it is created.
        feedbackInfo = info;

        FlexboxLayout tagContainer = view.findViewById(R.id.feedback_tags);
        FlexboxLayout selectedContainer = view.findViewById(R.id.feedback_flex_selected_tags);
        TagHelper tagHelper = new TagHelper();
        // TagHelper's fields are set directly, and they must all be set before the loop below,
        // since the loop, the click listeners and tagHelper.add read them.
        tagHelper.itemFactory = new ItemFactory(15);
        tagHelper.feedbackInfo = info;
        tagHelper.tagContainer = tagContainer;
        tagHelper.selectedRow = selectedContainer;
        // Maps each tag's text to a two-slot Tuple; if two tag views share the same text, the
        // later put replaces the earlier entry, though both views still get a click listener.
        tagHelper.tagEntries = new HashMap<>();
        tagHelper.recycledItems = new LinkedList<>();
        tagHelper.inflater = LayoutInflater.from(selectedContainer.getContext());
        // Register every tag view by its text and restore its selection state
        for (int i = 0; i < tagHelper.tagContainer.getChildCount(); i++) {
            TextView tagView = (TextView) tagHelper.tagContainer.getChildAt(i);
            String tag = tagView.getText().toString();
            // The first slot holds the tag view and the second starts as null; the values are
            // copied slot by slot into the Tuple's own array.
            Object[] values = {tagView, null};
            Tuple entry = new Tuple(2);
            for (int j = 0; j < 2; j++) {
                entry.values[j] = values[j];
            }
            tagHelper.tagEntries.put(tag, entry);
            // Selection must be set before the isSelected check below. Only tags already in
            // selectedTags are passed to tagHelper.add.
            tagView.setSelected(tagHelper.feedbackInfo.selectedTags.contains(tag));
            // Each listener gets the helper, the view and the tag text, so a click can reach the
            // same map entry registered above.
            tagView.setOnClickListener(new TagClickListener(tagHelper, tagView, tag));
            if (tagView.isSelected()) {
                tagHelper.add(tag);
            }
        }

        submitButton = view.findViewById(R.id.feedback_submit);
        // Submit starts disabled regardless of any restored input or selected tags.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new FeedbackClickListener(this, 1));

        inputEdit = view.findViewById(R.id.feedback_input);
        inputEdit.addTextChangedListener(textWatcher);
        attachmentRecycler = view.findViewById(R.id.feedback_attachment_recycler);
        // Horizontal, not reversed, so attachments run left to right in one row.
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachmentAdapter = new AttachmentAdapter(getLayoutInflater());
        attachmentAdapter.setData(null);
        attachmentAdapter.listener = attachmentListener;
        attachmentRecycler.setAdapter(attachmentAdapter);

        ScrollView scrollView = view.findViewById(R.id.feedback_scroll_view);
        // The input is at least four lines tall in pixels: a 42 px text size gives a 168 px
        // minimum height.
        inputEdit.setMinimumHeight((int) (inputEdit.getTextSize() * 4));
        ActivityResultRunnable scrollTask = new ActivityResultRunnable(15, this, scrollView);
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        // A ViewTreeObserver that is no longer alive throws IllegalStateException when a listener
        // is added, so registration is skipped in that case.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ScrollLayoutListener(scrollView, scrollTask));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean debug = DebugFlags.debugEnabled;
        // Request 12309 is acted on only when the result is RESULT_OK; a cancelled pick adds
        // nothing.
        if (requestCode == 12309) {
            if (resultCode == RESULT_OK) {
                // Reading the returned data runs off the main thread, and the result comes back
                // through resultCallback.
                ThreadPool.execute(() -> feedbackInfo.addAttachment(data, resultCallback));
            }
        } else if (requestCode == 12310) {
            // For request 12310 the result code is ignored and an ActivityRunnable is scheduled to
            // run once the activity is resumed.
            runAfterResumed(new ActivityRunnable(ActivityFeedback.this), true);
        } else {
            // Every other request code is left to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // By day the page uses a fixed solid color; by night it uses the theme's own background
        // drawable.
        if ("activityBackgroundColor".equals(tag)) {
            if (theme.isDay()) {
                view.setBackground(new ColorDrawable(0xfff7f7f9));
            } else {
                view.setBackground(theme.getBackgroundDrawable());
            }
            return true;
        }
        if ("tagItemText".equals(tag)) {
            TextView textView = (TextView) view;
            // The text color is chosen by contrasting the theme text color against white.
            textView.setTextColor(ViewUtils.contrastColor(theme.getTextColor(), 0xffffffff));
            int radius = ViewUtils.dp(view.getContext(), 48);
            // Two ripples with a 48 dp radius; the one in the theme accent color shows while the
            // tag is selected.
            Drawable background = ViewUtils.layer(
                    ViewUtils.ripple(radius, theme.isDay() ? 0x0d000000 : 0x0dffffff, theme.isDay() ? 0x1a000000 : 0x33ffffff),
                    ViewUtils.ripple(radius, theme.getAccentColor(), 0x33ffffff)
            );
            view.setBackground(background);
            return true;
        }
        if ("editBackground".equals(tag)) {
            // A 12 dp rounded box, solid white by day and a faint white by night.
            Drawable drawable = ViewUtils.roundRect(ViewUtils.dp(view.getContext(), 12), theme.isDay() ? 0xffffffff : 0x0dffffff);
            view.setBackground(drawable);
            return true;
        }
        if ("inputEdit".equals(tag)) {
            EditText editText = (EditText) view;
            int textColor = theme.getTextColor();
            editText.setTextColor(textColor);
            // The same alpha value is used for the hint and the selection highlight, and the hint
            // color is reused as the disabled tint.
            int hintColor = ColorUtil.alpha(textColor, 77);
            editText.setHintTextColor(hintColor);
            editText.setHighlightColor(ColorUtil.alpha(theme.getAccentColor(), 77));
            Drawable background = editText.getBackground();
            // Only an existing background is tinted: enabled state takes the accent color and
            // disabled state takes the hint color.
            if (background != null) {
                DrawableUtils.tint(background, new ColorStateList(
                        new int[][]{ViewUtils.stateEnabled, ViewUtils.stateDisabled},
                        new int[]{theme.getAccentColor(), hintColor}
                ));
            }
            return true;
        }
        if ("titleBottomLine".equals(tag)) {
            // A 1000 px radius is larger than half the view's size, so the GradientDrawable draws
            // fully rounded ends.
            Drawable drawable = ViewUtils.roundRect(1000, theme.getAccentColor());
            view.setBackground(drawable);
            return true;
        }
        if ("buttonConfirm".equals(tag)) {
            RippleDrawable ripple = ViewUtils.ripple(1000, theme.getAccentColor(), 0x33ffffff);
            GradientDrawable inactive = ViewUtils.roundRect(1000, theme.isDay() ? 0x1a000000 : 0x33ffffff);
            // StateListDrawable uses the first state that matches, so the inactive shape is added
            // before the default ripple to take precedence whenever the inactive state applies.
            StateListDrawable background = new StateListDrawable();
            background.addState(ViewUtils.stateInactive, inactive);
            background.addState(ViewUtils.stateDefault, ripple);
            background.setState(ViewUtils.stateDefault);
            view.setBackground(background);
            TextView textView = (TextView) view;
            int colorNormal = 0xffffffff;
            // By day the inactive text stays white; by night it is half-transparent white, mixed
            // with the normal white.
            int colorInactive = theme.isDay() ? 0xffffffff : 0x80ffffff;
            textView.setTextColor(ViewUtils.mixColor(colorNormal, colorInactive));
            return true;
        }
        if ("dialogButton".equals(tag)) {
            // Styled exactly like buttonConfirm: an accent ripple by default and a faint pill when
            // inactive.
            RippleDrawable ripple = ViewUtils.ripple(1000, theme.getAccentColor(), 0x33ffffff);
            GradientDrawable inactive = ViewUtils.roundRect(1000, theme.isDay() ? 0x1a000000 : 0x33ffffff);
            StateListDrawable background = new StateListDrawable();
            background.addState(ViewUtils.stateInactive, inactive);
            background.addState(ViewUtils.stateDefault, ripple);
            background.setState(ViewUtils.stateDefault);
            view.setBackground(background);
            TextView textView = (TextView) view;
            int colorNormal = 0xffffffff;
            int colorInactive = theme.isDay() ? 0xffffffff : 0x80ffffff;
            textView.setTextColor(ViewUtils.mixColor(colorNormal, colorInactive));
            return true;
        }
        // Tags not handled here fall through to the base activity's theming.
        return super.applyTheme(theme, tag, view);
    }
}
