/*
 * Lets the user choose subtitle languages. onCreateView loads the current selection from
 * SubtitleRepository and every row of the "language" table into the public lists. It then builds a
 * horizontal list (adapter mode 0) and a vertical list (adapter mode 1); both adapters are given
 * this dialog. OK writes the selection to the "subtitle_language" preference as name,code pairs
 * and posts a SubtitleSelectEvent with the list. A null or empty selection saves nothing. The
 * window is 80% of the display length high.
 */
package com.prisario.music.dialog;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;
import com.lb.country.Language;

import common.AppConfig;

import database.DatabaseHelper;

import decoration.GridSpacingDecoration;

import eventbus.EventBus;

import free.online.hd.video.player.R;

import java.util.ArrayList;

import language.SubtitleSelectEvent;

import storage.DatabaseFactory;

import subtitle.SubtitleRepository;

import theme.Theme;
import theme.ThemeManager;

import ui.LanguageAdapter;

import utils.AppContext;
import utils.DebugFlags;
import utils.ViewUtils;

public class DialogSubtitleLanguage extends BaseDialog implements View.OnClickListener {
    public LinearLayoutManager layoutManager;
    public LanguageAdapter firstAdapter;
    public LanguageAdapter secondAdapter;
    public ArrayList<Language> selectedLanguages, allLanguages;

    @Override
    public int getWindowHeight(Configuration configuration) {
        return (int) (ViewUtils.getDisplayLength(activity) * 0.8f);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getSecondaryTextColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            // With no selection, the dialog still closes, but the stored preference and listeners
            // are left as they were.
            if (selectedLanguages == null || selectedLanguages.isEmpty()) {
                return;
            }
            // Saved as "name,code" pairs separated by ';'
            StringBuilder builder = new StringBuilder();
            // The separator goes only between entries. For example, two languages English/en and
            // French/fr give "English,en;French,fr".
            int size = ViewUtils.sizeOf(selectedLanguages);
            for (int i = 0; i < size; i++) {
                Language language = selectedLanguages.get(i);
                builder.append(language.name);
                builder.append(",");
                builder.append(language.code);
                if (i < size - 1) {
                    builder.append(";");
                }
            }
            ((SharedPreferences) AppConfig.getInstance().preferences).edit().putString("subtitle_language", builder.toString()).apply();
            EventBus.getInstance().post(new SubtitleSelectEvent(selectedLanguages));

        } else if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedLanguages = SubtitleRepository.getSelectedLanguages();
        allLanguages = getDatabase();
        View parent = inflater.inflate(R.layout.dialog_subtitle_language, null);

        RecyclerView subtitleRecycler1 = parent.findViewById(R.id.subtitle_language_recycler1);
        // The horizontal list gets 6dp spacing between items only, with none at the outer edges.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(ViewUtils.dpToPx(activity, 6));
        itemDecoration.includeEdge = false;
        itemDecoration.vertical = false;
        subtitleRecycler1.addItemDecoration(itemDecoration);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        subtitleRecycler1.setLayoutManager(layoutManager);
        subtitleRecycler1.setAdapter(firstAdapter = new LanguageAdapter(this, inflater, 0));

        RecyclerView subtitleRecycler2 = parent.findViewById(R.id.subtitle_language_recycler2);
        subtitleRecycler2.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        subtitleRecycler2.setAdapter(secondAdapter = new LanguageAdapter(this, inflater, 1));

        parent.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        parent.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        // Passing this dialog lets its interpretTag give "dialogView" TextViews the secondary text
        // colour.
        ThemeManager.getInstance().applyTheme(parent, this);
        return parent;
    }

    private ArrayList<Language> getDatabase() {
        // Reads name and code from every row of the "language" table, in the order the query
        // returns them.
        DatabaseHelper databaseHelper = (DatabaseHelper) DatabaseFactory.getInstance(AppContext.getInstance().getContext()).helper;
        ArrayList<Language> list = new ArrayList<Language>();
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getDatabase().query("language", new String[]{"name", "code"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Language language = new Language();
                    // Column indices 0 and 1 follow the projection order, name then code.
                    language.name = cursor.getString(0);
                    language.code = cursor.getString(1);
                    list.add(language);
                }
            }
        } catch (Exception e) {
            // A failed query returns the rows read before the failure, which may be none.
            if (DebugFlags.debugEnabled) {

            }
        } finally {
            // The cursor and the helper are closed whether or not the query succeeded.
            ViewUtils.closeQuietly(cursor);
            databaseHelper.close();
        }
        return list;
    }
}
