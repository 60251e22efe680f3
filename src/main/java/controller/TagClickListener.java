/*
 * A tap on a tag view flips its selected state, then records the change in the helper's shared
 * FeedbackInfo and mirrors it in the helper's row of selected tags.
 */
package controller;

import android.view.View;

import feedback.FeedbackInfo;

/**
 * Selects or unselects a feedback tag.
 */
public class TagClickListener implements View.OnClickListener {
    private final TagHelper helper;
    private final View tagView;
    private final String tag;

    public TagClickListener(TagHelper helper, View tagView, String tag) {
        this.helper = helper;
        this.tagView = tagView;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        FeedbackInfo info = helper.feedbackInfo;
        // The view's own selected flag is the toggle state. A row item's click calls
        // tagView.performClick(), which also lands here and unselects the tag.
        boolean selected = !tagView.isSelected();
        tagView.setSelected(selected);
        if (selected) {
            info.selectedTags.add(tag);
            helper.add(tag);
        } else {
            info.selectedTags.remove(tag);
            helper.remove(tag);
        }
    }
}
