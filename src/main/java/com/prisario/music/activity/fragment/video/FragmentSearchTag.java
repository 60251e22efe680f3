/*
 * Shows saved search tags as a wrapping grid of chips and keeps that grid in step with events.
 * initViews builds the flexbox list and starts a background load. processData fetches the tag list
 * through the message bus, and onDataReceived installs it and shows the title row only when tags
 * exist. Later, onCustomEvent inserts each new search at the top or removes one or all tags. The
 * editing flag is reset when the background is tapped, when all tags are cleared and when the last
 * tag is removed.
 */
package com.prisario.music.activity.fragment.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import b6.DataTask;

import b9.SkinAdapter;

import c6.MessageBus;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.prisario.mediaplayer.entity.SearchInfo;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.DialogCommon;

import e9.DialogBinding;

import free.online.hd.video.player.R;

import g5.Theme;

import java.util.List;

import k9.SearchEvent;
import k9.TagChangeEvent;

import zb.ViewUtils;

public class FragmentSearchTag extends BaseFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    public SkinAdapter adapter;
    public View tb;
    /**
     * True while tags are in edit mode; cleared by a background tap, by the clear-all action and
     * by removal of the last tag.
     */
    public boolean editing;

    public FragmentSearchTag() {
        editing = false;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_fragment_search_tag;
    }

    @Override
    public final Object processData(Object data) {
        // Runs task 4 on the bus and reads its result straight off the returned object, handing it
        // back as a list, or null when the task produced nothing.
        Object result = MessageBus.getInstance().execute(new DataTask(4)).result;
        return result != null ? (List) result : null;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.findViewById(R.id.root_container).setOnClickListener(this);
        tb = view.findViewById(R.id.title_container);
        AppCompatImageView deleteImage = view.findViewById(R.id.delete_all);
        deleteImage.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        // Row direction with wrapping and start alignment lays tags left to right and breaks onto
        // a new line when a row fills, so chips of different widths pack tightly.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        adapter = new SkinAdapter(this, 13);
        recyclerView.setAdapter(adapter);
        runBackgroundTask(null);
    }

    @Override
    public final void onDataReceived(Object originData, Object result) {
        List<SearchInfo> infoList = (List<SearchInfo>) result;
        // The title row is shown only when at least one tag is loaded; GONE, not INVISIBLE, is
        // used so an empty header takes no space.
        tb.setVisibility(!ViewUtils.isEmpty(infoList) ? View.VISIBLE : View.GONE);
        adapter.data = infoList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("iconColor".equals(tag)) {

            return true;

        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_container:
                // A tap on the empty area leaves edit mode only if it was on, then redraws every
                // row so the adapter sees the cleared flag.
                if (editing) {
                    editing = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete_all:
                // Nothing is cleared here; the list is emptied only when a TagChangeEvent with
                // action 0 arrives.
                DialogCommon.newInstance(7, new DialogBinding()).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCustomEvent(Object event) {
        if (event instanceof SearchEvent) {
            SearchInfo searchInfo = ((SearchEvent) event).info;
            ((List) adapter.data).add(0, searchInfo);
            adapter.notifyItemInserted(0);
            if (ViewUtils.getSize((List) adapter.data) > 0) {
                tb.setVisibility(View.VISIBLE);
            }
        } else if (event instanceof TagChangeEvent) {
            TagChangeEvent searchTagEvent = (TagChangeEvent) event;
            switch (searchTagEvent.action) {
                // Action 0 empties the whole list, hides the title row and leaves edit mode.
                case 0:
                    tb.setVisibility(View.GONE);
                    editing = false;
                    ((List) adapter.data).clear();
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Action 1 removes one tag located by equals; a tag not in the list gives -1
                    // and is ignored.
                    int index = ((List) adapter.data).indexOf(searchTagEvent.info);
                    if (index >= 0 && index < ((List) adapter.data).size()) {
                        ((List) adapter.data).remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    // After a removal, an empty list hides the title row and ends edit mode.
                    if (ViewUtils.getSize((List) adapter.data) == 0) {
                        tb.setVisibility(View.GONE);
                        editing = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
