/*
 * Shows a dialog that lists locales for picking the audio track language of videos, with the saved
 * choice marked. onViewCreated styles the rounded container, makes a tap on the root view close
 * the dialog, and fills a ShuffleAdapter with the locales from EditTextStyler. It then works out
 * selectedIndex from the language and country stored in preferences. The adapter is given the
 * dialog itself, so the index is state that the dialog and the adapter share.
 */
package com.prisario.music.dialog;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import h8.AppConfig;
import h8.EditTextStyler;

import a9.ShuffleAdapter;

import java.util.ArrayList;
import java.util.Locale;

import zb.AppContext;
import zb.ViewUtils;

public class DialogVideoAudioPreference extends BaseDialog implements View.OnClickListener {
  /**
   * This is the position in the locale list of the saved track language. It stays 0 when nothing
   * is saved or when nothing matches.
   */
  public int selectedIndex = 0;
  public View containerView;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    containerView = view.findViewById(com.google.android.material.R.id.container);

    Theme theme = ThemeManager.getInstance().getTheme();
    GradientDrawable drawable = new GradientDrawable();
    // The container gets a rounded background: near-black in a dark theme and white otherwise,
    // with 12dp corners.
    drawable.setColor(theme.isDark() ? 0xff222222 : 0xffffffff);
    drawable.setCornerRadius(ViewUtils.dp(AppContext.getInstance().getContext(), 12));
    containerView.setBackground(drawable);

    view.findViewById(R.id.root_view).setOnClickListener(this);

    RecyclerView recyclerView = view.findViewById(R.id.language_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    ShuffleAdapter shuffleAdapter = new ShuffleAdapter(this, getActivity());
    recyclerView.setAdapter(shuffleAdapter);
    ArrayList<Locale> list = EditTextStyler.getLocales();
    String language =
        ((SharedPreferences) AppConfig.getInstance().preferences)
            .getString("key_video_audio_track_code", "");
    String country =
        ((SharedPreferences) AppConfig.getInstance().preferences)
            .getString("key_video_audio_track_country", "");
    // A match needs both the language and the country to be equal. For example, a saved "en" with
    // an empty country matches a bare English locale but not en_US. The loop stops at the first
    // match.
    if (TextUtils.isEmpty(language)) {
      selectedIndex = 0;
    } else {
      for (int i = 0; i < list.size(); i++) {
        Locale language1 = list.get(i);
        if (language.equals(language1.getLanguage()) && country.equals(language1.getCountry())) {
          selectedIndex = i;
          break;
        }
      }
    }
    // The adapter's list is cleared before it is refilled, so running this again does not add the
    // same locales twice.
    ArrayList items = (ArrayList) shuffleAdapter.items;
    items.clear();
    if (list.size() > 0) {
      items.addAll(list);
    }
    shuffleAdapter.notifyDataSetChanged();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated with a null parent, so its root layout params are not resolved
    // against a container.
    return inflater.inflate(R.layout.layout_video_track_select, null);
  }

  @Override
  public Drawable getBackgroundDrawable() {
    // No window background drawable is given; the look comes only from the container background
    // set in onViewCreated.
    return null;
  }

  @Override
  public boolean interpretTag(Theme theme, Object tag, View view) {
    // This tag is chosen by theme.isDark(), the same test used for the container colour.
    if ("itemTextColor".equals(tag)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(theme.isDark() ? 0xffffffff : 0xff000000);
      }
      return true;
    }
    return super.interpretTag(theme, tag, view);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.root_view) {
      this.dismissAllowingStateLoss();
    }
  }
}
